package com.galnetec.worldsinink.api.world.logic;

import javax.annotation.Nullable;

/**
 * Terrain alterations can modify the terrain without generating it
 */
public interface TerrainAlteration {
    /**
     * Alter the provided terrain
     */
    void alterTerrain(int cx, int cz, ChunkPrimer terrain);

    /**
     * Get this alterations filter, or null if it doesn't alter in the chunk
     */
    @Nullable
    default PrimerFilter getGenerationFilter(int chunkX, int chunkZ, ChunkPrimer primer) {
        // Returns null by default, so alterations add no generation filter unless they override
        // this.
        return null;
    }
}
