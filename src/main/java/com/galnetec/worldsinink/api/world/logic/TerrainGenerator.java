package com.galnetec.worldsinink.api.world.logic;

/**
 * Generates the actual terrain of the chunk
 */
public interface TerrainGenerator {
    /**
     * Generate and modify the provided chunk primer
     */
    void generateTerrain(final int cx, final int cz, ChunkPrimer chunk);
}
