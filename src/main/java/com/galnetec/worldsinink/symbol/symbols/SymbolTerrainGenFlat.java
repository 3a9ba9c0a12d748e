package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.BlockCategory;
import com.galnetec.worldsinink.api.symbol.BlockDescriptor;
import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;
import com.galnetec.worldsinink.symbol.TerrainGeneratorBase;

import net.minecraft.resources.Identifier;

public class SymbolTerrainGenFlat extends SymbolBase {
    /**
     * The ground's top layer is y 63, so the surface stands at y 64.
     */
    private static final int GROUND = 64;

    public SymbolTerrainGenFlat(Identifier id) {
        super(id);
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        TerrainGenerator gen = new TerrainGenerator(controller);

        // The sea block only shows where the ground lies below the sea level.
        BlockDescriptor block = ModifierUtils.popBlockMatching(controller, BlockCategory.SEA);
        if (block != null) {
            gen.setSeaBlock(block.blockstate);
        }
        block = ModifierUtils.popBlockMatching(controller, BlockCategory.TERRAIN);
        if (block != null) {
            gen.setTerrainBlock(block.blockstate);
        }

        controller.registerInterface(gen);
        controller.setAverageGroundLevel(GROUND);
    }

    private static class TerrainGenerator extends TerrainGeneratorBase {
        TerrainGenerator(AgeDirector controller) {
            super(controller);
        }

        @Override
        protected double[] initializeNoiseField(double[] noiseField, int subchunkX,
                                                int subchunkY, int subchunkZ, int sizeX, int sizeY, int sizeZ) {
            if (noiseField == null) {
                noiseField = new double[sizeX * sizeY * sizeZ];
            }
            // The density is the height below the ground in blocks (grid points are 8 blocks
            // apart upwards), so blending between points keeps the ground exactly level.
            int index = 0;
            for (int x = 0; x < sizeX; ++x) {
                for (int z = 0; z < sizeZ; ++z) {
                    for (int y = 0; y < sizeY; ++y) {
                        noiseField[index++] = GROUND - (subchunkY + y) * 8.0;
                    }
                }
            }
            return noiseField;
        }
    }
}
