/*
 * Fills the noise field for End-style terrain. Low and high 3D noise are blended by a third noise.
 * The result is then raised near the noise-space origin and lowered with horizontal distance from
 * it. It is also pulled toward -3000 above mid-height and toward -30 in the bottom eight layers.
 * Registration takes the sea block from a SEA modifier, defaulting to air, and the terrain block
 * from a TERRAIN modifier. It also sets sea level 49 and horizon 0, turns off horizon and void
 * drawing, and the generator turns off bedrock.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.BlockCategory;
import com.galnetec.worldsinink.api.symbol.BlockDescriptor;
import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;
import com.galnetec.worldsinink.symbol.TerrainGeneratorBase;
import com.galnetec.worldsinink.world.gen.NoiseGeneratorOctaves;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

public class SymbolTerrainGenEnd extends SymbolBase {
    public SymbolTerrainGenEnd(Identifier id) {
        super(id);
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        TerrainGenerator gen = new TerrainGenerator(controller);

        BlockDescriptor block = ModifierUtils.popBlockMatching(controller, BlockCategory.SEA);
        // Falls back to air when no SEA block modifier exists.
        gen.setSeaBlock(block != null ? block.blockstate : Blocks.AIR.defaultBlockState());

        block = ModifierUtils.popBlockMatching(controller, BlockCategory.TERRAIN);
        // With no TERRAIN modifier, the generator keeps whatever terrain block its base class
        // holds.
        if (block != null) {
            gen.setTerrainBlock(block.blockstate);
        }

        controller.registerInterface(gen);
        controller.setHorizon(0);
        controller.setSeaLevel(49);
        controller.setDrawHorizon(false);
        controller.setDrawVoid(false);
    }

    private static class TerrainGenerator extends TerrainGeneratorBase {
        /**
         * All generators draw from one RandomSource seeded with the world seed, in construction
         * order, so reordering them changes every world's terrain.
         */
        private final NoiseGeneratorOctaves lowNoise, highNoise, selectorNoise, columnNoise;

        /**
         * Kept across calls and passed back into each generateNoiseOctaves call.
         */
        private double[] selectorData, lowData, highData, columnData;

        TerrainGenerator(AgeDirector controller) {
            super(controller);
            RandomSource rand = RandomSource.create(controller.getSeed());
            lowNoise = new NoiseGeneratorOctaves(rand, 16);
            highNoise = new NoiseGeneratorOctaves(rand, 16);
            selectorNoise = new NoiseGeneratorOctaves(rand, 8);
            columnNoise = new NoiseGeneratorOctaves(rand, 10);
            new NoiseGeneratorOctaves(rand, 16);
            this.genBedrock = false;
        }

        @Override
        protected double[] initializeNoiseField(double[] noiseField, int subchunkX,
                                                int subchunkY, int subchunkZ, int sizeX, int sizeY, int sizeZ) {
            if (noiseField == null) {
                // Allocated only when the caller passes null; a passed array must hold
                // sizeX*sizeY*sizeZ values.
                noiseField = new double[sizeX * sizeY * sizeZ];
            }
            final double scaleXZ = 1368.824;
            final double scaleY = 684.412;
            columnData = columnNoise.generateNoiseOctaves(columnData, subchunkX,
                    subchunkZ, sizeX, sizeZ, 1.121, 1.121, 0.5);
            // The selector samples at 1/80 of the horizontal and 1/160 of the vertical scale used
            // for the low and high fields.
            selectorData = selectorNoise.generateNoiseOctaves(selectorData, subchunkX,
                    subchunkY, subchunkZ, sizeX, sizeY, sizeZ, scaleXZ / 80.0,
                    scaleY / 160.0, scaleXZ / 80.0);
            lowData = lowNoise.generateNoiseOctaves(lowData, subchunkX,
                    subchunkY, subchunkZ, sizeX, sizeY, sizeZ, scaleXZ, scaleY, scaleXZ);
            highData = highNoise.generateNoiseOctaves(highData, subchunkX,
                    subchunkY, subchunkZ, sizeX, sizeY, sizeZ, scaleXZ, scaleY, scaleXZ);
            // y runs innermost, then z, then x, so a sample's index is (x*sizeZ + z)*sizeY + y;
            // the three 3D noise arrays are read at that same index.
            int noiseIndex = 0;

            for (int x = 0; x < sizeX; ++x) {
                for (int z = 0; z < sizeZ; ++z) {
                    float xCoord = x + subchunkX;
                    float zCoord = z + subchunkZ;
                    // Each unit of horizontal distance lowers the value by 4: distance 0 gives
                    // 100, clamped to 80; 25 gives 0; 50 or more is clamped to -100.
                    float distFactor = 100.0F - Mth.sqrt(xCoord * xCoord
                            + zCoord * zCoord) * 4.0F;
                    distFactor = Mth.clamp(distFactor, -100.0F, 80.0F);

                    for (int y = 0; y < sizeY; ++y) {
                        double density;
                        double low = lowData[noiseIndex] / 512.0;
                        double high = highData[noiseIndex] / 512.0;
                        // Raw 0 gives a weight of 0.5, an even mix; raw below -10 picks low
                        // outright, and raw above 10 picks high.
                        double selector = (selectorData[noiseIndex] / 10.0 + 1.0) / 2.0;

                        if (selector < 0.0) {
                            density = low;
                        } else if (selector > 1.0) {
                            density = high;
                        } else {
                            density = low + (high - low) * selector;
                        }

                        density -= 8.0;
                        density += distFactor;
                        int value = 2;
                        // Above two layers below mid-height, the value is pulled toward -3000.
                        // With sizeY 32 the threshold is 14, and y = 20 gives factor 6/64, so
                        // density*0.906 - 281.25.
                        if (y > sizeY / 2 - value) {
                            double factor = Mth.clamp((y - (sizeY / 2 - value)) / 64.0F, 0.0, 1.0);
                            density = density * (1.0 - factor) + -3000.0 * factor;
                        }
                        value = 8;
                        // The bottom layers are pulled toward -30: y = 7 gives factor 1/7, and y =
                        // 1 gives 1, replacing the value with -30.
                        if (y < value) {
                            double factor = (value - y) / (value - 1.0F);
                            density = density * (1.0 - factor) + -30.0 * factor;
                        }

                        noiseField[noiseIndex++] = density;
                    }
                }
            }
            return noiseField;
        }
    }
}
