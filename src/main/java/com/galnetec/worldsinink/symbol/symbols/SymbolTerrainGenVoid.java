/*
 * Turns an age into an empty void: its terrain generator leaves every chunk unfilled, and the sky
 * settings are changed to match.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.TerrainGenerator;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

public class SymbolTerrainGenVoid extends SymbolBase {
    public SymbolTerrainGenVoid(Identifier id) {
        super(id);
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        controller.registerInterface((TerrainGenerator) (chunkX, chunkZ, primer) -> {
            // void: leave chunk empty
        });
        // Clouds and horizon drop to height zero, and neither the horizon nor the void backdrop is
        // drawn.
        controller.setCloudHeight(0);
        controller.setHorizon(0);
        controller.setDrawHorizon(false);
        controller.setDrawVoid(false);
    }
}
