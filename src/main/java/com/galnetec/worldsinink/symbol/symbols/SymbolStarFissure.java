/*
 * Places one strip of star-fissure blocks, and only in the chunk whose block X and Z both fall in
 * 0..15. generate builds the strip's shape with outline and walks its cells with forEachCell. If
 * the origin block is solid, each cell is replaced from that height up to the top of the world.
 * Otherwise the shape moves to the nearest ground found by findGroundNear. Each cell is then
 * placed on its own column's highest solid block, with two blocks cleared above it.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.symbol.SymbolBase;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class SymbolStarFissure extends SymbolBase {
    public SymbolStarFissure(Identifier id) {
        super(id);
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        // populate is passed as a method reference, so the director supplies the level, a random
        // source, block coordinates and a flag; the flag is not read.
        controller.registerInterface(SymbolStarFissure::populate);
    }

    /**
     * An arithmetic shift by 4 is zero only for 0..15, so negative coordinates give -1 and are
     * skipped; returns true only when a fissure was generated.
     */
    private static boolean populate(WorldGenLevel level, RandomSource rand, int blockX, int blockZ, boolean flag) {
        if ((blockX >> 4) == 0 && (blockZ >> 4) == 0) {
            // generate undoes this shift by subtracting 8 from X and adding 8 to Z to recover
            // blockX and blockZ; the Y is the bottom of the world.
            generate(level, rand, new BlockPos(blockX + 8, level.getMinY(), blockZ - 8));
            return true;
        }
        return false;
    }

    public static void generate(WorldGenLevel level, RandomSource rand, BlockPos origin) {
        int[][] rows = outline(rand);
        int minY = level.getMinY();
        // A solid block at the origin means the shape is carved in place; otherwise it is moved
        // onto the nearest ground found.
        if (level.getBlockState(origin).isSolid()) {
            forEachCell(rows, origin, pos -> carve(level, pos));
        } else {
            int chunkX = origin.getX() - 8;
            int chunkZ = origin.getZ() + 8;
            BlockPos ground = findGroundNear(level, chunkX, chunkZ);
            // With no solid column anywhere in the sampled area, the shape is carved at the
            // original origin anyway.
            if (ground == null) {
                forEachCell(rows, origin, pos -> carve(level, pos));
            } else {
                // Only the ground's X and Z are used; each cell finds its own surface height
                // below.
                forEachCell(rows, new BlockPos(ground.getX(), minY, ground.getZ()), pos -> {
                    // Cells outside the 48-by-48 square from 16 blocks before to 31 blocks after
                    // chunkX and chunkZ are skipped.
                    if (pos.getX() < (chunkX - 16) || pos.getX() > (chunkX + 31) ||
                            pos.getZ() < (chunkZ - 16) || pos.getZ() > (chunkZ + 31)) {
                        return;
                    }
                    // Columns with no solid block at all are left untouched.
                    Integer top = topSolid(level, pos.getX(), pos.getZ());
                    if (top == null) {
                        return;
                    }
                    BlockPos at = new BlockPos(pos.getX(), top, pos.getZ());
                    // Sends the change to clients without neighbour updates.
                    level.setBlock(at, ModBlocks.STAR_FISSURE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                    // Opens a two-block-high gap above the placed block.
                    for (int dy = 1; dy <= 2; dy++) {
                        level.setBlock(at.above(dy), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                });
            }
        }
    }

    /**
     * Each outline row covers two adjacent Z lines, so a shape of n rows is 2n blocks long.
     */
    private static void forEachCell(int[][] rows, BlockPos origin, Consumer<BlockPos> action) {
        for (int row = 0; row < rows.length; row++) {
            for (int x = rows[row][0]; x <= rows[row][1]; x++) {
                action.accept(origin.offset(x, 0, row * 2));
                action.accept(origin.offset(x, 0, row * 2 + 1));
            }
        }
    }

    @Nullable
    private static BlockPos findGroundNear(WorldGenLevel level, int chunkX, int chunkZ) {
        BlockPos best = null;
        int bestDist = Integer.MAX_VALUE;
        for (int x = chunkX - 8; x <= chunkX + 24; x += 2) {
            for (int z = chunkZ - 8; z <= chunkZ + 24; z += 2) {
                // Squared distance to the point 8 blocks past chunkX and chunkZ: for chunkX =
                // chunkZ = 0 the sample at x = 8, z = 8 scores 0.
                int dist = (x - chunkX - 8) * (x - chunkX - 8) + (z - chunkZ - 8) * (z - chunkZ - 8);
                // A column is scanned only if it would beat the current best, so ties keep the
                // first found, and a nearer column with no solid block leaves the earlier best in
                // place.
                if (dist < bestDist) {
                    Integer top = topSolid(level, x, z);
                    if (top != null) {
                        best = new BlockPos(x, top, z);
                        bestDist = dist;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Scans down from the world's maximum Y and returns the first solid block's Y, or null if the
     * column has none.
     */
    @Nullable
    private static Integer topSolid(WorldGenLevel level, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, level.getMaxY(), z);
        while (pos.getY() >= level.getMinY()) {
            if (level.getBlockState(pos).isSolid()) {
                return pos.getY();
            }
            pos.move(0, -1, 0);
        }
        return null;
    }

    private static void carve(WorldGenLevel level, BlockPos pos) {
        level.setBlock(pos, ModBlocks.STAR_FISSURE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        // Clears every block above pos up to and including the world's maximum Y.
        for (int y = pos.getY() + 1; y < level.getMaxY() + 1; y++) {
            level.setBlock(new BlockPos(pos.getX(), y, pos.getZ()), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Returns one {low, high} pair of X offsets per row along Z. Row 0 stays {0, 0}, and every row
     * stays within -15..15 and overlaps the row before it.
     */
    private static int[][] outline(RandomSource rand) {
        // nextInt(8) gives 0..7, so length is 10..17 rows, or 20..34 blocks along Z.
        int length = Math.min(rand.nextInt(8) + 10, 20);
        int[][] rows = new int[length][2];
        for (int row = 1; row < length; row++) {
            // The random spread is widest mid-strip: for length 10, row 5 gives scale 16 and
            // offsets -8..7, while row 1 gives scale 12 and offsets -6..5.
            int scale = length + Math.min(row, length - row) + 1;
            // Halving the sum of a random offset and the previous bound pulls the bound toward
            // zero: a previous bound of 4 with offset 6 gives 5.
            rows[row][1] = (rand.nextInt(scale) - (scale >> 1) + rows[row - 1][1]) / 2;
            rows[row][0] = (rand.nextInt(scale) - (scale >> 1) + rows[row - 1][0]) / 2;
            if (rows[row][0] > rows[row][1]) {
                int temp = rows[row][0];
                rows[row][0] = rows[row][1];
                rows[row][1] = temp;
            }
            // Capping low at the previous high and raising high to at least the previous low makes
            // consecutive rows overlap; the ±15 limits cap the width at 31 blocks.
            rows[row][0] = Math.max(-15, Math.min(rows[row][0], rows[row - 1][1]));
            rows[row][1] = Math.min(15, Math.max(rows[row][1], rows[row - 1][0]));
        }
        return rows;
    }
}
