/*
 * Persists named lists of card ids as world saved data. CODEC converts through a CompoundTag
 * holding a Decks list, where each entry carries a Name string and a Cards list of strings.
 */
package com.galnetec.worldsinink.instability;

import com.mojang.serialization.Codec;
import com.galnetec.worldsinink.WorldsInInk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class InstabilitySavedData extends SavedData {

    public static final String ID = "worldsinink_instability";
    public static final Codec<InstabilitySavedData> CODEC = CompoundTag.CODEC.xmap(InstabilitySavedData::load, data -> data.save(new CompoundTag()));
    public static final SavedDataType<InstabilitySavedData> TYPE = new SavedDataType<>(WorldsInInk.id("instability"), InstabilitySavedData::new, CODEC);

    private final Map<String, List<String>> decks = new HashMap<>();

    /**
     * Unknown names give an empty immutable list; known names give the stored list itself.
     */
    public List<String> getDeck(String name) {
        return decks.getOrDefault(name, List.of());
    }

    /**
     * Stores a copy of the deck's cards under its name, replacing any earlier entry, and marks the
     * data dirty so it is written on the next save.
     */
    public void updateDeck(Deck deck) {
        decks.put(deck.getName(), new ArrayList<>(deck.getCards()));
        setDirty();
    }

    /**
     * Missing or mistyped entries read as empty lists or empty strings instead of failing, and
     * when two entries share a name only the later one is kept.
     */
    private static InstabilitySavedData load(CompoundTag tag) {
        InstabilitySavedData data = new InstabilitySavedData();
        ListTag list = tag.getListOrEmpty("Decks");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag deck = list.getCompoundOrEmpty(i);
            List<String> cards = new ArrayList<>();
            ListTag cardlist = deck.getListOrEmpty("Cards");
            for (int j = 0; j < cardlist.size(); j++) {
                cards.add(cardlist.getStringOr(j, ""));
            }
            data.decks.put(deck.getStringOr("Name", ""), cards);
        }
        return data;
    }

    public CompoundTag save(CompoundTag tag) {
        ListTag list = new ListTag();
        decks.forEach((name, cards) -> {
            CompoundTag deck = new CompoundTag();
            deck.putString("Name", name);
            ListTag cardlist = new ListTag();
            cards.forEach(card -> cardlist.add(StringTag.valueOf(card)));
            deck.put("Cards", cardlist);
            list.add(deck);
        });
        tag.put("Decks", list);
        return tag;
    }
}
