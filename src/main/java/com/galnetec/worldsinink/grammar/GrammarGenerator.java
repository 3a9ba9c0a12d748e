package com.galnetec.worldsinink.grammar;

import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.symbol.SymbolManager;
import com.galnetec.worldsinink.util.WeightedItemSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * Holds the grammar's rules by parent token and expands tokens at random. A token with rules is
 * expanded through one of them; a token without rules is a terminal, kept only if it names a
 * symbol.
 */
public final class GrammarGenerator {

    /**
     * Expansion stops this deep, so recursive rules always end.
     */
    private static final int MAX_DEPTH = 32;
    /**
     * Each rank is this many times rarer than the rank below it among one parent's rules.
     */
    private static final float RANK_FACTOR = 4.0f;

    private static final Map<Identifier, List<Rule>> rules = new HashMap<>();
    private static final Map<Identifier, Integer> maxRanks = new HashMap<>();

    private GrammarGenerator() {
    }

    public static synchronized void clear() {
        rules.clear();
        maxRanks.clear();
    }

    public static synchronized void registerRule(Rule rule) {
        rules.computeIfAbsent(rule.getParent(), k -> new ArrayList<>()).add(rule);
        if (rule.getRank() != null)
            maxRanks.merge(rule.getParent(), rule.getRank(), Math::max);
    }

    /**
     * The rules expanding the token, in registration order; empty for a terminal.
     */
    public static List<Rule> getRules(Identifier parent) {
        List<Rule> list = rules.get(parent);
        return list == null ? List.of() : list;
    }

    public static boolean hasRules(Identifier token) {
        return rules.containsKey(token);
    }

    /**
     * The highest rank under the parent weighs 1 and each rank below it four times more. For
     * example, with ranks 1 to 3 under one parent, rank 1 weighs 16, rank 2 weighs 4 and rank 3
     * weighs 1.
     */
    public static float getRankWeight(Identifier parent, int rank) {
        int max = maxRanks.getOrDefault(parent, rank);
        return (float) Math.pow(RANK_FACTOR, Math.max(0, max - rank));
    }

    /**
     * Symbols the grammar never adds by itself, from the config.
     */
    public static Set<Identifier> getExcludedSymbols() {
        Set<Identifier> excluded = new HashSet<>();
        for (String name : WorldsInInkConfig.GRAMMAR_EXCLUDED_SYMBOLS.get()) {
            Identifier id = Identifier.tryParse(name);
            if (id != null)
                excluded.add(id);
        }
        return excluded;
    }

    /**
     * Appends a random expansion of the token to out. Rules of weight 0 (no rank) and rules
     * naming an excluded symbol are never chosen; a token left with no choice adds nothing.
     */
    public static void expand(Identifier token, Random rand, List<Identifier> out, Set<Identifier> excluded) {
        expand(token, rand, out, excluded, 0);
    }

    private static void expand(Identifier token, Random rand, List<Identifier> out, Set<Identifier> excluded, int depth) {
        List<Rule> options = rules.get(token);
        if (options == null) {
            if (SymbolManager.hasBinding(token) && !excluded.contains(token))
                out.add(token);
            return;
        }
        if (depth >= MAX_DEPTH)
            return;
        Collection<Rule> allowed = new ArrayList<>();
        for (Rule rule : options) {
            if (rule.getValues().stream().noneMatch(excluded::contains))
                allowed.add(rule);
        }
        Rule rule = WeightedItemSelector.getRandomItem(rand, allowed);
        if (rule == null)
            return;
        for (Identifier value : rule.getValues())
            expand(value, rand, out, excluded, depth + 1);
    }
}
