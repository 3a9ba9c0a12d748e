package com.galnetec.worldsinink.instability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The registered instability cards, each with its cost and the effects it brings, and the decks
 * they are dealt from. A deck opens once an age's score reaches its threshold.
 */
public final class InstabilityManager {

    private InstabilityManager() {}

    public record Card(int cost, InstabilityProvider provider) {}

    public record DeckType(String name, int threshold, List<String> cards) {}

    private static final Map<String, Card> cards = new LinkedHashMap<>();
    /** Kept sorted by threshold, lowest first. */
    private static final List<DeckType> decks = new ArrayList<>();

    /** Registering a card again replaces it. */
    public static void registerCard(String name, int cost, InstabilityProvider provider) {
        cards.put(name, new Card(cost, provider));
    }

    /** Registering a deck again replaces it. Cards may be registered before or after. */
    public static void registerDeck(String name, int threshold, String... deckCards) {
        decks.removeIf(deck -> deck.name().equals(name));
        decks.add(new DeckType(name, threshold, List.of(deckCards)));
        decks.sort((a, b) -> Integer.compare(a.threshold(), b.threshold()));
    }

    /** The score a card uses up when dealt, or 0 for an unknown card. */
    public static int getCardCost(String card) {
        Card entry = cards.get(card);
        return entry == null ? 0 : entry.cost();
    }

    @Nullable
    public static Card getCard(String card) {
        return cards.get(card);
    }

    public static List<DeckType> getDecks() {
        return Collections.unmodifiableList(decks);
    }
}
