package com.galnetec.worldsinink.portal;

import com.galnetec.worldsinink.api.PortalActivator;
import com.galnetec.worldsinink.block.BookReceptacleBlock;
import com.galnetec.worldsinink.block.LinkPortalBlock;
import com.galnetec.worldsinink.blockentity.BookReceptacleBlockEntity;
import com.galnetec.worldsinink.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Link portals fill a flat opening in a crystal frame. The receptacle rests on one frame block,
 * and the opening is filled from there; every portal block's SOURCE points one step back along
 * the fill, so following it leads to that frame block and then to the receptacle.
 */
public final class PortalUtils
{
    /**
     * Most blocks one portal may fill. A fill that grows past this has leaked out of its frame.
     */
    public static final int MAX_PORTAL_SIZE = 400;
    /** The opening must span at least this many blocks each way. */
    public static final int MIN_PORTAL_SPAN = 3;

    private static final int NONE = 0;
    private static final int FRAME = 1;
    private static final int PORTAL = 2;

    private PortalUtils()
    {
    }

    /**
     * 0 for blocks that play no part in a portal, 1 for a frame block (crystal), 2 for a link
     * portal block.
     */
    public static int isValidLinkPortalBlock(BlockState state)
    {
        if (state.is(ModBlocks.LINK_PORTAL.get())) return PORTAL;
        if (state.is(ModBlocks.CRYSTAL.get())) return FRAME;
        return NONE;
    }

    /**
     * The receptacle's block entity feeding the portal block at pos, found by following SOURCE back
     * to the frame and then to the receptacle resting on it. Null when the chain is broken.
     */
    @Nullable
    public static BlockEntity getBlockEntity(BlockGetter level, BlockPos pos)
    {
        BlockPos current = pos;
        // Bounded, so a loop of SOURCE values cannot run forever.
        for (int i = 0; i <= MAX_PORTAL_SIZE; i++)
        {
            BlockState state = level.getBlockState(current);
            int kind = isValidLinkPortalBlock(state);
            if (kind == PORTAL)
            {
                current = current.relative(state.getValue(LinkPortalBlock.SOURCE));
            }
            else if (kind == FRAME)
            {
                return getReceptacle(level, current);
            }
            else
            {
                return null;
            }
        }
        return null;
    }

    /** A receptacle beside the frame block that faces away from it. */
    @Nullable
    private static BlockEntity getReceptacle(BlockGetter level, BlockPos frame)
    {
        for (Direction dir : Direction.values())
        {
            BlockPos next = frame.relative(dir);
            BlockState state = level.getBlockState(next);
            if (state.is(ModBlocks.BOOK_RECEPTACLE.get()) && state.getValue(BookReceptacleBlock.ROTATION) == dir
                    && level.getBlockEntity(next) instanceof BookReceptacleBlockEntity be)
            {
                return be;
            }
        }
        return null;
    }

