// Stand-in: a server level's chunk source: its generator and generation state.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    /**
     * Biome resends through this map send nothing in this stub.
     */
    public final ChunkMap chunkMap = new ChunkMap();
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public ServerChunkCache(ChunkGenerator generator, RandomState randomState) {
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }
}
