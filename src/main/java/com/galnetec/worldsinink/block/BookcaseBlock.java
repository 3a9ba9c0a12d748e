/*
 * A shelf block that passes 8 to its ShelfBlock base and creates its block entity through
 * ShelfBlockEntity.bookcase, so the base's count and the entity factory stay matched.
 */
package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.blockentity.ShelfBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BookcaseBlock extends ShelfBlock {

    public BookcaseBlock(BlockBehaviour.Properties properties) {
        super(properties, 8);
    }

    @Override
    public ShelfBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ShelfBlockEntity.bookcase(pos, state);
    }

}
