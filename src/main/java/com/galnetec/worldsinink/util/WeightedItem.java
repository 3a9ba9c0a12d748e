package com.galnetec.worldsinink.util;

/**
 * An object with a weight used for random selection.
 * {@link WeightedItemSelector} will treat any other value as having a
 * weight of 1.
 */
public interface WeightedItem {
    /**
     * A weight of zero or less means the selector never returns the item.
     */
    float getWeight();
}
