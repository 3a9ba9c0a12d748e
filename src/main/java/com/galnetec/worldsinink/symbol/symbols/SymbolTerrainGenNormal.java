package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.BlockCategory;
import com.galnetec.worldsinink.api.symbol.BlockDescriptor;
import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;
import com.galnetec.worldsinink.symbol.TerrainGeneratorBase;
import com.galnetec.worldsinink.world.gen.BiomeHeights;
import com.galnetec.worldsinink.world.gen.NoiseGeneratorOctaves;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;

/**
 * Hills and seas shaped by the generation biomes: each biome's base height sets the ground level
 * and its height variation how rough the ground is. The amplified form raises high ground and
 * roughens everything.
 */
public class SymbolTerrainGenNormal extends SymbolBase {
    private final boolean amplified;

    public SymbolTerrainGenNormal(Identifier id, boolean amplified) {
        super(id);
        this.amplified = amplified;
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        TerrainGenerator gen = new TerrainGenerator(controller, amplified);

        BlockDescriptor block = ModifierUtils.popBlockMatching(controller, BlockCategory.SEA);
        if (block != null) {
            gen.setSeaBlock(block.blockstate);
        }
        block = ModifierUtils.popBlockMatching(controller, BlockCategory.TERRAIN);
        if (block != null) {
            gen.setTerrainBlock(block.blockstate);
        }

        controller.registerInterface(gen);
    }

    private static class TerrainGenerator extends TerrainGeneratorBase {
        /**
         * Biomes are averaged over this many quarts on each side of a column.
         */
        private static final int RADIUS = 2;

        private final boolean amplified;
        private final NoiseGeneratorOctaves lowNoise, highNoise, selectorNoise;

        private double[] selectorData, lowData, highData;

        TerrainGenerator(AgeDirector controller, boolean amplified) {
            super(controller);
            this.amplified = amplified;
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
            final double scaleXZ = 684.412;
            final double scaleY = 684.412;
            selectorData = selectorNoise.generateNoiseOctaves(selectorData, subchunkX, subchunkY, subchunkZ,
                    sizeX, sizeY, sizeZ, scaleXZ / 80.0, scaleY / 160.0, scaleXZ / 80.0);
            lowData = lowNoise.generateNoiseOctaves(lowData, subchunkX, subchunkY, subchunkZ,
                    sizeX, sizeY, sizeZ, scaleXZ, scaleY, scaleXZ);
            highData = highNoise.generateNoiseOctaves(highData, subchunkX, subchunkY, subchunkZ,
                    sizeX, sizeY, sizeZ, scaleXZ, scaleY, scaleXZ);

            // Grid points are one quart apart across, so a column's quart is its grid offset.
            // Heights are read once for the columns and the margin around them.
            int span = sizeX + 2 * RADIUS;
            float[] base = new float[span * (sizeZ + 2 * RADIUS)];
            float[] variation = new float[base.length];
            for (int qx = 0; qx < span; qx++) {
                for (int qz = 0; qz < sizeZ + 2 * RADIUS; qz++) {
                    Holder<Biome> biome = controller.getGenerationBiome(subchunkX + qx - RADIUS, subchunkZ + qz - RADIUS);
                    base[qx * (sizeZ + 2 * RADIUS) + qz] = BiomeHeights.getBaseHeight(biome);
                    variation[qx * (sizeZ + 2 * RADIUS) + qz] = BiomeHeights.getHeightVariation(biome);
                }
            }

            int noiseIndex = 0;
            for (int x = 0; x < sizeX; ++x) {
                for (int z = 0; z < sizeZ; ++z) {
                    // Nearer biomes weigh more: a neighbour at distance d weighs 1 / (1 + d²).
                    float totalWeight = 0, height = 0, rough = 0;
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                            float weight = 1.0f / (1 + dx * dx + dz * dz);
                            int i = (x + dx + RADIUS) * (sizeZ + 2 * RADIUS) + (z + dz + RADIUS);
                            height += base[i] * weight;
                            rough += variation[i] * weight;
                            totalWeight += weight;
                        }
                    }
                    height /= totalWeight;
                    rough /= totalWeight;
                    if (amplified) {
                        // High ground rises three times as far, and all ground is rougher.
                        if (height > 0) {
                            height *= 3;
                        }
                        rough = rough * 2 + 0.1f;
                    }
                    // Base height 0 sits at y 64; plains (0.125) stand at 67, oceans (-1) at 40
                    // and peaks (1) at 88. Roughness runs from 4 blocks for flat biomes up to 52
                    // for peaks.
                    double ground = 64 + height * 24.0;
                    double roughness = 4 + rough * 96.0;

                    for (int y = 0; y < sizeY; ++y) {
                        double low = lowData[noiseIndex] / 512.0;
                        double high = highData[noiseIndex] / 512.0;
                        double selector = (selectorData[noiseIndex] / 10.0 + 1.0) / 2.0;
                        double noise;
                        if (selector < 0.0) {
                            noise = low;
                        } else if (selector > 1.0) {
                            noise = high;
                        } else {
                            noise = low + (high - low) * selector;
                        }
                        // The blended noise is scaled to about -1..1 before the roughness is
                        // applied, so the density is the height below the ground give or take it.
                        double density = ground - (subchunkY + y) * 8.0 + noise / 32.0 * roughness;
                        noiseField[noiseIndex++] = density;
                    }
                }
            }
            return noiseField;
        }
    }
}
