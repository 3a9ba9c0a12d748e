// Stand-in: access to every registry by key; all servers share the in-process registries.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess SHARED = new RegistryAccess();

    @Override
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) BuiltInRegistries.registry((ResourceKey<Registry<Object>>) (ResourceKey<?>) key);
    }
}
