// Stand-in: per-level generation state holding the seed-derived climate sampler.
package net.minecraft.world.level.levelgen;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

public final class RandomState {
    private final long seed;
    private final Climate.Sampler sampler;

    private RandomState(long seed) {
        this.seed = seed;
        this.sampler = new Climate.Sampler(seed);
    }

    /** The noise lookup and settings are not read here; they may be null. */
    public static RandomState create(@Nullable HolderLookup<?> noises, long seed,
                                     @Nullable NoiseGeneratorSettings settings) {
        return new RandomState(seed);
    }

    public Climate.Sampler sampler() {
        return sampler;
    }

    public Climate.Sampler createClimateSampler(SamplerContext context) {
        return new Climate.Sampler(seed);
    }
}
