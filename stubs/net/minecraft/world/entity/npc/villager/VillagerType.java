// Stand-in: a villager's biome type (plains only here).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Registers only plains, where Minecraft also has desert, jungle, savanna, snow, swamp and taiga.
 */
public final class VillagerType {
    public static final ResourceKey<VillagerType> PLAINS = register("plains");

    private VillagerType() {
    }

    private static ResourceKey<VillagerType> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        BuiltInRegistries.registry(Registries.VILLAGER_TYPE).register(id, new VillagerType());
        return ResourceKey.create(Registries.VILLAGER_TYPE, id);
    }
}
