// Stand-in: a trigger fired for a player; meets the criteria that name it.
package net.minecraft.advancements.critereon;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerTrigger implements CriterionTrigger<Void> {
    public void trigger(ServerPlayer player) {
        Identifier id = BuiltInRegistries.registry(Registries.TRIGGER_TYPE).getKey(this);
        if (id != null) player.getAdvancements().trigger(player.getServer().getAdvancements(), id);
    }
}
