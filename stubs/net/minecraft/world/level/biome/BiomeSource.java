// Stand-in: the source of a level's biomes, asked through a resolver per chunk.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    private Set<Holder<Biome>> possibleBiomes;

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    public abstract BiomeResolver createResolver(Climate.Sampler sampler);

    /**
     * Built on first call as a mutable LinkedHashSet, while the game's own method returns an
     * immutable set.
     */
    public Set<Holder<Biome>> possibleBiomes() {
        if (possibleBiomes == null)
            possibleBiomes = collectPossibleBiomes().collect(Collectors.toCollection(java.util.LinkedHashSet::new));
        return possibleBiomes;
    }
}
