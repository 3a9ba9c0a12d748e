/*
 * Rewrites a block state before ChunkPrimer stores it; null keeps the incoming state.
 */
package com.galnetec.worldsinink.api.world.logic;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.BlockState;

public interface PrimerFilter {
    @Nullable
    BlockState filter(int x, int y, int z, BlockState state);
}
