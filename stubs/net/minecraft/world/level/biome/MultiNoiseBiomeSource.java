// Stand-in: picks a preset's biome by climate: temperature bands, split by humidity.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final Holder<MultiNoiseBiomeSourceParameterList> parameters;

    private MultiNoiseBiomeSource(Holder<MultiNoiseBiomeSourceParameterList> parameters) {
        this.parameters = parameters;
    }

    public static MultiNoiseBiomeSource createFromPreset(Holder<MultiNoiseBiomeSourceParameterList> parameters) {
        return new MultiNoiseBiomeSource(parameters);
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        // Throws here, unlike the game's multi-noise source, which has a codec.
        throw new UnsupportedOperationException("Multi-noise sources are not serialized here");
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return parameters.value().biomes().stream();
    }

    @Override
    public BiomeResolver createResolver(Climate.Sampler sampler) {
        return (x, y, z) -> getNoiseBiome(sampler.sample(x, y, z));
    }

    public Holder<Biome> getNoiseBiome(Climate.TargetPoint point) {
        List<Holder<Biome>> biomes = parameters.value().biomes();
        int n = biomes.size();
        // Equal temperature bands, nudged one entry by positive humidity, take the place of the
        // game's nearest climate-point search.
        int band = (int) Math.min(n - 1, Math.max(0, (point.temperature() + 10000) * n / 20001));
        int shift = point.humidity() > 0 && n > 1 ? 1 : 0;
        return biomes.get((band + shift) % n);
    }
}
