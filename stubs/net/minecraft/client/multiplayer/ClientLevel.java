// Stand-in: the client's view of a dimension: the in-process server level's chunks, block entities and time; tints from biomes.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private final Level server;
    private final EnvironmentAttributeSystem environmentAttributes = EnvironmentAttributeSystem.builder().build();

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

    public int calculateBlockTint(BlockPos pos, ColorResolver resolver) {
        return resolver.getColor(getBiome(pos).value(), pos.getX(), pos.getZ());
    }

    public Biome.Precipitation getPrecipitationAt(BlockPos pos) {
        return getBiome(pos).value().getPrecipitationAt(pos, getSeaLevel());
    }
}
