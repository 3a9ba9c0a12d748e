package com.galnetec.worldsinink.symbol;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;
import com.galnetec.worldsinink.api.world.logic.TerrainGenerator;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Terrain from a density field: subclasses fill a coarse grid of densities, and each block
 * between grid points takes the blend of its eight corners. A positive density is the terrain
 * block; below it, space under the sea level holds the sea block, and the rest is air.
 */
public abstract class TerrainGeneratorBase implements TerrainGenerator {

    /**
     * Grid points are 4 blocks apart across and 8 blocks apart upwards: 5 x 33 x 5 points cover a
     * chunk 256 blocks high.
     */
    private static final int CELL_XZ = 4;
    private static final int CELL_Y = 8;
    private static final int SIZE_XZ = 16 / CELL_XZ + 1;
    private static final int SIZE_Y = ChunkPrimer.HEIGHT / CELL_Y + 1;

    protected final AgeDirector controller;
    protected BlockState terrainBlock = Blocks.STONE.defaultBlockState();
    protected BlockState seaBlock = Blocks.WATER.defaultBlockState();
    /**
     * Whether a bedrock floor is laid over the bottom five layers.
     */
    protected boolean genBedrock = true;

    private double[] noiseField;

    protected TerrainGeneratorBase(AgeDirector controller) {
        this.controller = controller;
    }

    public void setTerrainBlock(BlockState state) {
        this.terrainBlock = state;
    }

    public void setSeaBlock(BlockState state) {
        this.seaBlock = state;
    }

    /**
     * Fills the density grid, reusing the array when it is given. The offsets are in grid points
     * (a chunk's x offset is chunkX * 4), and the layout is x, then z, with y innermost: index =
     * (x * sizeZ + z) * sizeY + y.
     */
    protected abstract double[] initializeNoiseField(double[] noiseField, int subchunkX,
                                                     int subchunkY, int subchunkZ, int sizeX, int sizeY, int sizeZ);

    @Override
    public void generateTerrain(int chunkX, int chunkZ, ChunkPrimer primer) {
        noiseField = initializeNoiseField(noiseField, chunkX * (16 / CELL_XZ), 0, chunkZ * (16 / CELL_XZ),
                SIZE_XZ, SIZE_Y, SIZE_XZ);
        final int seaLevel = controller.getSeaLevel();

        for (int cx = 0; cx < SIZE_XZ - 1; cx++) {
            for (int cz = 0; cz < SIZE_XZ - 1; cz++) {
                for (int cy = 0; cy < SIZE_Y - 1; cy++) {
                    double d000 = density(cx, cy, cz);
                    double d001 = density(cx, cy, cz + 1);
                    double d100 = density(cx + 1, cy, cz);
                    double d101 = density(cx + 1, cy, cz + 1);
                    double d010 = density(cx, cy + 1, cz);
                    double d011 = density(cx, cy + 1, cz + 1);
                    double d110 = density(cx + 1, cy + 1, cz);
                    double d111 = density(cx + 1, cy + 1, cz + 1);

                    for (int dy = 0; dy < CELL_Y; dy++) {
                        double ty = (double) dy / CELL_Y;
                        double d00 = d000 + (d010 - d000) * ty;
                        double d01 = d001 + (d011 - d001) * ty;
                        double d10 = d100 + (d110 - d100) * ty;
                        double d11 = d101 + (d111 - d101) * ty;
                        int y = cy * CELL_Y + dy;

                        for (int dx = 0; dx < CELL_XZ; dx++) {
                            double tx = (double) dx / CELL_XZ;
                            double d0 = d00 + (d10 - d00) * tx;
                            double d1 = d01 + (d11 - d01) * tx;

                            for (int dz = 0; dz < CELL_XZ; dz++) {
                                double density = d0 + (d1 - d0) * dz / CELL_XZ;
                                BlockState state = null;
                                if (density > 0.0) {
                                    state = terrainBlock;
                                } else if (y < seaLevel) {
                                    state = seaBlock;
                                }
                                if (state != null) {
                                    primer.setBlockState(cx * CELL_XZ + dx, y, cz * CELL_XZ + dz, state);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (genBedrock) {
            // Seeded per chunk, so a rebuilt chunk gets the same floor. Layer k is bedrock with
            // chance (5 - k) / 5, so layer 0 always is.
            RandomSource rand = RandomSource.create(chunkX * 341873128712L + chunkZ * 132897987541L + controller.getSeed());
            BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    for (int y = 0; y < 5; y++) {
                        if (y <= rand.nextInt(5)) {
                            primer.setBlockState(x, y, z, bedrock);
                        }
                    }
                }
            }
        }
    }

    private double density(int x, int y, int z) {
        return noiseField[(x * SIZE_XZ + z) * SIZE_Y + y];
    }
}
