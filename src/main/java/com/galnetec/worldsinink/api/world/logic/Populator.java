package com.galnetec.worldsinink.api.world.logic;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

/**
 * Populates a level after world generation
 */
public interface Populator
{
    /**
     * Populate the level.
     *
     * @param level    The level to populate.
     * @param rand     A random instance using the parents random seed.
     * @param blockX   The x coordinate of the chunk's first block
     * @param blockZ   The z coordinate of the chunk's first block
     * @param featuresGenerated true if an earlier populator generated features in the chunk
     * @return true if features were generated
     */
    boolean populate(WorldGenLevel level, RandomSource rand, int blockX, int blockZ, boolean featuresGenerated);
}
