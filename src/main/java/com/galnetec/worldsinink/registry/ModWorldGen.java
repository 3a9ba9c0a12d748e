/*
 * Registers the codecs for the age chunk generator and age biome source, both under the id "age"
 * in the "worldsinink" namespace. They go into two separate registries, so the shared path does
 * not clash.
 */
package com.galnetec.worldsinink.registry;

import com.mojang.serialization.MapCodec;
import com.galnetec.worldsinink.world.gen.AgeBiomeSource;
import com.galnetec.worldsinink.world.gen.AgeChunkGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModWorldGen {

    /**
     * Entries here are codecs, not generator instances; the registered name is the type a
     * dimension's generator definition selects.
     */
    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.CHUNK_GENERATOR, "worldsinink");
    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.BIOME_SOURCE, "worldsinink");

    private ModWorldGen() {
    }

    /**
     * The supplier hands back the codec already held statically by AgeChunkGenerator, so no new
     * codec is built at registration.
     */
    public static final DeferredHolder<MapCodec<? extends ChunkGenerator>, MapCodec<AgeChunkGenerator>> AGE_GENERATOR =
            CHUNK_GENERATORS.register("age", () -> AgeChunkGenerator.CODEC);

    public static final DeferredHolder<MapCodec<? extends BiomeSource>, MapCodec<AgeBiomeSource>> AGE_BIOMES =
            BIOME_SOURCES.register("age", () -> AgeBiomeSource.CODEC);
}
