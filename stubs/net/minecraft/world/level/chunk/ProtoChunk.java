// Stand-in: a detached chunk that a generator fills before its blocks are copied elsewhere.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.blending.BlendingData;

public class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos pos, UpgradeData upgradeData, LevelHeightAccessor level,
                      PalettedContainerFactory containers, @Nullable BlendingData blendingData) {
        super(pos, level.getMinY(), level.getMaxY() - level.getMinY() + 1);
    }

    public void setPersistedStatus(ChunkStatus status) {
    }
}
