package com.galnetec.worldsinink.world.gen;

import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;

import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Winding tunnels that split in two and open into rooms. With air they carve caves; with a solid
 * state they lay the same shapes down as tendrils.
 */
public class MapGenCavesAge extends MapGenAdvanced {
    /** Bound of the nested rolls for how many tunnels a system starts. */
    private final int frequency;
    /** Percent chance that an origin chunk starts a system. */
    private final int chance;

    public MapGenCavesAge(long seed, int frequency, int chance, BlockState replace) {
        super(seed, replace);
        this.frequency = frequency;
        this.chance = chance;
    }

    /**
     * Carves one tunnel from start to end. A non-positive end picks a length from range, and a
     * start of -1 carves a single blob at the start position instead of a tunnel.
     */
    protected void generateCaveNode(long seed, int chunkX, int chunkZ, ChunkPrimer primer, double startX, double startY,
                                    double startZ, float width, float yaw, float pitch, int start, int end, double squash) {
        var rand = new Random(seed);
        double chunkXMid = (chunkX * 16) + 8;
        double chunkZMid = (chunkZ * 16) + 8;
        float yawDelta = 0.0F;
        float pitchDelta = 0.0F;

        if (end <= 0) {
            int maxLen = range * 16 - 16;
            end = maxLen - rand.nextInt(maxLen / 4);
        }

        var blob = false;
        if (start == -1) {
            start = end / 2;
            blob = true;
        }

        // Wide tunnels split once, somewhere in the middle half of their length.
        int branchAt = rand.nextInt(end / 2) + end / 4;
        // About one tunnel in six keeps its pitch longer, so it climbs or dives steeply.
        boolean steep = rand.nextInt(6) == 0;

        while (start < end) {
            // Thin at both ends and widest halfway along.
            double radius = 1.5D + (Mth.sin(start * (float) Math.PI / end) * width);
            double vertRadius = radius * squash;

            // A blob stays where it was placed, so every chunk carves it at the same spot.
            if (!blob) {
                float pitchCos = Mth.cos(pitch);
                startX += Mth.cos(yaw) * pitchCos;
                startY += Mth.sin(pitch);
                startZ += Mth.sin(yaw) * pitchCos;

                pitch *= steep ? 0.92F : 0.7F;
                pitch += pitchDelta * 0.1F;
                yaw += yawDelta * 0.1F;
                pitchDelta *= 0.9F;
                yawDelta *= 0.75F;
                pitchDelta += (rand.nextFloat() - rand.nextFloat()) * rand.nextFloat() * 2.0F;
                yawDelta += (rand.nextFloat() - rand.nextFloat()) * rand.nextFloat() * 4.0F;

                // The tunnel ends here and goes on as two thinner ones turned a quarter each way.
                if (start == branchAt && width > 1.0F) {
                    float half = (float) Math.PI / 2;
                    this.generateCaveNode(rand.nextLong(), chunkX, chunkZ, primer, startX, startY, startZ,
                            rand.nextFloat() * 0.5F + 0.5F, yaw - half, pitch / 3.0F, start, end, 1.0D);
                    this.generateCaveNode(rand.nextLong(), chunkX, chunkZ, primer, startX, startY, startZ,
                            rand.nextFloat() * 0.5F + 0.5F, yaw + half, pitch / 3.0F, start, end, 1.0D);
                    return;
                }
            }

            // About one step in four advances without carving, unless a blob is carved.
            if (blob || rand.nextInt(4) != 0) {
                double dx = startX - chunkXMid;
                double dz = startZ - chunkZMid;
                double remains = end - start;
                double maxRadius = width + 2.0F + 16.0F;
                // Stops once even the remaining steps cannot bring the tunnel within reach of
                // this chunk.
                if (dx * dx + dz * dz - remains * remains > maxRadius * maxRadius) {
                    return;
                }

                if (!(startX < chunkXMid - 16.0D - radius * 2.0D) &&
                    !(startZ < chunkZMid - 16.0D - radius * 2.0D) &&
                    !(startX > chunkXMid + 16.0D + radius * 2.0D) &&
                    !(startZ > chunkZMid + 16.0D + radius * 2.0D)) {
                    this.carve(primer, chunkX, chunkZ, startX, startY, startZ, radius, vertRadius);
                }

                if (blob) {
                    return;
                }
            }

            start++;
        }
    }

