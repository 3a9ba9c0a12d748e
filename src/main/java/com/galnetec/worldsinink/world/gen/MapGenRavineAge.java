/*
 * Carves ravines into one chunk's ChunkPrimer. recursiveGenerate gives each origin chunk a 1-in-50
 * chance to start a ravine and picks its start point, heading and size, then hands a fresh seed to
 * generateRavine. generateRavine walks a wandering path one block per step and carves an ellipsoid
 * cross-section only where the path nears the target chunk. widthNoise is instance state that is
 * refilled at the top of each generateRavine call and read while carving, so calls on one instance
 * must not overlap.
 */
package com.galnetec.worldsinink.world.gen;

import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;

import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class MapGenRavineAge extends MapGenAdvanced {
    /**
     * Per-height horizontal shrink factor, indexed by y from 0 to ChunkPrimer.HEIGHT, so HEIGHT
     * must not exceed 1024.
     */
    private final float[] widthNoise = new float[1024];

    public MapGenRavineAge(long seed, BlockState replace) {
        super(seed, replace);
    }

    protected void generateRavine(long seed, int chunkX, int chunkZ, ChunkPrimer primer, double startX, double startY,
                                  double startZ, float width, float yaw, float pitch, int start, int end, double squash) {
        var rand = new Random(seed);
        // Chunk centre in block coordinates, e.g. chunkX 2 gives 40.
        double chunkXMid = (chunkX * 16) + 8;
        double chunkZMid = (chunkZ * 16) + 8;
        float yawDelta = 0.0F;
        float pitchDelta = 0.0F;

        if (end <= 0) {
            // With range 8, maxLen is 112 and end falls in 85..112. A range below 2 makes maxLen /
            // 4 zero or negative, which nextInt rejects.
            int maxLen = range * 16 - 16;
            end = maxLen - rand.nextInt(maxLen / 4);
        }

        // A start of -1 carves a single segment from the middle of the ravine
        var deadEnd = false;
        if (start == -1) {
            start = end / 2;
            deadEnd = true;
        }

        float ravineFalloff = 1.0F;

        // The factor changes at y 0 and with a 1-in-3 chance on each later layer, so runs of
        // layers share a value in [1, 4) and the walls come out ragged.
        for (int y = 0; y < ChunkPrimer.HEIGHT; ++y) {
            if (y == 0 || rand.nextInt(3) == 0) {
                ravineFalloff = 1.0F + rand.nextFloat() * rand.nextFloat();
            }

            this.widthNoise[y] = ravineFalloff * ravineFalloff;
        }

        while (start < end) {
            // The sine makes the ravine widest halfway along, e.g. at start = end / 2 the radius
            // is 1.5 + width.
            double modulatedWidth = 1.5D + (Mth.sin(start * (float) Math.PI / end) * width);
            double modulatedVertWidth = modulatedWidth * squash;
            // Each radius is then scaled by a random 0.75 to 1.0.
            modulatedWidth = modulatedWidth * ((rand.nextFloat() * 0.25D) + 0.75D);
            modulatedVertWidth = modulatedVertWidth * ((rand.nextFloat() * 0.25d) + 0.75d);

            float pitchCos = Mth.cos(pitch);
            // Steps one block along the current yaw and pitch.
            startX += Mth.cos(yaw) * pitchCos;
            startY += Mth.sin(pitch);
            startZ += Mth.sin(yaw) * pitchCos;

            // Damping pitch by 0.7 keeps the path near level, while the deltas random-walk, with
            // yaw allowed to drift twice as far as pitch.
            pitch = pitch * 0.7F;
            pitch = pitch + (pitchDelta * 0.05F);
            yaw += yawDelta * 0.05F;

            pitchDelta = pitchDelta * 0.8F;
            yawDelta = yawDelta * 0.5F;
            pitchDelta += (rand.nextFloat() - rand.nextFloat()) * rand.nextFloat() * 2.0F;
            yawDelta += (rand.nextFloat() - rand.nextFloat()) * rand.nextFloat() * 4.0F;

            // One step in four is skipped for carving unless deadEnd is set, but the path still
            // advances.
            if (deadEnd || rand.nextInt(4) != 0) {
                double dx = startX - chunkXMid;
                double dz = startZ - chunkZMid;
                double remains = end - start;
                double maxRadius = width + 2.0F + 16.0F;
                // Stops once the squared horizontal distance from the chunk centre, less the
                // squared remaining steps, exceeds the squared reach. For example, dx 100, remains
                // 50 and width 4 gives 7500 > 484.
                if (dx * dx + dz * dz - remains * remains > maxRadius * maxRadius) {
                    return;
                }

                // Carves only when the path point lies within 16 blocks plus twice the radius of
                // the chunk centre.
                if (!(startX < chunkXMid - 16.0D - modulatedWidth * 2.0D) &&
                    !(startZ < chunkZMid - 16.0D - modulatedWidth * 2.0D) &&
                    !(startX > chunkXMid + 16.0D + modulatedWidth * 2.0D) &&
                    !(startZ > chunkZMid + 16.0D + modulatedWidth * 2.0D)) {
                    // The box is clamped to chunk-local 0..16 and to y 1..HEIGHT, with a one-block
                    // margin.
                    int minX = Math.max(Mth.floor(startX - modulatedWidth) - chunkX * 16 - 1, 0);
                    int maxX = Math.min(Mth.floor(startX + modulatedWidth) - chunkX * 16 + 1, 16);
                    int minY = Math.max(Mth.floor(startY - modulatedVertWidth) - 1, 1);
                    int maxY = Math.min(Mth.floor(startY + modulatedVertWidth) + 1, ChunkPrimer.HEIGHT);
                    int minZ = Math.max(Mth.floor(startZ - modulatedWidth) - chunkZ * 16 - 1, 0);
                    int maxZ = Math.min(Mth.floor(startZ + modulatedWidth) - chunkZ * 16 + 1, 16);
                    // If any water is found, this step carves nothing.
                    boolean containsWater = touchesWater(primer, minX, maxX, minY, maxY, minZ, maxZ);
                    if (!containsWater) {
                        for (int currentY = minY; currentY < maxY; ++currentY) {
                            var scaledY = ((currentY) + 0.5D - startY) / modulatedVertWidth;

                            for (int currentZ = minZ; currentZ < maxZ; ++currentZ) {
                                var scaledZ = ((currentZ + chunkZ * 16) + 0.5D - startZ) / modulatedWidth;

                                for (int currentX = minX; currentX < maxX; ++currentX) {
                                    var scaledX = ((currentX + chunkX * 16) + 0.5D - startX) / modulatedWidth;
                                    // A block is kept only if it lies inside the horizontal circle
                                    // and inside the ellipsoid whose horizontal term is stretched
                                    // by widthNoise and whose vertical term is divided by 6.
                                    if (!(scaledX * scaledX + scaledZ * scaledZ < 1.0D) || !((scaledX * scaledX + scaledZ * scaledZ) * this.widthNoise[currentY] + scaledY * scaledY / 6.0D < 1.0D)) {
                                        continue;
                                    }

                                    this.placeBlock(primer, currentX, currentY, currentZ);
                                }
                            }
                        }

                        // A dead end carves just one segment and then stops.
                        if (deadEnd) {
                            break;
                        }
                    }
                }
            }

            start++;
        }
    }


    private static boolean touchesWater(ChunkPrimer data, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        // Scans one layer beyond the box above and below, and returns on the first water block.
        for (int y = maxY + 1; y >= minY - 1; --y) {
            for (int z = minZ; z < maxZ; ++z) {
                for (int x = minX; x < maxX; ++x) {
                    BlockState state = data.getBlockState(x, y, z);
                    if (state.is(Blocks.WATER)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void recursiveGenerate(int originX, int originZ, int chunkX, int chunkZ, ChunkPrimer primer) {
        if (this.rand.nextInt(50) == 0) {
            double x = (originX * 16 + this.rand.nextInt(16));
            // The nested nextInt skews y toward the low end of 20..66.
            double y = (this.rand.nextInt(this.rand.nextInt(40) + 8) + 20);
            double z = (originZ * 16 + this.rand.nextInt(16));
            float startYaw = this.rand.nextFloat() * Mth.PI * 2;
            // Pitch falls in [-0.125, 0.125).
            float startPitch = ((this.rand.nextFloat() - 0.5F) * 2.0F) / 8.0F;
            float size = this.rand.nextFloat() * 2.0F + this.rand.nextFloat();
            // A start and end of 0 make the length come from range, and a squash of 3 makes the
            // vertical radius three times the horizontal one.
            this.generateRavine(this.rand.nextLong(), chunkX, chunkZ, primer, x, y, z, size * 2F, startYaw, startPitch, 0, 0, 3.0D);
        }
    }
}
