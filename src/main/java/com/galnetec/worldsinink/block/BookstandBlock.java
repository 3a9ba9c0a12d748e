package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.blockentity.BookDisplayBlockEntity;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.item.LinkingItem;
import com.galnetec.worldsinink.menu.BookMenu;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A wooden stand showing one linking book. ROTATION turns it in 45 degree steps; the renderer
 * draws the body and the book, so the block itself has no model.
 */
public class BookstandBlock extends BaseEntityBlock {
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 7);

    public BookstandBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(ROTATION, 0)
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.OAK));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION, FurnitureWood.PROPERTY);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The player's yaw turned half way round, in eighths, so the book faces the player.
        int rotation = Mth.floor((context.getRotation() + 180.0F) * 8.0F / 360.0F + 0.5F) & 7;
        return defaultBlockState()
                .setValue(ROTATION, rotation)
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.of(context.getItemInHand()));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        return placeBook(stack, level, pos, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return useHeldBook(level, pos, player);
    }

    /**
     * Puts one item of the stack into an empty holder that accepts it. Anything else falls
     * through to useWithoutItem.
     */
    static InteractionResult placeBook(ItemStack stack, Level level, BlockPos pos, Player player) {
        if (level.getBlockEntity(pos) instanceof BookHolderBlockEntity be
                && be.getBook().isEmpty() && be.canAcceptItem(stack)) {
            if (!level.isClientSide()) {
                be.setBook(stack.copyWithCount(1));
                stack.consume(1, player);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /**
     * Opens a held linking book for reading. Sneaking, or any item that is not a linking book,
     * takes it back into the player's inventory instead.
     */
    static InteractionResult useHeldBook(Level level, BlockPos pos, Player player) {
        if (!(level.getBlockEntity(pos) instanceof BookHolderBlockEntity be) || be.getBook().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            ItemStack book = be.getBook();
            if (player.isShiftKeyDown() || !(book.getItem() instanceof LinkingItem)) {
                // An empty stack clears the slot without dropping the book.
                be.setBook(ItemStack.EMPTY);
                if (!player.getInventory().add(book)) {
                    player.drop(book, false);
                }
            } else if (player instanceof ServerPlayer serverPlayer) {
                BookMenu.openFromBlock(serverPlayer, pos);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return FurnitureWood.withWood(new ItemStack(asItem()), state.getValue(FurnitureWood.PROPERTY));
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
        return BookDisplayBlockEntity.bookstand(pos, state);
    }
}
