package com.galnetec.worldsinink.instability;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * A named, ordered pile of instability cards. A card may appear more than once.
 */
public class Deck {
    private final String name;
    private final List<String> cards;

    public Deck(String name, Collection<String> cards) {
        this.name = name;
        this.cards = new ArrayList<>(cards);
    }

    public String getName() {
        return name;
    }

    public List<String> getCards() {
        return Collections.unmodifiableList(cards);
    }

    /** Puts the cards in a random order, each order equally likely. */
    public Deck shuffle(RandomSource random) {
        for (int i = cards.size() - 1; i > 0; i--) {
            Collections.swap(cards, i, random.nextInt(i + 1));
        }
        return this;
    }
}
