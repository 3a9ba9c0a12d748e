package com.galnetec.worldsinink.grammar;

import com.galnetec.worldsinink.util.WeightedItem;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

/**
 * One grammar production, parent -> values, usable as a weighted choice.
 */
public final class Rule implements WeightedItem {

    private final Identifier parent;
    private final List<Identifier> values;
    @Nullable
    private final Integer rank;

    public Rule(Identifier parent, List<Identifier> values, @Nullable Integer rank) {
        this.parent = parent;
        // The copy is unmodifiable, so later changes to the caller's list don't reach the rule. A
        // null element throws.
        this.values = List.copyOf(values);
        this.rank = rank;
    }

    public static Rule of(@Nullable Integer rank, Identifier parent, Identifier... values) {
        return new Rule(parent, List.of(values), rank);
    }

    @Override
    public float getWeight() {
        if (rank == null) return 0;
        // Weight comes from the rank together with the parent, so equal ranks under different
        // parents can weigh differently.
        return GrammarGenerator.getRankWeight(parent, rank);
    }

    /** The symbol this rule expands. */
    public Identifier getParent() {
        return parent;
    }

    /** The symbols the parent expands into. */
    public List<Identifier> getValues() {
        return values;
    }

    /** The rank of this rule, or {@code null} if it has none, which gives it no weight. */
    @Nullable
    public Integer getRank() {
        return rank;
    }

    /**
     * Counts the values only: of(1, p, a, b).size() is 2.
     */
    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        return parent + " -> " + values;
    }
}
