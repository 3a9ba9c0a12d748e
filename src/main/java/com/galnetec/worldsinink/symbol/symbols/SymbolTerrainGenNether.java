package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.BlockCategory;
import com.galnetec.worldsinink.api.symbol.BlockDescriptor;
import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;
import com.galnetec.worldsinink.symbol.TerrainGeneratorBase;
import com.galnetec.worldsinink.world.gen.NoiseGeneratorOctaves;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

/**
 * Caverns closed by a floor and a roof, with a sea of lava by default.
 */
public class SymbolTerrainGenNether extends SymbolBase {
    /**
     * The roof ends a few blocks above this height; above it is open air.
     */
    private static final int ROOF = 128;

    public SymbolTerrainGenNether(Identifier id) {
        super(id);
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        TerrainGenerator gen = new TerrainGenerator(controller);

        // Without modifiers the sea is lava and the terrain netherrack.
        BlockDescriptor block = ModifierUtils.popBlockMatching(controller, BlockCategory.SEA);
        gen.setSeaBlock(block != null ? block.blockstate : Blocks.LAVA.defaultBlockState());
        block = ModifierUtils.popBlockMatching(controller, BlockCategory.TERRAIN);
        gen.setTerrainBlock(block != null ? block.blockstate : Blocks.NETHERRACK.defaultBlockState());

        controller.registerInterface(gen);
        controller.setSeaLevel(32);
    }

    private static class TerrainGenerator extends TerrainGeneratorBase {
        private final NoiseGeneratorOctaves lowNoise, highNoise, selectorNoise;

        private double[] selectorData, lowData, highData;

        TerrainGenerator(AgeDirector controller) {
            super(controller);
            // Drawn in this order from one source, so the caverns are fixed by the seed.
            RandomSource rand = RandomSource.create(controller.getSeed());
            lowNoise = new NoiseGeneratorOctaves(rand, 16);
            highNoise = new NoiseGeneratorOctaves(rand, 16);
            selectorNoise = new NoiseGeneratorOctaves(rand, 8);
        }

        @Override
        protected double[] initializeNoiseField(double[] noiseField, int subchunkX,
                                                int subchunkY, int subchunkZ, int sizeX, int sizeY, int sizeZ) {
            if (noiseField == null) {
                noiseField = new double[sizeX * sizeY * sizeZ];
            }
            // The vertical scale is three times the horizontal one, so the caverns run wide
            // rather than tall.
            final double scaleXZ = 684.412;
            final double scaleY = 2053.236;
            selectorData = selectorNoise.generateNoiseOctaves(selectorData, subchunkX, subchunkY, subchunkZ,
                    sizeX, sizeY, sizeZ, scaleXZ / 80.0, scaleY / 60.0, scaleXZ / 80.0);
            lowData = lowNoise.generateNoiseOctaves(lowData, subchunkX, subchunkY, subchunkZ,
                    sizeX, sizeY, sizeZ, scaleXZ, scaleY, scaleXZ);
            highData = highNoise.generateNoiseOctaves(highData, subchunkX, subchunkY, subchunkZ,
                    sizeX, sizeY, sizeZ, scaleXZ, scaleY, scaleXZ);
            int noiseIndex = 0;

            for (int x = 0; x < sizeX; ++x) {
                for (int z = 0; z < sizeZ; ++z) {
                    for (int y = 0; y < sizeY; ++y) {
                        int blockY = (subchunkY + y) * 8;
                        double density;
                        if (blockY > ROOF) {
                            density = -100.0;
                        } else {
                            double low = lowData[noiseIndex] / 512.0;
                            double high = highData[noiseIndex] / 512.0;
                            double selector = (selectorData[noiseIndex] / 10.0 + 1.0) / 2.0;
                            if (selector < 0.0) {
                                density = low;
                            } else if (selector > 1.0) {
                                density = high;
                            } else {
                                density = low + (high - low) * selector;
                            }
                            // edge is 0 halfway up and 1 at the floor and the roof. The walls add
                            // -15 in the middle, rising to 85 at both ends, so the floor and roof
                            // stay solid while the middle is left to the noise.
                            double edge = Math.abs(blockY / (double) ROOF - 0.5) * 2.0;
                            density += edge * edge * edge * edge * 100.0 - 15.0;
                        }
                        noiseField[noiseIndex++] = density;
                    }
                }
            }
            return noiseField;
        }
    }
}
