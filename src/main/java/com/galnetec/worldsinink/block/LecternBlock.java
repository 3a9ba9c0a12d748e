/*
 * Lets a player set a lectern down facing them, in the wood of the placed item, and keeps that
 * facing right when structures are rotated or mirrored. Both kinds of use are passed to
 * BookstandBlock's static helpers, so a lectern handles books as those helpers do. The comparator
 * reads a BookHolderBlockEntity at the position, so it only finds one if the block entity made in
 * newBlockEntity is of that type.
 */
package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.blockentity.BookDisplayBlockEntity;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A wooden lectern holding a linking book or a single page. The renderer draws the body facing
 * FACING, so the block itself has no model.
 */
public class LecternBlock extends BaseEntityBlock {
    /**
     * Reusing the vanilla horizontal property limits FACING to the four compass directions, which
     * rotate and mirror map between.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    public LecternBlock(Properties properties) {
        super(properties);
        // Placement overrides both values, so these defaults apply only where a state is made
        // without a placement context.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.OAK));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, since setValue throws for a property the state does
        // not have.
        builder.add(FACING, FurnitureWood.PROPERTY);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The lectern faces back toward the player, so someone looking north places it facing
        // south.
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.of(context.getItemInHand()));
    }

    /** Structures placed with a turn rely on this to turn the lecterns with them. */
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns: for example, CLOCKWISE_90 takes NORTH to EAST, and the wood stays as
        // it was.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation for the current facing and is applied through rotate
        // above, so the wood property is never touched.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        return BookstandBlock.placeBook(stack, level, pos, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A page is not a linking book, so using the lectern hands it back.
        return BookstandBlock.useHeldBook(level, pos, player);
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Pick-block yields an item carrying this block's wood, so placing it again restores the
        // same variant. includeData is not used.
        return FurnitureWood.withWood(new ItemStack(asItem()), state.getValue(FurnitureWood.PROPERTY));
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Without this, comparators would not ask getAnalogOutputSignal at all.
        return true;
    }

    /**
     * Any other block entity, or none, at the position reads as 0.
     */
    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // Full signal while a book is held, none when empty.
        return level.getBlockEntity(pos) instanceof BookHolderBlockEntity be ? be.getComparatorOutput() : 0;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return BookDisplayBlockEntity.lectern(pos, state);
    }
}
