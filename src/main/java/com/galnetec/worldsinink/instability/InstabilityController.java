package com.galnetec.worldsinink.instability;

import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.api.world.logic.EnvironmentalEffect;
import com.galnetec.worldsinink.world.AgeController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Deals an age's instability cards by its score and runs the effects they bring. Each deck keeps
 * the order it was shuffled into for this age, so one score always deals the same hand, and the
 * hand is saved with the age so it reads back after a reload.
 */
public class InstabilityController {
    /** The dealt hand is stored beside the decks under this name. */
    private static final String HAND = "hand";

    private final AgeController controller;
    private final InstabilitySavedData data;
    private final Map<String, List<String>> orders = new HashMap<>();
    private final List<EnvironmentalEffect> effects = new ArrayList<>();
    private Map<String, Integer> active = new HashMap<>();
    /** The score the hand was dealt for; unknown until the first tick after loading. */
    @Nullable
    private Integer dealtFor;

    public InstabilityController(AgeController controller, ServerLevel level) {
        this.controller = controller;
        this.data = level.getDataStorage().computeIfAbsent(InstabilitySavedData.TYPE);
        for (InstabilityManager.DeckType type : InstabilityManager.getDecks()) {
            List<String> order = data.getDeck(type.name());
            // A deck never shuffled for this age, or whose cards changed since, is shuffled anew.
            if (!sorted(order).equals(sorted(type.cards()))) {
                Deck deck = new Deck(type.name(), type.cards()).shuffle(level.getRandom());
                data.updateDeck(deck);
                order = deck.getCards();
            }
            orders.put(type.name(), order);
        }
        active = count(data.getDeck(HAND));
        buildEffects(getInstabilityScore());
    }

    private static List<String> sorted(List<String> cards) {
        List<String> copy = new ArrayList<>(cards);
        Collections.sort(copy);
        return copy;
    }

    private static Map<String, Integer> count(List<String> cards) {
        Map<String, Integer> counts = new HashMap<>();
        for (String card : cards) counts.merge(card, 1, Integer::sum);
        return counts;
    }

    /** The age's score; an age with instability turned off counts as stable. */
    public int getInstabilityScore() {
        return controller.isInstabilityEnabled() ? controller.getInstabilityScore() : 0;
    }

    /** Each card in play with how many copies of it were dealt. */
    public Map<String, Integer> getActiveCards() {
        return Collections.unmodifiableMap(active);
    }

    /** Called by the cards' providers while the hand's effects are built. */
    public void addEffect(EnvironmentalEffect effect) {
        effects.add(effect);
    }

    /** Deals again whenever the score has changed, then runs every effect in play on the chunk. */
    public void tick(ServerLevel level, LevelChunk chunk) {
        int score = getInstabilityScore();
        if (dealtFor == null || dealtFor != score) {
            deal(score);
        }
        for (EnvironmentalEffect effect : effects) {
            effect.tick(level, chunk);
        }
    }

    /**
     * Each round goes once through every deck the score opens, most severe first, taking each card
     * whose cost still fits the score left. Rounds go on while any card fits, so a high score holds
     * several copies of a card. Cards disabled in the config are passed over.
     */
    private void deal(int score) {
        dealtFor = score;
        List<InstabilityManager.DeckType> decks = new ArrayList<>(InstabilityManager.getDecks());
        Collections.reverse(decks);
        List<String> hand = new ArrayList<>();
        int budget = score;
        boolean dealt = true;
        while (dealt) {
            dealt = false;
            for (InstabilityManager.DeckType deck : decks) {
                if (score < deck.threshold()) continue;
                for (String card : orders.getOrDefault(deck.name(), deck.cards())) {
                    int cost = InstabilityManager.getCardCost(card);
                    if (cost <= 0 || cost > budget || !WorldsInInkConfig.isInstabilityEffectAllowed(card)) continue;
                    hand.add(card);
                    budget -= cost;
                    dealt = true;
                }
            }
        }
        Map<String, Integer> next = count(hand);
        if (!next.equals(active)) {
            active = next;
            data.updateDeck(new Deck(HAND, hand));
        }
        buildEffects(score);
    }

    /** Every dealt copy of a card adds its effects once, for the score it was dealt at. */
    private void buildEffects(int score) {
        effects.clear();
        active.forEach((card, copies) -> {
            InstabilityManager.Card entry = InstabilityManager.getCard(card);
            if (entry == null) return;
            for (int i = 0; i < copies; i++) {
                entry.provider().addEffects(this, score);
            }
        });
    }
}
