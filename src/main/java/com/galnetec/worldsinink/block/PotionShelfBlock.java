/*
 * A shelf block that passes 6 to its ShelfBlock base and creates its block entity through
 * ShelfBlockEntity.potionShelf, so the base's count and the entity factory stay paired.
 */
package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.blockentity.ShelfBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PotionShelfBlock extends ShelfBlock {

    public PotionShelfBlock(BlockBehaviour.Properties properties) {
        super(properties, 6);
    }

    @Override
    public ShelfBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ShelfBlockEntity.potionShelf(pos, state);
    }

}
