/*
 * Gives subclasses a hook called once for each chunk in a square of range around the target chunk,
 * with rand reseeded per source chunk, plus block placement guarded against bedrock and fluids.
 */
package com.galnetec.worldsinink.world.gen;

import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;
import com.galnetec.worldsinink.api.world.logic.TerrainAlteration;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base for terrain alterations that visit every chunk within range of the
 * chunk being generated, each with its own seeded random.
 */
@SuppressWarnings("deprecation")
public class MapGenAdvanced implements TerrainAlteration {

    protected int range = 8;
    protected final Random rand = new Random();

    private final long seed;
    @Nullable
    private final BlockState state;

    public MapGenAdvanced(long seed, @Nullable BlockState state) {
        this.seed = seed;
        this.state = state;
    }

    @Override
    public void alterTerrain(int chunkX, int chunkZ, ChunkPrimer primer) {
        // Reseeding from the fixed seed first makes xSeed and zSeed identical on every call.
        rand.setSeed(this.seed);
        long xSeed = rand.nextLong();
        long zSeed = rand.nextLong();

        for (int x = chunkX - this.range; x <= chunkX + this.range; x++) {
            for (int z = chunkZ - this.range; z <= chunkZ + this.range; z++) {
                // The seed depends only on the source chunk, so a feature started there draws the
                // same numbers whichever nearby chunk is being generated; range 8 means 17×17 =
                // 289 sources.
                rand.setSeed(x * xSeed ^ z * zSeed ^ this.seed);
                this.recursiveGenerate(x, z, chunkX, chunkZ, primer);
            }
        }
    }

    protected void recursiveGenerate(int x, int z, int chunkX, int chunkZ, ChunkPrimer primer) {
        // subclasses override
    }

    protected boolean placeBlock(ChunkPrimer primer, int x, int y, int z) {
        return this.placeBlock(primer, x, y, z, this.state);
    }

    protected boolean placeBlock(ChunkPrimer primer, int x, int y, int z, @Nullable BlockState state) {
        // A null constructor state disables all placement, even when a state is passed; the fluid
        // check uses the instance's state, not the argument.
        if (this.state == null || state == null) {
            return false;
        }

        BlockState current = primer.getBlockState(x, y, z);
        if (current.is(Blocks.BEDROCK)) {
            return false;
        }
        if (!this.state.isSolid() && !current.getFluidState().isEmpty()) {
            return false;
        }

        primer.setBlockState(x, y, z, state);
        return true;
    }
}
