package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.blockentity.BookReceptacleBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Holds the book that powers a link portal. ROTATION is the side it faces; it rests on the frame
 * block behind it, at ROTATION's opposite, and the portal is filled from that block.
 */
public class BookReceptacleBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> ROTATION = EnumProperty.create("rotation", Direction.class);

    public BookReceptacleBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ROTATION, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces away from the block it was placed against.
        return defaultBlockState().setValue(ROTATION, context.getClickedFace());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // A book laid on top turns toward whoever placed the receptacle.
        if (placer != null && state.getValue(ROTATION) == Direction.UP && level.getBlockEntity(pos) instanceof BookHolderBlockEntity holder) {
            holder.setYaw(Math.round(placer.getYRot()));
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        return BookstandBlock.placeBook(stack, level, pos, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Taking the book out shuts the portal down through the block entity.
        return BookstandBlock.useHeldBook(level, pos, player);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // Full signal while a book is held, none when empty.
        return level.getBlockEntity(pos) instanceof BookHolderBlockEntity be ? be.getComparatorOutput() : 0;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BookReceptacleBlockEntity(pos, state);
    }
}
