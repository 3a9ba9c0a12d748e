// Stand-in: a preset list of biomes that a multi-noise source spreads over the climate.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.Holder;

public class MultiNoiseBiomeSourceParameterList {
    private final List<Holder<Biome>> biomes;

    public MultiNoiseBiomeSourceParameterList(List<Holder<Biome>> biomes) {
        this.biomes = List.copyOf(biomes);
    }

    public List<Holder<Biome>> biomes() {
        return biomes;
    }
}
