/*
 * Chooses, by its Kind, which biome controller a world gets and registers it on the AgeDirector in
 * registerLogic. Every kind except NATIVE first pulls biome keys through
 * BiomeControllers.popBiomes, so registering consumes biome modifiers from the controller.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

public class SymbolBiomeController extends SymbolBase {
    public enum Kind {
        NATIVE,
        SINGLE,
        GRID,
        TILED,
        TINY,
        SMALL,
        MEDIUM,
        LARGE,
        HUGE
    }

    private final Kind kind;

    public SymbolBiomeController(Identifier registryName, Kind kind) {
        super(registryName);
        this.kind = kind;
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        // SINGLE pops one biome and pads to one. GRID and TILED drain every biome modifier and pad
        // to two, and differ only in the flag passed to Pattern. TINY through HUGE drain all
        // modifiers, pad to three, and pass zoom scales 0 to 4 in that order.
        switch (this.kind) {
            case NATIVE:
                controller.registerInterface(new BiomeControllers.Native());
                break;
            case SINGLE:
                controller.registerInterface(new BiomeControllers.Single(BiomeControllers.popBiomes(controller, 1, false)));
                break;
            case GRID:
                controller.registerInterface(new BiomeControllers.Pattern(BiomeControllers.popBiomes(controller, 2, true), true));
                break;
            case TILED:
                controller.registerInterface(new BiomeControllers.Pattern(BiomeControllers.popBiomes(controller, 2, true), false));
                break;
            case TINY:
                controller.registerInterface(new BiomeControllers.Layered(BiomeControllers.popBiomes(controller, 3, true), 0));
                break;
            case SMALL:
                controller.registerInterface(new BiomeControllers.Layered(BiomeControllers.popBiomes(controller, 3, true), 1));
                break;
            case MEDIUM:
                controller.registerInterface(new BiomeControllers.Layered(BiomeControllers.popBiomes(controller, 3, true), 2));
                break;
            case LARGE:
                controller.registerInterface(new BiomeControllers.Layered(BiomeControllers.popBiomes(controller, 3, true), 3));
                break;
            case HUGE:
                controller.registerInterface(new BiomeControllers.Layered(BiomeControllers.popBiomes(controller, 3, true), 4));
                break;
        }
    }
}