    /** Fills an ellipsoid around the given point, local to the chunk; layer 0 is never touched. */
    private void carve(ChunkPrimer primer, int chunkX, int chunkZ, double x, double y, double z,
                       double radius, double vertRadius) {
        int minX = Math.max(Mth.floor(x - radius) - chunkX * 16 - 1, 0);
        int maxX = Math.min(Mth.floor(x + radius) - chunkX * 16 + 1, 16);
        int minY = Math.max(Mth.floor(y - vertRadius) - 1, 1);
        int maxY = Math.min(Mth.floor(y + vertRadius) + 1, ChunkPrimer.HEIGHT);
        int minZ = Math.max(Mth.floor(z - radius) - chunkZ * 16 - 1, 0);
        int maxZ = Math.min(Mth.floor(z + radius) - chunkZ * 16 + 1, 16);
        // Water anywhere in the box, or one layer above or below it, leaves the segment whole.
        for (int cy = maxY + 1; cy >= minY - 1; --cy) {
            for (int cz = minZ; cz < maxZ; ++cz) {
                for (int cx = minX; cx < maxX; ++cx) {
                    if (primer.getBlockState(cx, cy, cz).is(Blocks.WATER)) {
                        return;
                    }
                }
            }
        }

        for (int cy = minY; cy < maxY; ++cy) {
            double scaledY = (cy + 0.5D - y) / vertRadius;
            for (int cz = minZ; cz < maxZ; ++cz) {
                double scaledZ = (cz + chunkZ * 16 + 0.5D - z) / radius;
                for (int cx = minX; cx < maxX; ++cx) {
                    double scaledX = (cx + chunkX * 16 + 0.5D - x) / radius;
                    if (scaledX * scaledX + scaledY * scaledY + scaledZ * scaledZ < 1.0D) {
                        this.placeBlock(primer, cx, cy, cz);
                    }
                }
            }
        }
    }

    @Override
    protected void recursiveGenerate(int originX, int originZ, int chunkX, int chunkZ, ChunkPrimer primer) {
        if (this.rand.nextInt(100) >= this.chance) {
            return;
        }
        // Three nested rolls skew the count low: most systems start one or two tunnels.
        int count = this.rand.nextInt(this.rand.nextInt(this.rand.nextInt(this.frequency) + 1) + 1) + 1;
        for (int i = 0; i < count; i++) {
            double x = (originX * 16 + this.rand.nextInt(16));
            // Skewed toward low heights, in the range 0..126.
            double y = this.rand.nextInt(this.rand.nextInt(120) + 8);
            double z = (originZ * 16 + this.rand.nextInt(16));
            int tunnels = 1;
            // One start in four is a flattened room with up to four tunnels leaving it.
            if (this.rand.nextInt(4) == 0) {
                this.generateCaveNode(this.rand.nextLong(), chunkX, chunkZ, primer, x, y, z, 1.0F + this.rand.nextFloat() * 6.0F, 0.0F, 0.0F, -1, -1, 0.5D);
                tunnels += this.rand.nextInt(4);
            }
            for (int j = 0; j < tunnels; j++) {
                float yaw = this.rand.nextFloat() * Mth.PI * 2;
                // Start pitch lies in [-0.125, 0.125), and width in [0, 3).
                float pitch = ((this.rand.nextFloat() - 0.5F) * 2.0F) / 8.0F;
                float width = this.rand.nextFloat() * 2.0F + this.rand.nextFloat();
                this.generateCaveNode(this.rand.nextLong(), chunkX, chunkZ, primer, x, y, z, width, yaw, pitch, 0, 0, 1.0D);
            }
        }
    }
}
