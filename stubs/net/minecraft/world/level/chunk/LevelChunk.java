// Stand-in: a level's loaded chunk, holding its blocks and biomes.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.getMinY(), level.getMaxY() - level.getMinY() + 1);
    }
}
