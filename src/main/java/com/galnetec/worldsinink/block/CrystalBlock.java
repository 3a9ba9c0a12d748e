package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.portal.PortalUtils;
import com.galnetec.worldsinink.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The glowing block link portal frames are built from. Breaking one checks the portal blocks
 * beside it, so a gap in the frame closes the portal.
 */
public class CrystalBlock extends Block {

    public CrystalBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        for (Direction dir : Direction.values()) {
            BlockPos next = pos.relative(dir);
            if (level.getBlockState(next).is(ModBlocks.LINK_PORTAL.get())) {
                PortalUtils.validatePortal(level, next);
            }
        }
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }
}
