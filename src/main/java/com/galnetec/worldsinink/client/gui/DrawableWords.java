/*
 * Resolves a poem word to an array of component cell indices through one static map, filled at
 * class load with fixed words and the number keys 0 to 25. Lookups lowercase the word first, so
 * matching ignores case. A word not in the map is generated from a Random seeded by its hash and
 * then stored, so later lookups return the same Word instance.
 */
package com.galnetec.worldsinink.client.gui;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

/**
 * Maps a symbol poem word to the cells of the symbol component sheet that
 * draw it. Unknown words get a component set generated from their hash, so
 * the same word always looks the same.
 */
public final class DrawableWords {

	/** A word reduced to the component cells that draw it. */
	public record Word(int[] components) {}

	/**
	 * Keys are always lowercase, and the map grows by one entry for each distinct unknown word
	 * that is looked up.
	 */
	private static final Map<String, Word> WORDS = new HashMap<>();

	static {
		word("Nature", 5, 6, 8, 10, 11, 12, 15, 16, 17, 22);
		word("Love", 4, 6, 9, 10, 11, 14, 16, 17, 19, 20);
		word("Force", 4, 5, 8, 16, 17, 19);
		word("Transform", 4, 5, 6, 8, 11, 14, 18, 20, 21);
		word("Change", 4, 7, 10, 11, 12, 16, 17, 18, 19, 21);
		word("Machine", 4, 6, 7, 8, 14, 17, 18, 20, 21);
		word("Future", 4, 5, 8, 12, 14, 15, 18, 19, 20);
		word("Cycle", 4, 5, 7, 16, 17, 18);
		word("Merge", 4, 5, 6, 7, 16, 19, 20, 21);
		word("Dependence", 4, 7, 8, 12, 13, 14, 15, 19, 20, 23);
		word("Void", 4, 5, 6, 16, 17, 18, 23);
		word("Energy", 4, 5, 9, 13, 16, 18, 19, 22, 23);
		word("Mutual", 7, 8, 11, 15, 17, 18, 21);
		word("Contradict", 6, 12, 13, 17, 18, 20, 21, 22, 23);
		word("Power", 5, 8, 9, 10, 22, 23);
		word("Possibility", 4, 6, 8, 9, 10, 14, 16, 17, 19, 20, 23);
		word("Convey", 4, 6, 9, 14, 15, 19, 22, 23);
		word("Encourage", 5, 6, 9, 13, 14, 18, 20, 21, 22, 23);
		word("Wisdom", 5, 7, 8, 9, 10, 13, 14, 19, 23);
		word("Dynamic", 4, 5, 6, 12, 13, 17, 18, 22, 23);
		word("Intelligence", 4, 9, 12, 13, 15, 18, 19, 20, 21);
		word("Entropy", 4, 6, 9, 10, 13, 14, 15, 16, 17, 18, 23);
		word("Society", 4, 5, 6, 7, 8, 11, 14, 15, 17, 18, 20, 21);
		word("Chaos", 4, 6, 9, 11, 12, 13, 18, 23);
		word("Growth", 4, 5, 6, 12, 13, 15, 21, 22, 23);
		word("Civilization", 4, 8, 9, 11, 14, 15, 17, 18, 20, 21, 23);
		word("Spur", 5, 9, 13, 14, 16, 20, 21, 22, 23);
		word("Infinite", 5, 6, 8, 19, 20, 21, 22, 23);
		word("Motion", 6, 7, 9, 16, 19, 20, 21);
		word("Harmony", 5, 7, 9, 10, 14, 15, 16, 19, 20, 21);
		word("Resurrect", 5, 7, 8, 9, 12, 13, 14, 15, 19, 23);
		word("Weave", 8, 10, 13, 14, 20, 21, 22, 23);
		word("Rebirth", 4, 5, 6, 9, 10, 14, 16, 17, 19, 23);
		word("Control", 4, 6, 9, 10, 13, 19, 22, 23);
		word("Sacrifice", 5, 7, 9, 10, 14, 15, 17, 19);
		word("Time", 4, 5, 7, 12, 13, 19, 20, 21, 22, 23);
		word("Constraint", 5, 6, 9, 11, 13, 20, 22, 23);
		word("Inhibit", 10, 11, 12, 15, 18, 19, 20, 23);
		word("Creativity", 6, 8, 9, 12, 13, 14, 18, 20, 21, 22, 23);
		word("Stimulate", 4, 5, 8, 9, 12, 13, 15, 20, 21, 22);
		word("Momentum", 6, 7, 12, 13, 17, 18, 19, 20, 23);
		word("Balance", 4, 6, 9, 10, 16, 19);
		word("Resilience", 5, 6, 16, 17, 18, 19, 20, 23);
		word("Flow", 4, 7, 12, 13, 17, 18);
		word("Believe", 5, 6, 9, 10, 20, 22, 23);
		word("Tradition", 4, 6, 7, 8, 9, 14, 17, 18, 20);
		word("Nurture", 4, 7, 8, 12, 13, 15, 19, 21, 22);
		word("Honor", 4, 6, 9, 10, 18, 20, 21);
		word("Form", 4, 6, 8, 9, 10, 11, 13, 14, 16, 23);
		word("Question", 4, 11, 13, 19, 20, 21, 22, 23);
		word("Static", 4, 6, 8, 11, 13, 14, 15, 19, 23);
		word("Exist", 4, 5, 6, 9, 13, 16, 17, 19, 20, 23);
		word("Elevate", 5, 6, 9, 10, 19, 20, 21, 22, 23);
		word("Survival", 5, 6, 8, 9, 16, 17, 18, 19, 23);
		word("System", 10, 12, 14, 15, 16, 20, 21, 22);
		word("Remember", 4, 6, 13, 16, 19, 20);
		word("Sustain", 6, 16, 19, 20, 21, 23);
		word("Ethereal", 4, 6, 8, 13, 14, 16, 18, 21, 23);
		word("Discover", 4, 5, 8, 10, 12, 13, 14, 16, 22);
		word("Explore", 6, 8, 12, 13, 20, 21, 23);
		word("Chain", 4, 5, 6, 7, 24, 25, 27, 33, 34, 35, 40, 41, 42, 43);
		word("Image", 7, 8, 9, 10, 11, 19, 21, 23);
		word("Celestial", 6, 8, 9, 10, 14, 18, 20, 21, 22, 23, 24);
		word("Terrain", 6, 10, 12, 13, 16, 19, 24, 25, 27);
		word("Order", 11, 14, 15, 17, 20, 21);
		// Number words are keyed by their decimal digits, which lowercasing leaves unchanged, so
		// get("17") finds the entry built by number(17).
		for (int i = 0; i < 26; i++) WORDS.put(Integer.toString(i), new Word(number(i)));
	}

