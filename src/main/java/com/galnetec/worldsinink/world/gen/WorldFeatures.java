package com.galnetec.worldsinink.world.gen;

import com.galnetec.worldsinink.registry.ModBlocks;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Small features that populators place straight into the level: lakes, crystal formations,
 * spikes and obelisks. Each stays within about eight blocks of its position, so it fits the area
 * a chunk may decorate.
 */
public final class WorldFeatures {
    private WorldFeatures() {}

    public static BlockState defaultCrystal() {
        return ModBlocks.CRYSTAL.get().defaultBlockState();
    }

    /**
     * A pool of the fluid, sunk into the first solid ground at or below pos. Nothing is placed unless
     * every side and the floor of the pool are solid, so the fluid can never spill.
     */
    public static void lake(WorldGenLevel level, RandomSource rand, BlockPos pos, BlockState fluid) {
        int minY = level.getMinY();
        BlockPos.MutableBlockPos ground = new BlockPos.MutableBlockPos(pos.getX(), pos.getY(), pos.getZ());
        // Passes down through air and plants; a pool is never sunk under another fluid.
        while (ground.getY() > minY + 4 && !level.getBlockState(ground).isSolid()
                && level.getBlockState(ground).getFluidState().isEmpty()) {
            ground.move(0, -1, 0);
        }
        if (ground.getY() <= minY + 4 || !level.getBlockState(ground).getFluidState().isEmpty()) {
            return;
        }
        // Radius 3..6 with a wavy outline, 2..4 deep in the middle.
        float radius = 3 + rand.nextInt(4);
        int depth = 2 + rand.nextInt(3);
        float phase = rand.nextFloat() * Mth.PI * 2;
        BlockPos centre = ground.immutable();
        Set<BlockPos> cells = new LinkedHashSet<>();
        int r = Mth.floor(radius * 1.25F);
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double edge = radius * (1.0D + 0.25D * Mth.sin(3 * (float) Math.atan2(dz, dx) + phase));
                double f = Math.sqrt(dx * dx + dz * dz) / edge;
                if (f >= 1.0D) {
                    continue;
                }
                int d = Math.max(1, (int) Math.round(depth * (1.0D - f * f)));
                for (int dy = 0; dy < d; dy++) {
                    cells.add(centre.offset(dx, -dy, dz));
                }
            }
        }
        // A neighbour that is part of the pool needs no check; any other must hold the fluid.
        for (BlockPos cell : cells) {
            for (Direction d : Direction.values()) {
                BlockPos side = cell.relative(d);
                if (d != Direction.UP && !cells.contains(side) && !level.getBlockState(side).isSolid()) {
                    return;
                }
            }
        }
        for (BlockPos cell : cells) {
            level.setBlock(cell, fluid, Block.UPDATE_CLIENTS);
            // Whatever rested on the pool's surface is cleared, so the fluid lies open.
            if (!cells.contains(cell.above()) && !level.getBlockState(cell.above()).isAir()
                    && !level.getBlockState(cell.above()).isSolid()) {
                level.setBlock(cell.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * A cluster of three to six crystal shards leaning out from one spot on the surface, each 3 to
     * 8 blocks long.
     */
    public static void crystalFormation(WorldGenLevel level, RandomSource rand, int x, int z, BlockState state) {
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
        if (y <= level.getMinY()) {
            return;
        }
        int shards = 3 + rand.nextInt(4);
        for (int i = 0; i < shards; i++) {
            // Each shard starts up to two blocks from the centre, one block into the ground, and
            // leans outward by up to half a block per block of height.
            double px = x + rand.nextInt(5) - 2 + 0.5D;
            double py = y - 1;
            double pz = z + rand.nextInt(5) - 2 + 0.5D;
            double lx = (rand.nextDouble() - 0.5D);
            double lz = (rand.nextDouble() - 0.5D);
            int length = 3 + rand.nextInt(6);
            for (int step = 0; step <= length; step++) {
                level.setBlock(new BlockPos(Mth.floor(px), Mth.floor(py), Mth.floor(pz)), state, Block.UPDATE_CLIENTS);
                px += lx;
                py += 1.0D;
                pz += lz;
            }
        }
    }

    /**
     * A pointed cone standing on the ground at pos: 8..19 blocks tall, with a base radius of
     * 2..4, rooted three blocks into the ground.
     */
    public static void spike(WorldGenLevel level, RandomSource rand, BlockPos pos, BlockState state) {
        if (pos.getY() <= level.getMinY()) {
            return;
        }
        int height = 8 + rand.nextInt(12);
        float base = 2.0F + rand.nextFloat() * 2.0F;
        for (int dy = -3; dy < height; dy++) {
            // The radius shrinks linearly from the base to nothing at the tip.
            float r = dy <= 0 ? base : base * (1.0F - (float) dy / height);
            int ri = Mth.floor(r);
            for (int dx = -ri; dx <= ri; dx++) {
                for (int dz = -ri; dz <= ri; dz++) {
                    if (dx * dx + dz * dz <= r * r) {
                        level.setBlock(pos.offset(dx, dy, dz), state, Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /**
     * A tapering pillar on a 5x5 plinth at pos: 3x3 for ten blocks, then a 1x1 point of three,
     * with the plinth's footing filled down to the ground.
     */
    public static void obelisk(WorldGenLevel level, BlockPos pos, BlockState state) {
        if (pos.getY() <= level.getMinY()) {
            return;
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Up to four blocks of footing close any gap under the plinth on uneven ground.
                for (int dy = 0; dy >= -4; dy--) {
                    BlockPos at = pos.offset(dx, dy, dz);
                    if (dy < 0 && level.getBlockState(at).isSolid()) {
                        break;
                    }
                    level.setBlock(at, state, Block.UPDATE_CLIENTS);
                }
            }
        }
        for (int dy = 1; dy <= 13; dy++) {
            int r = dy <= 10 ? 1 : 0;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    level.setBlock(pos.offset(dx, dy, dz), state, Block.UPDATE_CLIENTS);
                }
            }
        }
    }
}
