package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

/**
 * A symbol with no logic. It fills a place in the grammar, such as a dark sun or a feature slot
 * left empty, and may carry a fixed instability.
 */
public class SymbolDummy extends SymbolBase {
    private final int instability;

    public SymbolDummy(Identifier id) {
        this(id, 0);
    }

    public SymbolDummy(Identifier id, int instability) {
        super(id);
        this.instability = instability;
    }

    /**
     * Charged again for every copy of the symbol.
     */
    @Override
    public int instabilityModifier(int count) {
        return instability;
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
    }
}
