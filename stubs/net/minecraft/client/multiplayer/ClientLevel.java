// Stand-in: the client's view of a dimension: the in-process server level's chunks, block entities and time, with block tints and precipitation.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.fml.loading.StandInMixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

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

    /** The tint the block renderers ask for at a position. */
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return calculateBlockTint(pos, resolver);
    }

    /** The resolver's colour for the biome at the position (after the mods' mixins, which may answer first). */
    public int calculateBlockTint(BlockPos pos, ColorResolver resolver) {
        if (StandInMixins.head(this, "calculateBlockTint", pos, resolver) instanceof CallbackInfoReturnable<?> cir)
            return (Integer) cir.getReturnValue();
        return resolver.getColor(getBiome(pos).value(), pos.getX(), pos.getZ());
    }

    /** What falls at the position: the biome's precipitation (after the mods' mixins, which may answer first). */
    public Biome.Precipitation getPrecipitationAt(BlockPos pos) {
        if (StandInMixins.head(this, "getPrecipitationAt", pos) instanceof CallbackInfoReturnable<?> cir)
            return (Biome.Precipitation) cir.getReturnValue();
        return getBiome(pos).value().getPrecipitationAt(pos, getSeaLevel());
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
