package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.blockentity.StarFissureBlockEntity;
import com.galnetec.worldsinink.linking.LinkController;
import com.galnetec.worldsinink.linking.LinkInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A rift at the bottom of an age that shows the stars. Anything that falls into it is linked home
 * to the overworld spawn.
 */
public class StarFissureBlock extends BaseEntityBlock {

    public StarFissureBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean intersects) {
        if (!level.isClientSide()) {
            linkHome(level, entity);
        }
    }

    /**
     * Links the entity to the overworld spawn with no momentum, so a fall ends without damage. The
     * link listeners may still refuse it, for example for an entity carrying passengers.
     */
    public static void linkHome(Level level, Entity entity) {
        if (level.isClientSide()) return;
        // No spawn is set, so the link lands at the overworld's own spawn.
        LinkController.travelEntity(level, entity, LinkInfo.EMPTY.withDimension(Level.OVERWORLD));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StarFissureBlockEntity(pos, state);
    }
}