    /**
     * Fills the opening beside the frame block the receptacle rests on. Each plane through that
     * block is tried from each side; the first fill that stays inside the frame and spans 3 by 3
     * or more is placed. Returns whether a portal was made.
     */
    public static boolean firePortal(Level level, BlockPos receptacle)
    {
        BlockState state = level.getBlockState(receptacle);
        if (!state.is(ModBlocks.BOOK_RECEPTACLE.get())) return false;
        BlockPos frame = receptacle.relative(state.getValue(BookReceptacleBlock.ROTATION).getOpposite());
        if (isValidLinkPortalBlock(level.getBlockState(frame)) != FRAME) return false;

        for (Direction.Axis axis : Direction.Axis.values())
        {
            for (Direction dir : Direction.values())
            {
                if (dir.getAxis() == axis) continue;
                Map<BlockPos, Direction> fill = fill(level, frame.relative(dir), dir.getOpposite(), axis);
                if (fill != null)
                {
                    place(level, fill);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Flood fills open blocks in the plane across the axis, mapping each to the direction it was
     * reached from. Null when the start is not open, the fill meets anything other than open
     * blocks and frame, grows too large, or is smaller than 3 by 3.
     */
    @Nullable
    private static Map<BlockPos, Direction> fill(Level level, BlockPos start, Direction source, Direction.Axis axis)
    {
        if (!isOpen(level.getBlockState(start))) return null;
        Map<BlockPos, Direction> fill = new LinkedHashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        fill.put(start, source);
        queue.add(start);
        while (!queue.isEmpty())
        {
            BlockPos pos = queue.poll();
            for (Direction dir : Direction.values())
            {
                if (dir.getAxis() == axis) continue;
                BlockPos next = pos.relative(dir);
                if (fill.containsKey(next)) continue;
                BlockState state = level.getBlockState(next);
                if (isOpen(state))
                {
                    if (fill.size() >= MAX_PORTAL_SIZE) return null;
                    fill.put(next, dir.getOpposite());
                    queue.add(next);
                }
                else if (isValidLinkPortalBlock(state) != FRAME)
                {
                    return null;
                }
            }
        }
        // Span on the two axes of the plane; the fill's own axis always spans 1.
        for (Direction.Axis spanAxis : Direction.Axis.values())
        {
            if (spanAxis == axis) continue;
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (BlockPos pos : fill.keySet())
            {
                min = Math.min(min, pos.get(spanAxis));
                max = Math.max(max, pos.get(spanAxis));
            }
            if (max - min + 1 < MIN_PORTAL_SPAN) return null;
        }
        return fill;
    }

    /** Air, or a portal block left from an earlier fill, which is replaced. */
    private static boolean isOpen(BlockState state)
    {
        return state.isAir() || state.is(ModBlocks.LINK_PORTAL.get());
    }

    private static void place(Level level, Map<BlockPos, Direction> fill)
    {
        BlockState portal = ModBlocks.LINK_PORTAL.get().defaultBlockState().setValue(LinkPortalBlock.ACTIVE, true);
        // Neighbours are not notified while placing: a half-placed portal would fail validation
        // and tear itself down.
        fill.forEach((pos, source) -> level.setBlock(pos, portal.setValue(LinkPortalBlock.SOURCE, source), Block.UPDATE_CLIENTS));
        // The faces depend on the finished neighbours, so they are set in a second pass.
        for (BlockPos pos : fill.keySet())
        {
            level.setBlock(pos, LinkPortalBlock.withRenderFace(level, pos, level.getBlockState(pos)), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Removes the portal fed by the receptacle: every portal block joined to the frame block it
     * rests on whose SOURCE chain leads back to this receptacle.
     */
    public static void shutdownPortal(Level level, BlockPos receptacle)
    {
        BlockState state = level.getBlockState(receptacle);
        BlockEntity owner = level.getBlockEntity(receptacle);
        if (!state.is(ModBlocks.BOOK_RECEPTACLE.get()) || owner == null) return;
        BlockPos frame = receptacle.relative(state.getValue(BookReceptacleBlock.ROTATION).getOpposite());
        for (Direction dir : Direction.values())
        {
            BlockPos start = frame.relative(dir);
            if (isValidLinkPortalBlock(level.getBlockState(start)) == PORTAL && getBlockEntity(level, start) == owner)
            {
                remove(level, connected(level, start));
            }
        }
    }

    /**
     * Removes the whole portal around pos once pos no longer belongs to a working portal: it must
     * sit in a closed plane of portal and frame blocks, and lead back to a receptacle holding a
     * portal activator.
     */
    public static void validatePortal(Level level, BlockPos pos)
    {
        if (isValidLinkPortalBlock(level.getBlockState(pos)) != PORTAL || isValid(level, pos)) return;
        remove(level, connected(level, pos));
    }

    private static boolean isValid(Level level, BlockPos pos)
    {
        if (!(getBlockEntity(level, pos) instanceof BookReceptacleBlockEntity be)
                || !(be.getBook().getItem() instanceof PortalActivator))
        {
            return false;
        }
        for (Direction.Axis axis : Direction.Axis.values())
        {
            boolean closed = true;
            for (Direction dir : Direction.values())
            {
                if (dir.getAxis() != axis && isValidLinkPortalBlock(level.getBlockState(pos.relative(dir))) == NONE)
                {
                    closed = false;
                    break;
                }
            }
            if (closed) return true;
        }
        return false;
    }

    /** Portal blocks joined to start on any side, start included, up to MAX_PORTAL_SIZE. */
    private static Set<BlockPos> connected(Level level, BlockPos start)
    {
        Set<BlockPos> found = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        found.add(start);
        queue.add(start);
        while (!queue.isEmpty() && found.size() < MAX_PORTAL_SIZE)
        {
            BlockPos pos = queue.poll();
            for (Direction dir : Direction.values())
            {
                BlockPos next = pos.relative(dir);
                if (!found.contains(next) && isValidLinkPortalBlock(level.getBlockState(next)) == PORTAL)
                {
                    found.add(next);
                    queue.add(next);
                }
            }
        }
        return found;
    }

    private static void remove(Level level, Set<BlockPos> blocks)
    {
        // Quietly, like placing: each removal would otherwise validate the rest of the portal.
        for (BlockPos pos : blocks)
        {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}
