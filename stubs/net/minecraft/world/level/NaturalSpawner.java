// Stand-in: natural mob spawning; mobs are not spawned by world generation here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public final class NaturalSpawner {
    public static void spawnMobsForChunkGeneration(ServerLevelAccessor level, BlockPos biomePos, ChunkPos chunk, RandomSource random) {
    }
}
