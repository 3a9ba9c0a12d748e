package com.galnetec.worldsinink.api.grammar;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.symbol.BlockCategory;

import net.minecraft.resources.Identifier;

/**
 * Tokens of the age grammar that symbols may name in their rules. Every token here is expanded
 * through rules; symbol ids are the terminals. The block tokens are the categories' grammar
 * bindings, so a block usable in a category is a choice for that category's token.
 */
public final class GrammarData {

    private GrammarData() {
    }

    // Sections of an age
    public static final Identifier TERRAIN = id("terrain");
    public static final Identifier BIOMECONTROLLER = id("biomecontroller");
    public static final Identifier WEATHER = id("weather");
    public static final Identifier LIGHTING = id("lighting");
    public static final Identifier SUN = id("sun");
    public static final Identifier MOON = id("moon");
    public static final Identifier STARFIELD = id("starfield");
    public static final Identifier VISUAL_EFFECT = id("visualeffect");
    public static final Identifier EFFECT = id("effect");
    public static final Identifier FEATURE_LARGE = id("featurelarge");
    public static final Identifier FEATURE_MEDIUM = id("featuremedium");
    public static final Identifier FEATURE_SMALL = id("featuresmall");

    // Modifiers: a BASIC token is one modifier symbol, a SEQ token a run of them
    public static final Identifier ANGLE_BASIC = id("anglebasic");
    public static final Identifier ANGLE_SEQ = id("angleseq");
    public static final Identifier PHASE_BASIC = id("phasebasic");
    public static final Identifier PHASE_SEQ = id("phaseseq");
    public static final Identifier PERIOD_BASIC = id("periodbasic");
    public static final Identifier PERIOD_SEQ = id("periodseq");
    public static final Identifier COLOR_BASIC = id("colorbasic");
    public static final Identifier COLOR_SEQ = id("colorseq");
    public static final Identifier GRADIENT_BASIC = id("gradientbasic");
    public static final Identifier GRADIENT_SEQ = id("gradientseq");
    public static final Identifier SUNSET = id("sunset");
    public static final Identifier SUNSET_UNCOMMON = id("sunsetuncommon");
    public static final Identifier BIOME = id("biome");
    public static final Identifier BIOME_LIST = id("biomelist");

    // Blocks
    public static final Identifier BLOCK_FLUID = BlockCategory.FLUID.getGrammarBinding();
    public static final Identifier BLOCK_GAS = BlockCategory.GAS.getGrammarBinding();
    public static final Identifier BLOCK_TERRAIN = BlockCategory.TERRAIN.getGrammarBinding();
    public static final Identifier BLOCK_STRUCTURE = BlockCategory.STRUCTURE.getGrammarBinding();
    public static final Identifier BLOCK_CRYSTAL = BlockCategory.CRYSTAL.getGrammarBinding();
    public static final Identifier BLOCK_SEA = BlockCategory.SEA.getGrammarBinding();

    private static Identifier id(String name) {
        return WorldsInInk.id(name);
    }
}
