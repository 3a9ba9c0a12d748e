/*
 * Defines a two-block writing desk, a main block plus a foot block one step toward FACING, with an
 * optional half-height top part over each of them, all one block type told apart by the FOOT and
 * TOP properties. Every part maps back to the main position through getMainPos, and only that main
 * block gets the block entity, a server ticker and the menu that any part opens. updateShape turns
 * a part into air once its paired half or the lower part under a top stops matching, so removing
 * one part takes the linked parts with it. In creative, playerWillDestroy clears the other parts
 * itself before that cascade runs.
 */
package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;
import com.galnetec.worldsinink.item.WritingDeskTopItem;
import com.galnetec.worldsinink.menu.WritingDeskMenu;
import com.galnetec.worldsinink.registry.ModBlockEntities;
import com.galnetec.worldsinink.registry.ModItems;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WritingDeskBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty FOOT = BooleanProperty.create("foot");
    public static final BooleanProperty TOP = BooleanProperty.create("top");

    /**
     * Half-block collision boxes for top parts, 12 pixels high and keyed by the side they cover;
     * getShape looks them up with FACING turned counter-clockwise, so a north-facing top fills the
     * west half (x 0 to 8).
     */
    private static final Map<Direction, VoxelShape> TOP_SHAPES = new EnumMap<>(Map.of(
            Direction.EAST, Block.box(8, 0, 0, 16, 12, 16),
            Direction.WEST, Block.box(0, 0, 0, 8, 12, 16),
            Direction.SOUTH, Block.box(0, 0, 8, 16, 12, 16),
            Direction.NORTH, Block.box(0, 0, 0, 16, 12, 8)
    ));

    public WritingDeskBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(FOOT, false)
                .setValue(TOP, false)
                .setValue(FurnitureWood.PROPERTY, FurnitureWood.OAK));
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is expressed as the rotation it causes on FACING, so it reuses rotate and
        // leaves FOOT and TOP unchanged.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, FOOT, TOP, FurnitureWood.PROPERTY);
    }

    /** True for the main block (not foot, not top). */
    public static boolean isMain(BlockState state) {
        // Top parts also have FOOT false, so checking TOP as well is what keeps the upper non-foot
        // part from counting as main.
        return !state.getValue(FOOT) && !state.getValue(TOP);
    }

    /** Returns the main block position from any part of the table. */
    public static BlockPos getMainPos(BlockState state, BlockPos pos) {
        // Lowers a top part to its base first, then steps a foot back against FACING; a
        // north-facing foot top at y 65 resolves to the main block one step south at y 64.
        BlockPos base = state.getValue(TOP) ? pos.below() : pos;
        return state.getValue(FOOT) ? base.relative(state.getValue(FACING).getOpposite()) : base;
    }

    public static boolean canPlaceAt(Level level, BlockPos pos, BlockState state,
                                      @Nullable Player player, ItemStack stack) {
        // Placement check for one position: it fails outside the world border or build height,
        // when a given player may not use the stack there, or when the state's shape would hit an
        // entity.
        if (!level.getWorldBorder().isWithinBounds(pos) || level.isOutsideBuildHeight(pos))
            return false;
        if (player != null && !player.mayUseItemAt(pos, Direction.UP, stack))
            return false;
        // With no player the collision check runs with an empty context.
        return level.isUnobstructed(state, pos, player == null
                ? CollisionContext.empty() : CollisionContext.of(player));
    }

    /** Places the main block and the foot block. */
    public static void placePair(Level level, BlockPos main, BlockState state,
                                  BlockPos foot, BlockState footState,
                                  @Nullable Player player) {
        // The main block is set before the foot, and both use UPDATE_ALL so neighbours and clients
        // see the whole pair.
        level.setBlock(main, state, Block.UPDATE_ALL);
        level.setBlock(foot, footState, Block.UPDATE_ALL);

        SoundType sound = state.getSoundType(level, main, player);
        // Volume is averaged toward 1 and pitch lowered by a fifth, so a sound type with volume 1
        // and pitch 1 plays at 1.0 and 0.8.
        level.playSound(null, main, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1f) / 2f, sound.getPitch() * 0.8f);
        level.gameEvent(GameEvent.BLOCK_PLACE, main, GameEvent.Context.of(player, state));
    }

    /** Top parts cover half a block on one side; the lower parts are full blocks. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.getValue(TOP))
            return TOP_SHAPES.get(state.getValue(FACING).getCounterClockWise());
        return Shapes.block();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                      BlockPos pos, Direction direction, BlockPos neighborPos,
                                      BlockState neighborState, RandomSource random) {
        Direction facing = state.getValue(FACING);
        // The main block's partner lies toward FACING and the foot's partner lies the opposite
        // way.
        Direction partnerDir = state.getValue(FOOT) ? facing.getOpposite() : facing;
        // The partner must be this block with the same FACING, the opposite FOOT value and the
        // same TOP value; otherwise this part becomes air, which spreads the removal across the
        // pair.
        if (direction == partnerDir
                && (!neighborState.is(this)
                || neighborState.getValue(FACING) != facing
                || neighborState.getValue(FOOT) == state.getValue(FOOT)
                || neighborState.getValue(TOP) != state.getValue(TOP))) {
            return Blocks.AIR.defaultBlockState();
        }
        // Writing-desk top needs a lower desk part below.
        if (direction == Direction.DOWN && state.getValue(TOP)
                && (!neighborState.is(this) || neighborState.getValue(TOP))) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                           Player player, InteractionHand hand, BlockHitResult hit) {
        // On the lower parts, let a desk top item pass so it can be placed above
        // instead of opening the menu.
        if (stack.getItem() instanceof WritingDeskTopItem && !state.getValue(TOP))
            return InteractionResult.PASS;
        // Any other held item falls through to useWithoutItem.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                Player player, BlockHitResult hit) {
        // Any part (main, foot, or either top) opens the shared menu.
        BlockPos main = getMainPos(state, pos);
        // Only the server opens the menu, and only when the main position holds the desk block
        // entity; the main position is written to the buffer so the client side of the menu gets
        // the same position.
        if (!level.isClientSide() && level.getBlockEntity(main) instanceof WritingDeskBlockEntity) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new WritingDeskMenu(id, inv, main),
                    Component.translatable("container.worldsinink.writing_desk")),
                    buf -> buf.writeBlockPos(main));
        }
        // SUCCESS is returned on both sides, even when no menu opened.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
                                                boolean movedByPiston) {
        BlockState above = level.getBlockState(pos.above());
        // A top only drops with its item when the lower part under it is removed; removing a top
        // leaves the lower parts in place.
        if (!state.getValue(TOP) && above.is(this) && above.getValue(TOP))
            level.destroyBlock(pos.above(), true);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // In creative the other parts are cleared here with drops suppressed, so when this part is
        // then removed no top is left above for affectNeighborsAfterRemoval to destroy with drops.
        if (!level.isClientSide() && player.isCreative()) {
            BlockPos main = getMainPos(state, pos);
            BlockPos base = state.getValue(TOP) ? main.above() : main;
            Direction facing = state.getValue(FACING);
            // Candidates are both tops and both lower parts; for a broken top the height test
            // keeps only the other top, leaving the lower pair standing.
            for (BlockPos part : List.of(base.above(), base.relative(facing).above(), base, base.relative(facing))) {
                BlockState partState = level.getBlockState(part);
                if (!part.equals(pos)
                        && partState.is(this)
                        && (part.getY() == pos.getY() || !state.getValue(TOP))) {
                    level.setBlock(part, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                    level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, part, Block.getId(partState));
                }
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // The picked item follows the part and carries the block's wood variant.
        return FurnitureWood.withWood(new ItemStack(
                state.getValue(TOP) ? ModItems.WRITING_DESK_TOP.get() : ModItems.WRITING_DESK.get()),
                state.getValue(FurnitureWood.PROPERTY));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the main block holds data; others are inert.
        return isMain(state) ? new WritingDeskBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // createTickerHelper gives a ticker only when the requested type is the desk block entity
        // type, and clients never get one.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.WRITING_DESK.get(),
                (lvl, pos, st, be) -> WritingDeskBlockEntity.serverTick(lvl, pos, st, be));
    }
}
