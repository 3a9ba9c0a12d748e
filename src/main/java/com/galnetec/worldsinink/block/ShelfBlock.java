/*
 * Gives wall shelves a slab-shaped outline whose thickness each subclass passes in, with one
 * precomputed shape per facing. Facing and wood are set at placement and follow rotation and
 * mirroring. On use, the server opens the bookcase or potion-shelf menu by the block entity's
 * registered type.
 */
package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.blockentity.ShelfBlockEntity;
import com.galnetec.worldsinink.menu.ShelfMenu;
import com.galnetec.worldsinink.registry.ModBlockEntities;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A wooden wall shelf whose open side faces FACING. Its shape is a slab of the given depth against
 * the back, and using it opens the shelf menu.
 */
public abstract class ShelfBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    /** Keyed by FACING; the back lies on the opposite side. */
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    /**
     * @param depth how far the shelf reaches out from its back, in pixels
     */
    protected ShelfBlock(BlockBehaviour.Properties properties, int depth) {
        super(properties);
        // Facing NORTH leaves the back on the south edge, so with depth 8 the box spans z 8 to 16
        // pixels.
        shapes.put(Direction.NORTH, Block.box(0, 0, 16 - depth, 16, 16, 16));
        shapes.put(Direction.SOUTH, Block.box(0, 0, 0, 16, 16, depth));
        // A WEST-facing shelf sits against the east edge, so x runs from 16 - depth to 16.
        shapes.put(Direction.WEST, Block.box(16 - depth, 0, 0, 16, 16, 16));
        shapes.put(Direction.EAST, Block.box(0, 0, 0, depth, 16, 16));
        // The four shapes are filled before any state exists, and FACING takes only these four
        // values, so getShape never finds a missing key.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.OAK));
    }

    /**
     * Narrowing the return type makes every subclass create a ShelfBlockEntity, which
     * useWithoutItem and the renderer expect.
     */
    @Override
    public abstract ShelfBlockEntity newBlockEntity(BlockPos pos, BlockState state);

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, FurnitureWood.PROPERTY);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The open side faces the player, and the wood comes from the placed item.
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.of(context.getItemInHand()));
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns, for example NORTH to EAST under CLOCKWISE_90, and getShape then picks
        // the matching slab.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Unless the block has no collision, vanilla uses this same shape for collision as well as
        // for the outline.
        return shapes.get(state.getValue(FACING));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The shelf body is a block model, and the items on it are drawn separately by the block
        // entity renderer.
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client returns SUCCESS without opening anything; the server opens the menu.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ShelfBlockEntity be) {
            // Any type other than BOOKCASE is treated as the potion shelf.
            boolean bookcase = be.getType() == ModBlockEntities.BOOKCASE.get();
            // The title key follows the same choice. The position written into the buffer is the
            // extra data sent to the client with the menu.
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> bookcase ? ShelfMenu.bookcase(id, inv, pos) : ShelfMenu.potionShelf(id, inv, pos),
                    Component.translatable(bookcase ? "container.worldsinink.bookcase" : "container.worldsinink.potion_shelf")),
                    buf -> buf.writeBlockPos(pos));
        }
        // SUCCESS is also returned when no ShelfBlockEntity is found at the position, so the use
        // is consumed either way.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // The wood variant is copied onto the picked item.
        return FurnitureWood.withWood(new ItemStack(asItem()), state.getValue(FurnitureWood.PROPERTY));
    }
}
