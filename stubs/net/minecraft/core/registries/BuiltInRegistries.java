// Stand-in: the in-process registries, one per registry key, created on first use.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new ConcurrentHashMap<>();

    public static final Registry<Block> BLOCK = registry(Registries.BLOCK);
    public static final Registry<Item> ITEM = registry(Registries.ITEM);
    public static final Registry<Fluid> FLUID = registry(Registries.FLUID);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registry(Registries.ENTITY_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registry(Registries.DATA_COMPONENT_TYPE);

    /** The registry for a key; every key gets exactly one registry. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // Any key gets a new empty registry here, whereas the game has only its fixed built-in
        // registries.
        return (Registry<T>) ALL.computeIfAbsent(key, k -> new Registry<>(key));
    }
}
