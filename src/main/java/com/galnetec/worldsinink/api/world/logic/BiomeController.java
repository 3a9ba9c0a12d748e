package com.galnetec.worldsinink.api.world.logic;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.Biome;

public interface  BiomeController
{
    /**
     * Receives the registry lookup and the world seed, so biome holders and seeded state can be
     * built from them.
     */
    void init(HolderLookup.Provider holderGetter, long seed);

    /**
     * Get a holder for all the possible biomes that can generate.
     *
     * @return A stream of biome holders that can be generated in this biome provider.
     */
    Stream<Holder<Biome>> getPossibleBiomes();

    /**
     * Get the biome holder at the specified position.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param z The z coordinate.
     * @return The holder with the biome.
     */
    Holder<Biome> getBiome(int x, int y, int z);
}
