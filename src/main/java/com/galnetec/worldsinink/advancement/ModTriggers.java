package com.galnetec.worldsinink.advancement;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.PlayerTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * NeoForge trigger registry. Advancement JSONs reference trigger IDs via the
 * {@code trigger} field; the IDs below must match the JSON's {@code trigger} value.
 */
public final class ModTriggers {
    /**
     * Static holder only; never instantiated.
     */
    private ModTriggers() {}

    /**
     * Entries bind only after this register is added to the mod event bus. The namespace makes IDs
     * such as "worldsinink:writing_desk_write", which the JSON trigger field must match.
     */
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "worldsinink");

    /** Fired when the player writes at the Writing Desk. */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> WRITE =
            TRIGGERS.register("writing_desk_write", PlayerTrigger::new);

    /** Fired when a player enters An Age Safe. */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> ENTER_AGE_SAFE =
            TRIGGERS.register("enter_age_safe", PlayerTrigger::new);

    /** Fired when a player enters An Age of Quinn. */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> ENTER_AGE_QUINN =
            TRIGGERS.register("enter_age_quinn", PlayerTrigger::new);
}
