// Stand-in: one player's advancement progress.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress(advancement));
    }

    /** Meets every criterion, in every advancement, that waits for the trigger. */
    public void trigger(ServerAdvancementManager manager, Identifier trigger) {
        for (AdvancementHolder a : manager.getAllAdvancements())
            a.criteria().forEach((name, id) -> {
                // The criterion's conditions are never checked here, where Minecraft's triggers
                // test them before granting progress.
                if (id.equals(trigger)) getOrStartProgress(a).grantProgress(name);
            });
    }
}
