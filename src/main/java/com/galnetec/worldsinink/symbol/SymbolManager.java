/*
 * Keeps a static registry of age symbols in two parts: static symbols added through register, and
 * one biome symbol per biome, rebuilt from the game's registry access. Before any symbol is
 * stored, it is run through a shared SymbolProfiler that records which logic interfaces it
 * registers, and a symbol whose profiling throws is dropped. Card ranks map symbol ids to integers
 * that filter symbols and determine how often a symbol's item appears. Lookups check static
 * symbols before biome symbols, and only loadBiomeSymbols is synchronized.
 */
package com.galnetec.worldsinink.symbol;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.grammar.GrammarGenerator;
import com.galnetec.worldsinink.grammar.Rule;
import com.galnetec.worldsinink.symbol.modifiers.SymbolBiome;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

public final class SymbolManager {

    private SymbolManager() {
    }

    /**
     * Insertion-ordered, so getAgeSymbols lists static symbols in the order they were registered.
     */
    private static final Map<Identifier, AgeSymbol> symbols = new LinkedHashMap<>();
    private static final Map<Identifier, AgeSymbol> biomeSymbols = new LinkedHashMap<>();
    /**
     * Holds ranks for both static and biome symbols; an id with no entry is skipped by
     * getSymbolsByRank and gets item weight 0.
     */
    private static final Map<Identifier, Integer> cardranks = new HashMap<>();
    private static final SymbolProfiler profiler = new SymbolProfiler();
    /**
     * Ids already reported as missing, so each unknown id is logged only once.
     */
    private static final Set<Identifier> warned = new HashSet<>();

    /**
     * Returns false on a duplicate id or on failed profiling; only the static map is checked for
     * duplicates, and a null cardrank leaves the symbol unranked.
     */
    public static boolean register(AgeSymbol symbol, @Nullable Integer cardrank) {
        if (symbols.containsKey(symbol.id())) {
            WorldsInInk.LOGGER.warn("Symbol {} is already registered", symbol.id());
            return false;
        }
        // Profiling runs before the put, so a symbol whose registerLogic throws never becomes
        // visible.
        if (!profile(symbol))
            return false;
        symbols.put(symbol.id(), symbol);
        if (cardrank != null)
            cardranks.put(symbol.id(), cardrank);
        return true;
    }

    /**
     * Runs the symbol's logic against the profiler so each registerInterface call is recorded; on
     * failure, removes whatever was recorded so far. The finally block clears the agent even after
     * a throw, otherwise every later startProfiling would throw IllegalStateException.
     */
    private static boolean profile(AgeSymbol symbol) {
        profiler.startProfiling(symbol);
        try {
            symbol.registerLogic(profiler, 0L);
            return true;
        } catch (Exception e) {
            WorldsInInk.LOGGER.error("Exception while profiling symbol {}", symbol.id(), e);
            profiler.remove(symbol);
            return false;
        } finally {
            profiler.endProfiling(symbol);
        }
    }

    /**
     * Old biome symbols lose their profiler records and ranks first, so biomes absent from the new
     * registry stop being findable by interface or rank.
     */
    public static synchronized void loadBiomeSymbols(HolderLookup.Provider registries) {
        // prepare to reload biome symbols, clear old ones (if any)
        for (AgeSymbol old : biomeSymbols.values()) {
            profiler.remove(old);
            cardranks.remove(old.id());
        }
        biomeSymbols.clear();
        // Refilled below with only the biome keys whose symbol profiled successfully, keeping it
        // in step with biomeSymbols.
        SymbolBiome.selectables.clear();
        // load a symbol for each biome in the biome registry
        HolderLookup.RegistryLookup<Biome> biomes = registries.lookupOrThrow(Registries.BIOME); // throws if no biome registry exists
        // Sorting by identifier gives a fixed symbol order, independent of the order the registry
        // lists biomes in; each biome symbol gets rank 2.
        biomes.listElementIds().sorted(Comparator.comparing(ResourceKey::identifier)).forEach(key -> {
            SymbolBiome symbol = new SymbolBiome(key);
            if (profile(symbol)) {
                biomeSymbols.put(symbol.id(), symbol);
                cardranks.put(symbol.id(), 2);
                SymbolBiome.selectables.add(key);
            }
        });
    }

