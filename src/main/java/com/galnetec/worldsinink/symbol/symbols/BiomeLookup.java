package com.galnetec.worldsinink.symbol.symbols;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Resolves biome {@link ResourceKey}s into registry {@link Holder}s against the
 * running server's biome registry.
 */
final class BiomeLookup {
    private BiomeLookup() {}

    /**
     * Resolves a biome by key, falling back to plains if it isn't a registered biome.
     *
     * @throws IllegalStateException if no server is running to resolve against
     */
    static Holder<Biome> resolve(ResourceKey<Biome> key) {
        // A running server is required. Without one this throws instead of returning null.
        HolderLookup.RegistryLookup<Biome> lookup = lookup();
        if (lookup == null) {
            throw new IllegalStateException("No server is running to resolve biome " + key.identifier());
        }
        // An unregistered key falls back to plains. getOrThrow still throws if plains itself is
        // absent.
        return lookup.get(key)
                .orElseGet(() -> lookup.getOrThrow(Biomes.PLAINS));
    }

    @Nullable
    private static HolderLookup.RegistryLookup<Biome> lookup() {
        // This is null when no server is running, for example before startup or after shutdown.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.registryAccess().lookupOrThrow(Registries.BIOME);
    }
}
