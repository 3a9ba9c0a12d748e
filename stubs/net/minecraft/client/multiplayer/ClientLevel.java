// Stand-in: the client's view of a dimension: the in-process server level's chunks, block entities and time.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server.dimension(), server.dimensionType(), true);
        this.server = server;
    }

    @Override
    protected LevelChunk createChunk(int x, int z) {
        return server.getChunk(x, z);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return server.getBlockEntity(pos);
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }
}