    /**
     * Get an age symbol from its id
     *
     * @param id The id of the symbol
     * @return The age symbol with the given id, or null on failure
     */
    @Nullable
    public static AgeSymbol getAgeSymbol(@Nullable Identifier id) {
        if (id == null)
            return null;
        // Static symbols are checked first, so a static symbol wins over a biome symbol with the
        // same id.
        AgeSymbol symbol = symbols.get(id);
        if (symbol == null)
            symbol = biomeSymbols.get(id);
        // Set.add returns true only the first time an id is added, which limits the warning to
        // once per id.
        if (symbol == null && warned.add(id))
            WorldsInInk.LOGGER.warn("No symbol matches id {}", id);
        return symbol;
    }

    public static boolean hasBinding(Identifier id) {
        return symbols.containsKey(id) || biomeSymbols.containsKey(id);
    }

    /**
     * Builds a new list each call, with static symbols followed by biome symbols.
     */
    public static List<AgeSymbol> getAgeSymbols() {
        List<AgeSymbol> out = new ArrayList<>(symbols.values());
        out.addAll(biomeSymbols.values());
        return out;
    }

    /**
     * Returns the map's live values view, so symbols registered later show up through it.
     */
    public static Collection<AgeSymbol> getStaticSymbols() {
        return symbols.values();
    }

    public static Collection<AgeSymbol> getBiomeSymbols() {
        return biomeSymbols.values();
    }

    /**
     * Both bounds are inclusive, and a null max leaves the range open above.
     */
    public static List<AgeSymbol> getSymbolsByRank(int min, @Nullable Integer max) {
        List<AgeSymbol> out = new ArrayList<>();
        for (AgeSymbol symbol : getAgeSymbols()) {
            Integer rank = cardranks.get(symbol.id());
            if (rank != null && rank >= min && (max == null || rank <= max))
                out.add(symbol);
        }
        return out;
    }

    /**
     * Get the relative frequency at which the item for this symbol should appear
     */
    public static int getSymbolItemWeight(Identifier id) {
        // Walks ranks from highest to lowest. The highest rank gets weight 1, and weight grows by
        // at least one per step down. A populated rank is raised to lastTotal / count + 1 so its
        // combined weight beats the rank above. Example: 10 symbols at rank 2 and 2 at rank 1 give
        // rank 2 weight 1, then lastTotal 10, and rank 1 weight max(2, 10/2+1) = 6, totalling 12.
        Integer rank = cardranks.get(id);
        if (rank == null)
            return 0;
        // The rank lookup above succeeded, so the map is non-empty and orElse(0) is not reached
        // here.
        int maxRank = cardranks.values().stream().mapToInt(Integer::intValue).max().orElse(0);
        int[] counts = new int[maxRank + 1];
        for (int r : cardranks.values())
            counts[r]++;
        int weight = 1;
        int lastTotal = 0;
        for (int r = maxRank; r >= 0; r--) {
            // The first pass always has weight 1, so the highest rank skips the raise.
            if (weight != 1 && counts[r] > 0)
                weight = Math.max(weight, lastTotal / counts[r] + 1);
            if (r == rank)
                return weight;
            lastTotal = counts[r] * weight;
            weight++;
        }
        return weight;
    }

    @Nullable
    public static Integer getCardRank(Identifier id) {
        return cardranks.get(id);
    }

    /**
     * Get all symbols implementing the given class
     */
    public static List<AgeSymbol> findAgeSymbolsImplementing(Class<?> type) {
        // Copies the profiler's live set and sorts it by id text, so results, and the random pick
        // below, depend only on the Random and not on registration order.
        List<AgeSymbol> list = new ArrayList<>(profiler.getSymbolsProviding(type));
        list.sort(Comparator.comparing(s -> s.id().toString()));
        return list;
    }

    /**
     * Get a random age symbol implementing a particular logic interface
     */
    @Nullable
    public static AgeSymbol findAgeSymbolImplementing(Random rand, Class<?> type) {
        List<AgeSymbol> list = findAgeSymbolsImplementing(type);
        // Returns null when no symbol registered the interface.
        return list.isEmpty() ? null : list.get(rand.nextInt(list.size()));
    }

    /**
     * Register all rules supplied by symbols for the grammar generator
     */
    public static void registerRules() {
        // Only SymbolBase instances supply rules, taken from both static and biome symbols.
        for (AgeSymbol symbol : getAgeSymbols()) {
            if (symbol instanceof SymbolBase base)
                for (Rule rule : base.getRules())
                    GrammarGenerator.registerRule(rule);
        }
    }
}
