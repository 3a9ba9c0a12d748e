package com.galnetec.worldsinink.world.gen;

import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Islands floating high above the ground: a flat top over a rounded cone, with a wavy outline.
 * Every island column is marked with the islands' biome from the island's lowest block upward,
 * so the ground below keeps its own.
 */
public class MapGenFloatingIslands extends MapGenAdvanced {
    private final Supplier<Holder<Biome>> biome;
    private final BlockState state;

    public MapGenFloatingIslands(long seed, Supplier<Holder<Biome>> biome, BlockState state) {
        super(seed, state);
        this.biome = biome;
        this.state = state;
        // An island reaches less than 30 blocks from its centre, so two chunks cover it.
        this.range = 2;
    }

    @Override
    protected void recursiveGenerate(int originX, int originZ, int chunkX, int chunkZ, ChunkPrimer primer) {
        // One chance in 8 per origin chunk. Every value is drawn before anything is placed, so
        // each chunk rebuilds the same island.
        if (this.rand.nextInt(8) != 0) {
            return;
        }
        double cx = originX * 16 + this.rand.nextInt(16) + 0.5D;
        double cz = originZ * 16 + this.rand.nextInt(16) + 0.5D;
        // The top lies in 140..199 and the radius in 10..23. The cone is 0.6 to 1 radius deep, so
        // the lowest block stays above y 115, clear of the ground and above the undersides' floor.
        int top = 140 + this.rand.nextInt(60);
        float radius = 10 + this.rand.nextInt(14);
        int depth = (int) (radius * (0.6F + this.rand.nextFloat() * 0.4F));
        // Two waves of the outline, with random phases.
        float phase3 = this.rand.nextFloat() * Mth.PI * 2;
        float phase5 = this.rand.nextFloat() * Mth.PI * 2;
        boolean soil = this.state.is(Blocks.STONE);
        Holder<Biome> mark = null;

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                double dx = chunkX * 16 + x + 0.5D - cx;
                double dz = chunkZ * 16 + z + 0.5D - cz;
                float angle = (float) Math.atan2(dz, dx);
                // The outline swings between 0.7 and 1.3 of the radius.
                double edge = radius * (1.0D + 0.2D * Mth.sin(3 * angle + phase3) + 0.1D * Mth.sin(5 * angle + phase5));
                double f = Math.sqrt(dx * dx + dz * dz) / edge;
                if (f >= 1.0D) {
                    continue;
                }
                // The top rises one block toward the middle; the underside is a rounded cone.
                int surface = top + (f < 0.5D ? 1 : 0);
                int bottom = top - (int) (depth * Math.sqrt(1.0D - f * f));
                for (int y = bottom; y <= surface; y++) {
                    BlockState place = this.state;
                    // Stone islands get a grass top over three layers of dirt.
                    if (soil && y == surface) {
                        place = Blocks.GRASS_BLOCK.defaultBlockState();
                    } else if (soil && y > surface - 4) {
                        place = Blocks.DIRT.defaultBlockState();
                    }
                    this.placeBlock(primer, x, y, z, place);
                }
                if (mark == null) {
                    mark = this.biome.get();
                }
                if (mark != null) {
                    primer.markBiome(x, z, top - depth, mark);
                }
            }
        }
    }
}
