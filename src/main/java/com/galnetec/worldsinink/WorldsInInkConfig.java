/*
 * Builds two NeoForge config specs in one static initializer and exposes the live values through
 * static fields and small lookup helpers. The common spec holds the link-effect and grammar lists
 * and the archivist house settings. It also has an `instability` section with a nested `baselines`
 * subsection holding one value per watched block group. The client spec holds only the label
 * toggle. The helpers read the current config values on each call, so edits to the config take
 * effect without rebuilding anything here.
 */
package com.galnetec.worldsinink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class WorldsInInkConfig {
    public static final ModConfigSpec COMMON_SPEC;
    public static final ModConfigSpec CLIENT_SPEC;

    // Link effect config.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_LINK_EFFECTS;

    /** Whether a link effect (by name) may be added by the Ink Mixer. */
    public static boolean isLinkEffectAllowed(String property) {
        // Exact, case-sensitive match against list entries, so `"Disarm"` listed blocks `"Disarm"`
        // but not `"disarm"`. An empty list allows every effect.
        return !DISABLED_LINK_EFFECTS.get().contains(property);
    }

    // Grammar config.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> GRAMMAR_EXCLUDED_SYMBOLS;

    /** Client-side config. */
    public static final ModConfigSpec.BooleanValue RENDER_LABELS;

    // Instability config.
    public static final ModConfigSpec.BooleanValue INSTABILITY_ENABLED;
    /** Whether villages can generate archivist houses. */
    public static final ModConfigSpec.BooleanValue ARCHIVIST_HOUSES;

    /**
     * Weight of archivist houses among a village's houses: 6 puts the house in
     * roughly half of all villages.
     */
    public static final ModConfigSpec.IntValue ARCHIVIST_HOUSE_WEIGHT;

    public static final ModConfigSpec.IntValue INSTABILITY_DIFFICULTY;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_INSTABILITY_EFFECTS;
    /**
     * Filled only in the static block, with one entry per key of `DEFAULT_BASELINES`.
     */
    private static final Map<String, ModConfigSpec.IntValue> INSTABILITY_BASELINES = new HashMap<>();

    /** Whether an instability card (e.g. "poison", "decaywhite") may be dealt. */
    public static boolean isInstabilityEffectAllowed(String card) {
        // Exact string match, so `"poison"` and `"poison,g"` are separate cards and must be listed
        // separately.
        return !DISABLED_INSTABILITY_EFFECTS.get().contains(card);
    }

    // Default baseline for each watched block group.
    private static final Map<String, Integer> DEFAULT_BASELINES = Map.ofEntries(
            Map.entry("coal", 200),
            Map.entry("copper", 200),
            Map.entry("lapis", 100),
            Map.entry("iron", 500),
            Map.entry("emerald", 100),
            Map.entry("redstone", 200),
            Map.entry("gold", 500),
            Map.entry("diamond", 1100),
            Map.entry("crystal", 0),
            Map.entry("glowstone", 0),
            Map.entry("quartz", 0));

    /** A group's baseline, or 0 for unknown keys. */
    public static int getInstabilityBaseline(String key) {
        // A key outside `DEFAULT_BASELINES`, such as `"netherite"`, has no config entry and yields
        // 0.
        ModConfigSpec.IntValue value = INSTABILITY_BASELINES.get(key);
        return value == null ? 0 : value.get();
    }

    /** Scales every age's instability by difficulty: 0 = 0.25x ... 3 = 1.75x. */
    public static float getInstabilityMultiplier() {
        // `defineInRange` limits difficulty to 0–3, so `default` covers only 2; for example,
        // difficulty 1 gives 0.5.
        return switch (INSTABILITY_DIFFICULTY.get()) {
            case 0 -> 0.25f;
            case 1 -> 0.5f;
            case 3 -> 1.75f;
            default -> 1.0f;
        };
    }

    static {
        // Definition order sets the layout of the common config file; `push`/`pop` open and close
        // its sections.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The `() -> ""` supplier gives the default for a newly added list element, and the
        // validator accepts any `String` entry.
        DISABLED_LINK_EFFECTS = builder
                .comment("Link effects (by name, e.g. \"Disarm\") that the Ink Mixer will never add to a link panel.")
                .defineListAllowEmpty("disabledLinkEffects",
                        List.of(),
                        () -> "",
                        o -> o instanceof String);

        GRAMMAR_EXCLUDED_SYMBOLS = builder
                .comment("Symbols (e.g. \"worldsinink:starfissure\") that only appear in an age when written "
                        + "in its book; the grammar never adds them when filling in the rest of an age.")
                .defineListAllowEmpty("grammarExcludedSymbols",
                        List.of("worldsinink:starfissure"),
                        () -> "",
                        o -> o instanceof String);

        ARCHIVIST_HOUSES = builder
                .comment("Whether villages can generate an archivist house "
                        + "(a small library with an archivist, lecterns and a Writing Desk).")
                .define("archivistHouses", true);

        ARCHIVIST_HOUSE_WEIGHT = builder
                .comment("How common archivist houses are among a village's houses. Each village house list "
                        + "weighs about 70 to 90 in all; 6 puts an archivist house in about half of all villages.")
                .defineInRange("archivistHouseWeight", 6, 1, 100);

        builder.push("instability");
        INSTABILITY_ENABLED = builder
                .comment("Whether unstable ages suffer instability effects and decay.")
                .define("enabled", true);
        INSTABILITY_DIFFICULTY = builder
                .comment("Scales every age's instability: 0 = x0.25, 1 = x0.5, 2 = x1, 3 = x1.75.")
                .defineInRange("difficulty", 2, 0, 3);
        DISABLED_INSTABILITY_EFFECTS = builder
                .comment("Instability cards (e.g. \"poison\", \"poison,g\", \"decaywhite\", \"explosions\") "
                        + "that are never dealt.")
                .defineListAllowEmpty("disabledEffects",
                        List.of(),
                        () -> "",
                        o -> o instanceof String);
        builder.comment("How much of each watched block a normal age holds. Only blocks beyond this add instability.")
                .push("baselines");
        // `Map.ofEntries` has no defined iteration order, so copying into a `TreeMap` writes the
        // baselines alphabetically (coal, copper, crystal, diamond, …) in a stable order. Each
        // value accepts 0 up to `Integer.MAX_VALUE`.
        new TreeMap<>(DEFAULT_BASELINES).forEach((key, defaultValue) ->
                INSTABILITY_BASELINES.put(key, builder.defineInRange(key, defaultValue, 0, Integer.MAX_VALUE)));
        // Pops both `baselines` and `instability`, returning the builder to the top level before
        // the spec is built.
        builder.pop(2);

        COMMON_SPEC = builder.build();

        // A separate builder keeps `renderLabels` out of the common spec and in the client-only
        // file.
        ModConfigSpec.Builder clientBuilder = new ModConfigSpec.Builder();
        RENDER_LABELS = clientBuilder
                .comment("Show the name of a book's destination above book displays and dropped books.")
                .define("renderLabels", false);
        CLIENT_SPEC = clientBuilder.build();
    }

    /**
     * Only static members, so no instances are made.
     */
    private WorldsInInkConfig() {}
}
