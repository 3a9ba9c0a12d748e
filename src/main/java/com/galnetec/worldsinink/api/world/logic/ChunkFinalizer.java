package com.galnetec.worldsinink.api.world.logic;

import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Finalizes a chunk, performed on the chunk that has already generated and populated
 */
public interface ChunkFinalizer
{
    /**
     * Finalize the provided chunk
     *
     * @param chunk The chunk to finalize
     */
    void finalizeChunk(ChunkAccess chunk, int cx, int cz);
}
