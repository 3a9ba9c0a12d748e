/*
 * Registers a color callback for the channel named by type. The color comes either from the biome
 * or from a color modifier popped once.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

public class SymbolColorStatic extends SymbolBase {
    private final String type;
    private final boolean natural;

    public SymbolColorStatic(Identifier registryName, String type, boolean natural) {
        super(registryName);
        this.type = type;
        this.natural = natural;
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        if (this.natural) {
            // Only the water channel with a known biome gets a color. Other types and null biomes
            // return null.
            controller.registerInterface((biome, pos) -> {
                if (biome != null) {
                    if ("water".equals(this.type)) {
                        return new Color(biome.value().getWaterColor());
                    }
                }
                return null;
            }, type);
        } else {
            // The color is popped once at registration, so every call returns this same color.
            Color base = controller.popModifier("color").asColor();
            controller.registerInterface((biome, pos) -> base, type);
        }
    }
}
