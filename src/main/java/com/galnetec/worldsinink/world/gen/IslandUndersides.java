package com.galnetec.worldsinink.world.gen;

import com.galnetec.worldsinink.api.world.logic.Populator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SpeleothemThickness;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Decorates the undersides of the islands: stalactites, glow-berry vines,
 * glow lichen, amethyst clusters and spore blossoms hang from rock ceilings
 * with open space below. Rock walls beside open air get vines growing down
 * their faces instead.
 */
public class IslandUndersides implements Populator
{

    /** How far below an air block the column must be clear for hanging decoration. */
    private static final int OPEN_BELOW = 12;

    /** Lowest Y scanned for undersides. */
    private final int minY;

    public IslandUndersides(int minY)
    {
        this.minY = minY;
    }

    /**
     * x and z are the block origin of the 16×16 area scanned; featuresGenerated is not read.
     * Returns true if any block was placed.
     */
    @Override
    public boolean populate(WorldGenLevel level, RandomSource random, int x, int z, boolean featuresGenerated)
    {
        boolean changed = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int ix = 0; ix < 16; ix++) {
            for (int iz = 0; iz < 16; iz++) {
                int bx = x + ix;
                int bz = z + iz;
                // Each column is scanned downward from its world-surface height to minY.
                int top = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, bx, bz);

                // True only while the block directly above the current one is rock.
                boolean solidAbove = false;
                for (int y = top; y >= minY; y--) {
                    BlockState state = level.getBlockState(pos.set(bx, y, bz));
                    if (state.isAir()) {
                        // An underside is air with rock directly above and clear air below; any
                        // other air block gets a 3% chance of a cliff vine.
                        if (solidAbove && openBelow(level, bx, y, bz)) {
                            changed |= decorateUnderside(level, random, new BlockPos(bx, y, bz));
                        } else if (random.nextFloat() < 0.03F) {
                            changed |= cliffVine(level, random, new BlockPos(bx, y, bz));
                        }
                        // This air block is what lies above the next one down.
                        solidAbove = false;
                    } else {
                        // Solid blocks that are not rock, such as wood, do not count as a ceiling.
                        solidAbove = isRock(state);
                    }
                }
            }
        }
        return changed;
    }

    /** Natural rock the decoration may hang from or grow on. */
    private static boolean isRock(BlockState state)
    {
        return state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(BlockTags.DIRT)
                || state.is(Blocks.DRIPSTONE_BLOCK) || state.is(Blocks.COAL_ORE)
                || state.is(Blocks.DEEPSLATE_COAL_ORE)
                || state.is(BlockTags.IRON_ORES) || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.SAND) || state.is(Blocks.SANDSTONE);
    }

    /** Whether the column is open for the given distance below the air block. */
    private boolean openBelow(WorldGenLevel level, int x, int y, int z)
    {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Checks the 11 blocks below, y - 1 through y - 11; reaching below the world's floor
        // counts as open.
        for (int i = 1; i < OPEN_BELOW; i++) {
            // reaching the world's floor counts as open
            if (y - i < level.getMinY()) {
                return true;
            }
            if (!level.getBlockState(pos.set(x, y - i, z)).isAir()) {
                return false;
            }
        }
        return true;
    }

    private static boolean decorateUnderside(WorldGenLevel level, RandomSource random, BlockPos air)
    {
        // One roll split into consecutive slices: 2.2% stalactite, 3% vine, 5.5% lichen, 0.6%
        // amethyst, 0.3% blossom; the remaining 88.4% places nothing.
        float chance = random.nextFloat();
        // ~2% stalactites
        if (chance < 0.022F) {
            return stalactite(level, random, air);
        }
        chance -= 0.022F;
        // ~3% glow-berry vines
        if (chance < 0.03F) {
            return glowVine(level, random, air);
        }
        chance -= 0.03F;
        // ~5.5% glow lichen on the ceiling
        if (chance < 0.055F) {
            set(level, air, Blocks.GLOW_LICHEN.defaultBlockState()
                    .setValue(MultifaceBlock.getFaceProperty(Direction.UP), true));
            return true;
        }
        chance -= 0.055F;
        // rare amethyst cluster on a little amethyst mount
        if (chance < 0.006F) {
            set(level, air.above(), Blocks.AMETHYST_BLOCK.defaultBlockState());
            set(level, air, Blocks.AMETHYST_CLUSTER.defaultBlockState().setValue(AmethystClusterBlock.FACING, Direction.DOWN));
            return true;
        }
        chance -= 0.006F;
        // rarer still: a spore blossom hanging from the ceiling
        if (chance < 0.003F) {
            set(level, air, Blocks.SPORE_BLOSSOM.defaultBlockState());
            return true;
        }
        return false;
    }

    /**
     * A stalactite: a pointed dripstone column hanging from a dripstone
     * block above the air block, no longer than the free space below.
     */
    private static boolean stalactite(WorldGenLevel level, RandomSource random, BlockPos air)
    {
        // Length 1 to 3, plus 0 to 3 in 40% of cases, so at most 6.
        int length = 1 + random.nextInt(3);
        if (random.nextFloat() < 0.4F) {
            // some stalactites grow longer
            length += random.nextInt(4);
        }
        length = Math.min(length, freeBelow(level, air, 7));
        if (length <= 0) {
            return false;
        }
        set(level, air.above(), Blocks.DRIPSTONE_BLOCK.defaultBlockState());
        for (int i = 0; i < length; i++) {
            SpeleothemThickness thickness;
            // Thicknesses from the top down: length 4 gives base, middle, frustum, tip; length 2
            // gives frustum, tip; length 1 is a tip alone.
            int fromTip = length - 1 - i;
            if (fromTip == 0) {
                thickness = SpeleothemThickness.TIP;
            } else if (fromTip == 1) {
                thickness = SpeleothemThickness.FRUSTUM;
            } else if (i == 0) {
                thickness = SpeleothemThickness.BASE;
            } else {
                thickness = SpeleothemThickness.MIDDLE;
            }
            set(level, air.below(i), Blocks.POINTED_DRIPSTONE.defaultBlockState()
                    .setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.DOWN)
                    .setValue(PointedDripstoneBlock.THICKNESS, thickness));
        }
        return true;
    }

    /**
     * A glow-berry vine growing down from the air block, each segment with
     * a chance of berries.
     */
    private static boolean glowVine(WorldGenLevel level, RandomSource random, BlockPos air)
    {
        // 2 to 10 segments, never more than the air below.
        int length = 2 + random.nextInt(9);
        length = Math.min(length, freeBelow(level, air, 10));
        if (length <= 0) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            BlockState state;
            if (i == length - 1) {
                // Only the bottom segment is the growing head; 25 is the highest age, so it grows
                // no further.
                state = Blocks.CAVE_VINES.defaultBlockState()
                        .setValue(GrowingPlantHeadBlock.AGE, 25);
            } else {
                state = Blocks.CAVE_VINES_PLANT.defaultBlockState();
            }
            set(level, air.below(i), state.setValue(CaveVines.BERRIES, random.nextFloat() < 0.35F));
        }
        return true;
    }

    /**
     * Vines hanging down a sturdy rock wall beside the air block. Only the
     * first such wall is considered, and only if the air block is at or
     * above the surface or has open space below it.
     */
    private boolean cliffVine(WorldGenLevel level, RandomSource random, BlockPos air)
    {
        // Directions are tried in a fixed order. Returning when the first wall fails the edge test
        // loses nothing, because that test does not depend on the side.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos wall = air.relative(side);
            BlockState state = level.getBlockState(wall);
            if (!isRock(state) || !state.isFaceSturdy(level, wall, side.getOpposite())) {
                continue;
            }
            boolean edge = air.getY() >= level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, air.getX(), air.getZ())
                    || openBelow(level, air.getX(), air.getY(), air.getZ());
            if (!edge) {
                return false;
            }
            BlockState vine = Blocks.VINE.defaultBlockState()
                    .setValue(VineBlock.getPropertyForFace(side), true);
            // 2 to 8 blocks, cut short at the first non-air block.
            int length = 2 + random.nextInt(7);
            for (int i = 0; i < length; i++) {
                BlockPos pos = air.below(i);
                if (!level.getBlockState(pos).isAir()) {
                    break;
                }
                set(level, pos, vine);
            }
            return true;
        }
        return false;
    }

    /** How many blocks below could receive a hanging plant. */
    private static int freeBelow(WorldGenLevel level, BlockPos air, int max)
    {
        int free = 0;
        // Counts from the air block itself: that block plus two more air blocks above stone gives
        // 3.
        while (free < max && level.getBlockState(air.below(free)).isAir()) {
            free++;
        }
        return free;
    }

    private static void set(WorldGenLevel level, BlockPos pos, BlockState state)
    {
        // Neighbours are not updated, so hanging blocks are placed without support checks.
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
    }
}
