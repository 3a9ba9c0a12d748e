/*
 * Registers the archivist villager profession and its workstation, a point-of-interest type made
 * of writing desk states. The two DeferredRegisters run the suppliers at registration time. The
 * profession links to the POI only through ARCHIVIST_POI_KEY, and its trades come from per-level
 * trade-set keys rather than being built here.
 */
package com.galnetec.worldsinink.villager;

import com.google.common.collect.ImmutableSet;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.registry.ModBlocks;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModVillagers {
    private ModVillagers() {
    }

    public static final DeferredRegister<PoiType> POI_TYPES =
            DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "worldsinink");

    public static final DeferredRegister<VillagerProfession> PROFESSIONS =
            DeferredRegister.create(Registries.VILLAGER_PROFESSION, "worldsinink");

    /**
     * The profession's job-site tests compare holders against this key, not against ARCHIVIST_POI,
     * so the key has to name the same id that POI_TYPES registers as archivist.
     */
    public static final ResourceKey<PoiType> ARCHIVIST_POI_KEY = ResourceKey.create(
            Registries.POINT_OF_INTEREST_TYPE, WorldsInInk.id("archivist"));

    /**
     * One ticket and a valid range of 1 let a single villager claim each desk; the supplier delays
     * deskStates, and with it WRITING_DESK.get(), until registration.
     */
    public static final DeferredHolder<PoiType, PoiType> ARCHIVIST_POI = POI_TYPES.register(
            "archivist", () -> new PoiType(deskStates(), 1, 1));

    /**
     * The same key test serves as both the held and the acquirable job site; the empty sets ask
     * for no requested items and no secondary workstation blocks.
     */
    public static final DeferredHolder<VillagerProfession, VillagerProfession> ARCHIVIST = PROFESSIONS.register(
            "archivist", () -> new VillagerProfession(
                    Component.translatable("entity.minecraft.villager.worldsinink.archivist"),
                    h -> h.is(ARCHIVIST_POI_KEY), h -> h.is(ARCHIVIST_POI_KEY),
                    ImmutableSet.of(), ImmutableSet.of(),
                    SoundEvents.VILLAGER_WORK_LIBRARIAN, tradeSets()));

    /**
     * Maps villager levels 1 through 5 to trade-set keys archivist/level_1 to archivist/level_5,
     * so offers come from whatever trade sets those keys resolve to.
     */
    private static Int2ObjectMap<ResourceKey<TradeSet>> tradeSets() {
        Int2ObjectOpenHashMap<ResourceKey<TradeSet>> sets = new Int2ObjectOpenHashMap<>();
        for (int level = 1; level <= 5; level++)
            sets.put(level, ResourceKey.create(Registries.TRADE_SET, WorldsInInk.id("archivist/level_" + level)));
        return sets;
    }

    /**
     * Only states that WritingDeskBlock::isMain accepts count as the workstation; other states of
     * the desk block are not part of the POI.
     */
    private static Set<BlockState> deskStates() {
        return ModBlocks.WRITING_DESK.get().getStateDefinition().getPossibleStates().stream()
                .filter(WritingDeskBlock::isMain)
                .collect(Collectors.toUnmodifiableSet());
    }
}
