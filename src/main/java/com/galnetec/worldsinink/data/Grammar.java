package com.galnetec.worldsinink.data;

import com.galnetec.worldsinink.grammar.GrammarGenerator;
import com.galnetec.worldsinink.symbol.SymbolManager;

import net.minecraft.core.RegistryAccess;

/**
 * Builds the grammar for a server: biome symbols from its registries, the shared productions,
 * then the rules every symbol carries.
 */
public final class Grammar {

    private Grammar() {
    }

    /**
     * Replaces the whole grammar, so a rebuild never keeps rules from an earlier server.
     */
    public static synchronized void rebuild(RegistryAccess registries) {
        SymbolManager.loadBiomeSymbols(registries);
        GrammarGenerator.clear();
        GrammarRules.register();
        SymbolManager.registerRules();
    }
}
