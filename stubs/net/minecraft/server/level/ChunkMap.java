// Stand-in: sends chunk data to players; there are no remote clients here.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkMap {
    public void resendBiomesForChunks(List<ChunkAccess> chunks) {
    }
}
