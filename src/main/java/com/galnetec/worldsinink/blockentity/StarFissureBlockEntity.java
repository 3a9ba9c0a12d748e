/*
 * Block entity that reuses the end-portal block entity under its own registered type and reports
 * only its top face for rendering.
 */
package com.galnetec.worldsinink.blockentity;

import com.galnetec.worldsinink.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.TheEndPortalBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StarFissureBlockEntity extends TheEndPortalBlockEntity {
	public StarFissureBlockEntity(BlockPos pos, BlockState state) {
		// Passes the STAR_FISSURE registered type instead of the end portal's type.
		super(ModBlockEntities.STAR_FISSURE.get(), pos, state);
	}

	@Override
	public boolean shouldRenderFace(Direction face) {
		// Every other face returns false.
		return face == Direction.UP;
	}
}
