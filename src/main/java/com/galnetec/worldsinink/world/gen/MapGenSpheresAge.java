/*
 * Adds occasional cave nodes. Each origin chunk has a 5% chance to pick a point and call the
 * inherited generateCaveNode with no yaw or pitch, start and end of -1, and a width from 1 to 5.
 */
package com.galnetec.worldsinink.world.gen;

import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;

import net.minecraft.world.level.block.state.BlockState;

public class MapGenSpheresAge extends MapGenCavesAge {
    public MapGenSpheresAge(long seed, BlockState replace) {
        super(seed, 1, 1, replace);
    }

    @Override
    protected void recursiveGenerate(int originX, int originZ, int chunkX, int chunkZ, ChunkPrimer chunkPrimer) {
        if (this.rand.nextFloat() <= 0.05F) {
            double x = (originX * 16 + this.rand.nextInt(16));
            // nextInt(192) + 1 ranges over 1..192, so y lies in 32..223 and is skewed low.
            double y = (this.rand.nextInt(this.rand.nextInt(192) + 1) + 32);
            double z = (originZ * 16 + this.rand.nextInt(16));
            this.generateCaveNode(this.rand.nextLong(), chunkX, chunkZ, chunkPrimer, x, y, z, 1.0F + this.rand.nextFloat() * 4.0F, 0.0F, 0.0F, -1, -1, 1.0D);
        }
    }
}
