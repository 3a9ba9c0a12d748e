package com.galnetec.worldsinink.data;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.grammar.GrammarData;
import com.galnetec.worldsinink.grammar.GrammarGenerator;
import com.galnetec.worldsinink.grammar.Rule;

import net.minecraft.resources.Identifier;

/**
 * The productions that belong to no symbol: ROOT lists the sections of an age, and the rest
 * build the runs of modifiers and features. Symbols supply the productions that end in their
 * own ids (see SymbolRules).
 *
 * Runs are written left-recursive (X -> X item), so a written run is matched from its end, next
 * to the symbol that takes it. A lower rank is a more common choice.
 */
public final class GrammarRules {

    private GrammarRules() {
    }

    public static final Identifier ROOT = id("root");

    public static final Identifier SUNSET_EXT = id("sunsetext");
    public static final Identifier BLOCK_NONSOLID = id("blocknonsolid");
    public static final Identifier VISUAL_EFFECTS = id("visualeffects");
    public static final Identifier EFFECTS = id("effects");

    /**
     * Each feature size is an S0 token holding an EXT run. A feature dummy written on its own
     * fills the run, so no random features of that size are added.
     */
    public static final Identifier FEATURELARGES0 = id("featurelarges0");
    public static final Identifier FEATURE_LARGE_EXT = id("featurelargeext");
    public static final Identifier FEATUREMEDIUMS0 = id("featuremediums0");
    public static final Identifier FEATURE_MEDIUM_EXT = id("featuremediumext");
    public static final Identifier FEATURESMALLS0 = id("featuresmalls0");
    public static final Identifier FEATURE_SMALL_EXT = id("featuresmallext");

    private static Identifier id(String name) {
        return WorldsInInk.id(name);
    }

    private static void add(Integer rank, Identifier parent, Identifier... values) {
        GrammarGenerator.registerRule(Rule.of(rank, parent, values));
    }

    /**
     * A run of items that is empty by default.
     */
    private static void run(Identifier seq, Identifier item, int emptyRank, int moreRank) {
        add(emptyRank, seq);
        add(moreRank, seq, seq, item);
    }

    public static void register() {
        // Sections in the order their symbols are listed: terrain and biomes first, then the
        // lighting, weather and features, and the sky last.
        add(1, ROOT,
                GrammarData.TERRAIN, GrammarData.BIOMECONTROLLER, GrammarData.LIGHTING, GrammarData.WEATHER,
                FEATURELARGES0, FEATUREMEDIUMS0, FEATURESMALLS0,
                GrammarData.SUN, GrammarData.MOON, GrammarData.STARFIELD, VISUAL_EFFECTS, EFFECTS);

        run(GrammarData.ANGLE_SEQ, GrammarData.ANGLE_BASIC, 1, 3);
        run(GrammarData.PHASE_SEQ, GrammarData.PHASE_BASIC, 1, 3);
        run(GrammarData.PERIOD_SEQ, GrammarData.PERIOD_BASIC, 1, 3);
        run(GrammarData.GRADIENT_SEQ, GrammarData.GRADIENT_BASIC, 1, 2);
        run(GrammarData.BIOME_LIST, GrammarData.BIOME, 1, 2);
        // A color run always holds at least one color.
        add(1, GrammarData.COLOR_SEQ, GrammarData.COLOR_BASIC);
        add(3, GrammarData.COLOR_SEQ, GrammarData.COLOR_SEQ, GrammarData.COLOR_BASIC);

        // Sunsets are optional and may chain: colorhorizon appends to the sunset before it.
        add(1, GrammarData.SUNSET);
        add(1, SUNSET_EXT);
        add(3, SUNSET_EXT, GrammarData.SUNSET);
        add(1, GrammarData.SUNSET_UNCOMMON);
        add(3, GrammarData.SUNSET_UNCOMMON, GrammarData.SUNSET);

        add(1, BLOCK_NONSOLID, GrammarData.BLOCK_FLUID);
        add(2, BLOCK_NONSOLID, GrammarData.BLOCK_GAS);

        run(VISUAL_EFFECTS, GrammarData.VISUAL_EFFECT, 1, 2);
        run(EFFECTS, GrammarData.EFFECT, 1, 2);

        add(1, FEATURELARGES0, FEATURE_LARGE_EXT);
        add(1, FEATUREMEDIUMS0, FEATURE_MEDIUM_EXT);
        add(1, FEATURESMALLS0, FEATURE_SMALL_EXT);
        run(FEATURE_LARGE_EXT, GrammarData.FEATURE_LARGE, 1, 1);
        run(FEATURE_MEDIUM_EXT, GrammarData.FEATURE_MEDIUM, 1, 1);
        run(FEATURE_SMALL_EXT, GrammarData.FEATURE_SMALL, 1, 1);
    }
}
