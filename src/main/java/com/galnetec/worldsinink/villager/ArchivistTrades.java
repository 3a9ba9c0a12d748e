package com.galnetec.worldsinink.villager;

import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.symbol.SymbolManager;

public final class ArchivistTrades {
    private ArchivistTrades() {
    }

    /**
     * Emerald cost of a page for the given symbol, scaled by its card rank and capped at 64.
     * Symbols without a stored rank are priced as rank 24.
     */
    public static int getPagePrice(AgeSymbol symbol) {
        Integer rank = SymbolManager.getCardRank(symbol.id());
        // Rank 3 costs 16 emeralds. Rank 15 and above, and unranked symbols (4 × 25 = 100), all
        // hit the cap of 64.
        return Math.min(64, 4 * (1 + (rank == null ? 24 : rank)));
    }
}
