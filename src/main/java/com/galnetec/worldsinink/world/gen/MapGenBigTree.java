package com.galnetec.worldsinink.world.gen;

import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Huge oak trees: a tapering trunk rising from below ground level, limbs reaching out from its
 * upper part, and a leaf crown at the top and at the end of every limb.
 */
public class MapGenBigTree extends MapGenAdvanced {
    /** Trunks start here, so their foot is buried in ordinary ground. */
    private static final int BASE_Y = 40;
    // Persistent, so leaves far from the wood never decay.
    private static final BlockState LEAVES = Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);

    public MapGenBigTree(long seed) {
        super(seed, Blocks.OAK_LOG.defaultBlockState());
        // A tree reaches at most 22 blocks from its trunk, so two chunks cover every part.
        this.range = 2;
    }

    @Override
    protected void recursiveGenerate(int originX, int originZ, int chunkX, int chunkZ, ChunkPrimer primer) {
        // One chance in 10 per origin chunk. Placing draws nothing from the random, so every
        // chunk rebuilds the same tree.
        if (this.rand.nextInt(10) != 0) {
            return;
        }
        double x = originX * 16 + this.rand.nextInt(16) + 0.5D;
        double z = originZ * 16 + this.rand.nextInt(16) + 0.5D;
        // The top lies in 90..129, and the trunk radius in 2..3.5 at the foot.
        int top = 90 + this.rand.nextInt(40);
        float trunk = 2.0F + this.rand.nextFloat() * 1.5F;
        int limbs = 4 + this.rand.nextInt(4);

        // Offsets of the trunk from the chunk origin.
        int bx = chunkX * 16;
        int bz = chunkZ * 16;
        for (int y = BASE_Y; y <= top; y++) {
            // Narrows linearly to a radius of 1 at the top.
            float r = trunk + (1.0F - trunk) * (y - BASE_Y) / (top - BASE_Y);
            this.ball(primer, bx, bz, x, y, z, r, 1.0D, null);
        }

        for (int i = 0; i < limbs; i++) {
            float yaw = this.rand.nextFloat() * Mth.PI * 2;
            // Limbs leave the upper 30 blocks of the trunk, 6..13 blocks long, rising half a
            // block per block outward.
            int from = top - this.rand.nextInt(30);
            int length = 6 + this.rand.nextInt(8);
            float crown = 3.0F + this.rand.nextFloat() * 2.0F;
            double ex = x, ey = from, ez = z;
            for (int step = 0; step < length; step++) {
                ex += Mth.cos(yaw);
                ey += 0.5D;
                ez += Mth.sin(yaw);
                this.ball(primer, bx, bz, ex, ey, ez, 1.0F, 1.0D, null);
            }
            this.ball(primer, bx, bz, ex, ey + 1, ez, crown, 0.6D, LEAVES);
        }

        this.ball(primer, bx, bz, x, top + 2, z, 5.0F + this.rand.nextFloat() * 2.0F, 0.6D, LEAVES);
    }

    /**
     * Places an ellipsoid of the given radius, squashed vertically by squash, wherever it falls
     * inside this chunk. Wood is placed over anything but bedrock; leaves only fill air.
     */
    private void ball(ChunkPrimer primer, int bx, int bz, double x, double y, double z, float radius, double squash,
                      @Nullable BlockState leaves) {
        int vert = (int) Math.ceil(radius * squash);
        for (int cx = Math.max(Mth.floor(x - radius), bx); cx <= Math.min(Mth.floor(x + radius), bx + 15); cx++) {
            for (int cz = Math.max(Mth.floor(z - radius), bz); cz <= Math.min(Mth.floor(z + radius), bz + 15); cz++) {
                for (int cy = Mth.floor(y) - vert; cy <= Mth.floor(y) + vert; cy++) {
                    double dx = (cx + 0.5D - x) / radius;
                    double dy = (cy + 0.5D - y) / (radius * squash);
                    double dz = (cz + 0.5D - z) / radius;
                    if (dx * dx + dy * dy + dz * dz > 1.0D) {
                        continue;
                    }
                    if (leaves == null) {
                        this.placeBlock(primer, cx - bx, cy, cz - bz);
                    } else if (primer.getBlockState(cx - bx, cy, cz - bz).isAir()) {
                        this.placeBlock(primer, cx - bx, cy, cz - bz, leaves);
                    }
                }
            }
        }
    }
}
