package com.galnetec.worldsinink.util;

import java.util.Collection;
import java.util.Random;

import javax.annotation.Nullable;

public final class WeightedItemSelector {
    private WeightedItemSelector() {
    }

    private static float weightOf(Object item) {
        return item instanceof WeightedItem w ? w.getWeight() : 1F;
    }

    public static float getTotalWeight(Collection<?> items) {
        float total = 0F;
        // Non-positive weights add nothing, as the selector never returns their items.
        for (Object item : items) total += Math.max(0F, weightOf(item));
        return total;
    }

    /**
     * Selects a random item based on weight.<br>
     *
     * @param rand  the random number generator to use
     * @param items items to select from
     * @return randomly selected item
     */
    @Nullable
    public static <T> T getRandomItem(Random rand, Collection<T> items) {
        // Null for no items, or when the weights sum to zero or less.
        if (items == null || items.isEmpty()) return null;
        float total = getTotalWeight(items);
        if (total <= 0) return null;
        // For example, weights 1 and 3 give a total of 4. A pick of 2.5 passes the first item (2.5
        // becomes 1.5) and returns the second.
        float pick = rand.nextFloat() * total;
        // Tracked separately so rounding error can't return null.
        T last = null;
        for (T item : items) {
            float w = weightOf(item);
            // Non-positive weights are skipped, so they are never returned, not even as the
            // fallback.
            if (w <= 0) continue;
            last = item;
            if (pick < w) return item;
            pick -= w;
        }
        return last;
    }
}