	private DrawableWords() {}

	/**
	 * Returns null only for a null word. Any other string yields a Word, either registered or
	 * generated once and cached.
	 */
	public static @Nullable Word get(@Nullable String word) {
		if (word == null) return null;
		return WORDS.computeIfAbsent(word.toLowerCase(Locale.ROOT), DrawableWords::generate);
	}

	private static Word generate(String word) {
		// Seeding with the lowercased word's hashCode makes the draws repeat for the same word,
		// whatever case the caller used.
		Random rand = new Random(word.hashCode());
		int max = 20;
		// Length falls in 3 to 12 and each component in 4 to 23. The length draw happens even for
		// easter words, so their component draws start after it.
		int len = rand.nextInt(10) + 3;
		// The word is already lowercased, so any word starting with easter in any case gets
		// exactly four components from 4 to 11.
		if (word.startsWith("easter")) {
			len = 4;
			max = 8;
		}
		int[] comp = new int[len];
		// Draws are independent, so a generated word can repeat a component.
		for (int i = 0; i < len; i++) comp[i] = rand.nextInt(max) + 4;
		return new Word(comp);
	}

	private static void word(String word, int... components) {
		// Lowercasing here matches the lowercased key used in get, and registering the same word
		// twice keeps the later components.
		WORDS.put(word.toLowerCase(Locale.ROOT), new Word(components));
	}

	/** The cells that spell a number from 0 to 25: a mark for the fives and one for the rest. */
	private static int[] number(int index) {
		// Zero, and 25 or more, each map to a single dedicated cell rather than a fives-and-units
		// pair.
		if (index == 0) return new int[]{1};
		if (index >= 25) return new int[]{2};
		// For example, 17 gives decade 62 and units 17 % 5 + 55 = 57, so {62, 57}; 10 gives {61}
		// alone and 3 gives {58} alone.
		int decade = index >= 20 ? 63 : index >= 15 ? 62 : index >= 10 ? 61 : index >= 5 ? 60 : 0;
		int units = index % 5 > 0 ? index % 5 + 55 : 0;
		if (decade > 0) return units > 0 ? new int[]{decade, units} : new int[]{decade};
		return new int[]{units};
	}

}
