/*
 * Exposes an age's biome controller as the game's biome source: the constructor initialises the
 * controller with the registries and seed, and the controller answers both the set of possible
 * biomes and each per-position lookup. The codec stores only the age id, and decoding returns the
 * source already registered with the age manager for that id instead of building one, so it throws
 * unless the age is loaded.
 */
package com.galnetec.worldsinink.world.gen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.galnetec.worldsinink.api.world.logic.BiomeController;
import com.galnetec.worldsinink.world.AgeManager;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * A BiomeSource that delegates biome lookups to the age's {@link BiomeController}.
 */
public class AgeBiomeSource extends BiomeSource {

    public static final MapCodec<AgeBiomeSource> CODEC =
            Codec.INT.fieldOf("age")
                    .xmap(AgeBiomeSource::fromCodec, source -> source.ageId);

    private final int ageId;
    private final BiomeController controller;

    public AgeBiomeSource(int ageId, BiomeController controller, HolderLookup.Provider registries, long seed) {
        this.ageId = ageId;
        this.controller = controller;
        controller.init(registries, seed);
    }

    private static AgeBiomeSource fromCodec(int ageId) {
        AgeBiomeSource source = AgeManager.getLoadedBiomeSource(ageId);
        if (source == null)
            throw new IllegalStateException("Age " + ageId + " is not loaded");
        return source;
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return controller.getPossibleBiomes();
    }

    @Override
    public BiomeResolver createResolver(Climate.Sampler sampler) {
        // The sampler given here goes unused; every lookup goes straight to the controller's
        // getBiome.
        return controller::getBiome;
    }
}
