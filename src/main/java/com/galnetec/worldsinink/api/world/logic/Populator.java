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
     * @param chunkX   The chunk x coordinate
     * @param chunkZ   The chunk z coordinate
     * @param hasVills true if the chunk is in a village
     * @return true if features were generated
     */
    boolean populate(WorldGenLevel level, RandomSource rand, int chunkX, int chunkZ, boolean hasVills);
}
