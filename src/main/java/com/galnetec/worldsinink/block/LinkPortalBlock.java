/*
 * Portal filler block whose state records a source direction, an active flag, and whether it draws
 * a face and along which axis. The face is worked out from which sides are bordered by portal or
 * crystal blocks. The outline shape stretches toward neighbouring valid link portal blocks, and
 * the block has no collision. Validation is handed to PortalUtils on neighbour changes and random
 * ticks. An entity inside hands off to the book in the linked receptacle, or destroys the block
 * when no book is there.
 */
package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.api.PortalActivator;
import com.galnetec.worldsinink.blockentity.BookReceptacleBlockEntity;
import com.galnetec.worldsinink.portal.PortalUtils;
import com.galnetec.worldsinink.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LinkPortalBlock extends Block {

    /**
     * ACTIVE and RENDER_FACE reuse the standard ENABLED and AXIS properties under new names.
     */
    public static final EnumProperty<Direction> SOURCE = EnumProperty.create("source", Direction.class);
    public static final BooleanProperty ACTIVE = BlockStateProperties.ENABLED;
    public static final BooleanProperty HAS_FACE = BooleanProperty.create("has_face");
    public static final EnumProperty<Direction.Axis> RENDER_FACE = BlockStateProperties.AXIS;

    public LinkPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks start inactive, with no face, an X render axis and a DOWN source.
        this.registerDefaultState(
                this.stateDefinition.any()
                        .setValue(HAS_FACE, false)
                        .setValue(RENDER_FACE, Direction.Axis.X)
                        .setValue(ACTIVE, false)
                        .setValue(SOURCE, Direction.DOWN)
        );
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SOURCE, ACTIVE, HAS_FACE, RENDER_FACE);
    }

    /**
     * Crystal counts as portal material for surround and render checks.
     */
    private static boolean isPortalBlock(BlockState blockState) {
        return blockState.is(ModBlocks.LINK_PORTAL.get()) || blockState.is(ModBlocks.CRYSTAL.get());
    }

    /**
     * Only the four sides off the given axis are checked. For the Z axis, these are up, down, east
     * and west.
     */
    private static boolean isSurroundedAround(BlockGetter level, BlockPos pos, Direction.Axis axis) {
        for (Direction dir : Direction.values()) {
            if (dir.getAxis() == axis) {
                // don't check surrounding blocks on the given axis
                continue;
            }
            BlockState blockState = level.getBlockState(pos.relative(dir));
            if (!isPortalBlock(blockState)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The face is drawn only when exactly one axis is surrounded. In a flat sheet in the X-Y
     * plane, an inner block has portal blocks east, west, above and below, so only Z qualifies and
     * the face is Z. Inside a solid volume all three axes qualify, so there is no face. When the
     * count is not one, RENDER_FACE keeps its previous value.
     */
    public static BlockState withRenderFace(BlockGetter level, BlockPos pos, BlockState state) {
        Direction.Axis renderAxis = null;
        int axisCount = 0;
        for (Direction.Axis testAxis : Direction.Axis.values()) {
            if (isSurroundedAround(level, pos, testAxis)) {
                renderAxis = testAxis;
                axisCount++;
            }
        }
        state = state.setValue(HAS_FACE, axisCount == 1);
        if (axisCount == 1) {
            state = state.setValue(RENDER_FACE, renderAxis);
        }
        return state;
    }

    @Override
    protected BlockState updateShape(
            BlockState state,
            LevelReader level,
            ScheduledTickAccess scheduledTickAccess,
            BlockPos pos,
            Direction direction,
            BlockPos neighborPos,
            BlockState neighborState,
            RandomSource random
    ) {
        // Every neighbour shape update recomputes the face from the surroundings.
        return withRenderFace(level, pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape starts as a centred cube spanning pixels 4 to 12. Each side extends to the
        // block edge when that neighbour yields a positive result from isValidLinkPortalBlock.
        // With portal neighbours only east and west, the box spans 0 to 16 in x and 4 to 12 in y
        // and z.
        double west = 4;
        double east = 12;
        double down = 4;
        double up = 12;
        double north = 4;
        double south = 12;
        // todo validate that neighbors are connected to the same portal
        if (PortalUtils.isValidLinkPortalBlock(level.getBlockState(pos.west())) > 0) {
            west = 0;
        }
        if (PortalUtils.isValidLinkPortalBlock(level.getBlockState(pos.east())) > 0) {
            east = 16;
        }
        if (PortalUtils.isValidLinkPortalBlock(level.getBlockState(pos.below())) > 0) {
            down = 0;
        }
        if (PortalUtils.isValidLinkPortalBlock(level.getBlockState(pos.above())) > 0) {
            up = 16;
        }
        if (PortalUtils.isValidLinkPortalBlock(level.getBlockState(pos.north())) > 0) {
            north = 0;
        }
        if (PortalUtils.isValidLinkPortalBlock(level.getBlockState(pos.south())) > 0) {
            south = 16;
        }
        return box(west, down, north, east, up, south);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Entities move through the portal without any collision.
        return Shapes.empty();
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction direction) {
        // a faceless portal block doesn't render against a crystal or another faceless portal block
        if (!state.getValue(HAS_FACE) && isPortalBlock(adjacentState)) {
            // A faceless portal next to a faced portal block falls through to the default culling.
            if (adjacentState.is(ModBlocks.CRYSTAL.get()) || !adjacentState.getValue(HAS_FACE)) {
                return true;
            }
        }
        return super.skipRendering(state, adjacentState, direction);
    }

    public static int getPortalColor(BlockGetter level, BlockPos pos) {
        if (PortalUtils.getBlockEntity(level, pos) instanceof BookReceptacleBlockEntity be) {
            return be.getPortalColor();
        }
        // White is the fallback colour when no receptacle block entity is found.
        return 0xFFFFFF;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
        // Validation runs only on the server.
        if (level.isClientSide()) {
            return;
        }
        PortalUtils.validatePortal(level, pos);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        PortalUtils.validatePortal(level, pos);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean intersects) {
        if (level.isClientSide()) {
            return;
        }
        // With a non-empty book that is not a PortalActivator, nothing happens. Without a
        // receptacle, or with an empty book, the block becomes air with UPDATE_ALL, so
        // neighbouring portal blocks get their own neighborChanged and re-validate.
        if (PortalUtils.getBlockEntity(level, pos) instanceof BookReceptacleBlockEntity be
                && !be.getBook().isEmpty()) {
            ItemStack book = be.getBook();
            if (book.getItem() instanceof PortalActivator activator) {
                activator.onPortalCollision(book, level, entity, pos);
            }
        }
        else {
            // Destroy a broken portal
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

}
