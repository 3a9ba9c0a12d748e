/*
 * Attaches grammar rules to age symbols that are already registered. Each rule names the category
 * it produces, an Integer priority (sometimes null), and a pattern of categories that ends with
 * the symbol's own id. initialize looks each symbol up through SymbolManager, so it must run after
 * those symbols are registered. Any symbol not found as a SymbolBase gets no rule.
 */
package com.galnetec.worldsinink.data;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.grammar.GrammarData;
import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.grammar.Rule;
import com.galnetec.worldsinink.symbol.SymbolBase;
import com.galnetec.worldsinink.symbol.SymbolManager;

import net.minecraft.resources.Identifier;

/**
 * Holds only static helpers. The private constructor keeps it from being instantiated.
 */
public final class SymbolRules {

	private SymbolRules() {}

	/**
	 * Builds every id here through WorldsInInk.id, so symbol names and pattern ids share one
	 * namespace.
	 */
	private static Identifier id(String name) { return WorldsInInk.id(name); }

	/**
	 * Adds one rule to the symbol called name; result is the category the rule yields, and pattern
	 * is passed to Rule.of in the order given.
	 */
	private static void add(String name, Integer priority, Identifier result, Identifier... pattern) {
		AgeSymbol sym = SymbolManager.getAgeSymbol(id(name));
		// The lookup result is used only when it is a SymbolBase, because only that type exposes
		// addRule. A null result fails instanceof as well, so that rule is dropped without notice.
		if (sym instanceof SymbolBase base) {
			// Each call adds another rule, so calling add twice for one symbol gives it two rules
			// rather than replacing the first.
			base.addRule(Rule.of(priority, result, pattern));
		}
	}

	/**
	 * Call this only once per run: a second call would add every rule again to the same symbols.
	 */
	public static void initialize() {
		// ---- Angles ----
		add("modnorth", 1, GrammarData.ANGLE_BASIC, id("modnorth"));
		// Single-element patterns like these mean the symbol alone yields the basic category, here
		// ANGLE_BASIC.
		add("modsouth", 1, GrammarData.ANGLE_BASIC, id("modsouth"));
		add("modeast", 1, GrammarData.ANGLE_BASIC, id("modeast"));
		add("modwest", 1, GrammarData.ANGLE_BASIC, id("modwest"));

		// ---- Phases ----
		add("modrising", 1, GrammarData.PHASE_BASIC, id("modrising"));
		add("modnoon", 1, GrammarData.PHASE_BASIC, id("modnoon"));
		add("modsetting", 1, GrammarData.PHASE_BASIC, id("modsetting"));
		add("modend", 1, GrammarData.PHASE_BASIC, id("modend"));

		// ---- Periods ----
		add("modzero", 2, GrammarData.PERIOD_BASIC, id("modzero"));
		add("modhalf", 1, GrammarData.PERIOD_BASIC, id("modhalf"));
		add("modfull", 1, GrammarData.PERIOD_BASIC, id("modfull"));
		add("moddouble", 1, GrammarData.PERIOD_BASIC, id("moddouble"));

		// For example, the modgradient symbol gets a priority-1 rule yielding GRADIENT_BASIC from
		// the pattern COLOR_SEQ, PERIOD_SEQ, then modgradient's own id.
		add("modgradient", 1, GrammarData.GRADIENT_BASIC,
				GrammarData.COLOR_SEQ, GrammarData.PERIOD_SEQ, id("modgradient"));

		// SUNSET_EXT and the other unqualified GrammarRules constants come from this package,
		// since GrammarRules has no import.
		add("colorhorizon", 2, GrammarData.SUNSET,
				GrammarRules.SUNSET_EXT, GrammarData.GRADIENT_SEQ, id("colorhorizon"));

		add("nosea", 2, GrammarData.BLOCK_SEA, id("nosea"));

		// Every weather symbol yields WEATHER with priority 2, except weathernorm, which uses 1.
		add("weatheroff", 2, GrammarData.WEATHER, id("weatheroff"));
		add("weatherstorm", 2, GrammarData.WEATHER, id("weatherstorm"));
		add("weathersnow", 2, GrammarData.WEATHER, id("weathersnow"));
		add("weatherrain", 2, GrammarData.WEATHER, id("weatherrain"));
		add("weathercloudy", 2, GrammarData.WEATHER, id("weathercloudy"));
		add("weatheron", 2, GrammarData.WEATHER, id("weatheron"));
		add("weatherslow", 2, GrammarData.WEATHER, id("weatherslow"));
		add("weathernorm", 1, GrammarData.WEATHER, id("weathernorm"));
		add("weatherfast", 2, GrammarData.WEATHER, id("weatherfast"));

		// terrainvoid is the only terrain rule whose pattern has no BLOCK_TERRAIN or BLOCK_SEA
		// part before the symbol.
		add("terrainvoid", 3, GrammarData.TERRAIN, id("terrainvoid"));
		// The other terrain rules all take a terrain block and then a sea block before the symbol,
		// in that order.
		add("terrainnormal", 1, GrammarData.TERRAIN,
				GrammarData.BLOCK_TERRAIN, GrammarData.BLOCK_SEA, id("terrainnormal"));
		add("terrainamplified", 3, GrammarData.TERRAIN,
				GrammarData.BLOCK_TERRAIN, GrammarData.BLOCK_SEA, id("terrainamplified"));
		add("terrainnether", 3, GrammarData.TERRAIN,
				GrammarData.BLOCK_TERRAIN, GrammarData.BLOCK_SEA, id("terrainnether"));
		add("terrainflat", 2, GrammarData.TERRAIN,
				GrammarData.BLOCK_TERRAIN, GrammarData.BLOCK_SEA, id("terrainflat"));
		add("terrainend", 3, GrammarData.TERRAIN,
				GrammarData.BLOCK_TERRAIN, GrammarData.BLOCK_SEA, id("terrainend"));

		add("lightingnormal", 1, GrammarData.LIGHTING, id("lightingnormal"));
		add("lightingdark", 2, GrammarData.LIGHTING, id("lightingdark"));
		add("lightingbright", 2, GrammarData.LIGHTING, id("lightingbright"));

		// Sky, fog and cloud colours take a GRADIENT_SEQ, while grass, foliage and water take a
		// plain COLOR_SEQ.
		add("colorfog", 3, GrammarData.VISUAL_EFFECT, GrammarData.GRADIENT_SEQ, id("colorfog"));
		add("colorskynight", 3, GrammarData.VISUAL_EFFECT, GrammarData.GRADIENT_SEQ, id("colorskynight"));
		add("colorsky", 3, GrammarData.VISUAL_EFFECT, GrammarData.GRADIENT_SEQ, id("colorsky"));
		add("colorcloud", 3, GrammarData.VISUAL_EFFECT, GrammarData.GRADIENT_SEQ, id("colorcloud"));
		add("colorgrass", 3, GrammarData.VISUAL_EFFECT, GrammarData.COLOR_SEQ, id("colorgrass"));
		add("colorfoliage", 3, GrammarData.VISUAL_EFFECT, GrammarData.COLOR_SEQ, id("colorfoliage"));
		add("colorwater", 3, GrammarData.VISUAL_EFFECT, GrammarData.COLOR_SEQ, id("colorwater"));

		// The nat variants take no argument sequence and yield VISUAL_EFFECT with priority 2.
		add("colorfognat", 2, GrammarData.VISUAL_EFFECT, id("colorfognat"));
		add("colorskynat", 2, GrammarData.VISUAL_EFFECT, id("colorskynat"));
		add("colorcloudnat", 2, GrammarData.VISUAL_EFFECT, id("colorcloudnat"));
		add("colorgrassnat", 2, GrammarData.VISUAL_EFFECT, id("colorgrassnat"));
		add("colorfoliagenat", 2, GrammarData.VISUAL_EFFECT, id("colorfoliagenat"));
		add("colorwaternat", 2, GrammarData.VISUAL_EFFECT, id("colorwaternat"));

		add("nohorizon", 2, GrammarData.VISUAL_EFFECT, id("nohorizon"));


		// rainbow takes an ANGLE_SEQ and uses priority 4, the highest in the visual group.
		add("rainbow", 4, GrammarData.VISUAL_EFFECT, GrammarData.ANGLE_SEQ, id("rainbow"));

		// These effect rules pass a null priority, which is why the parameter is an Integer and
		// not an int.
		add("envscorch", null, GrammarData.EFFECT, id("envscorch"));
		add("envmeteor", null, GrammarData.EFFECT, id("envmeteor"));
		// envlightning is the only effect rule with an argument, a GRADIENT_SEQ.
		add("envlightning", null, GrammarData.EFFECT, GrammarData.GRADIENT_SEQ, id("envlightning"));
		add("envexplosions", null, GrammarData.EFFECT, id("envexplosions"));
		add("envaccel", null, GrammarData.EFFECT, id("envaccel"));

		add("starsendsky", 4, GrammarData.STARFIELD, GrammarData.GRADIENT_SEQ, id("starsendsky"));
		// starsnormal and starstwinkle use the same three-sequence pattern: gradient, then period,
		// then angle.
		add("starsnormal", 1, GrammarData.STARFIELD,
				GrammarData.GRADIENT_SEQ, GrammarData.PERIOD_SEQ, GrammarData.ANGLE_SEQ, id("starsnormal"));
		add("starstwinkle", 2, GrammarData.STARFIELD,
				GrammarData.GRADIENT_SEQ, GrammarData.PERIOD_SEQ, GrammarData.ANGLE_SEQ, id("starstwinkle"));
		add("starsdark", 3, GrammarData.STARFIELD, id("starsdark"));
		// sunnormal takes SUNSET, while moonnormal takes SUNSET_UNCOMMON; both then take period,
		// angle and phase sequences.
		add("sunnormal", 1, GrammarData.SUN,
				GrammarData.SUNSET, GrammarData.PERIOD_SEQ, GrammarData.ANGLE_SEQ, GrammarData.PHASE_SEQ, id("sunnormal"));
		add("sundark", 3, GrammarData.SUN, id("sundark"));
		add("moonnormal", 1, GrammarData.MOON,
				GrammarData.SUNSET_UNCOMMON, GrammarData.PERIOD_SEQ, GrammarData.ANGLE_SEQ, GrammarData.PHASE_SEQ, id("moonnormal"));
		add("moondark", 3, GrammarData.MOON, id("moondark"));

		add("bioconnative", 1, GrammarData.BIOMECONTROLLER, id("bioconnative"));
		// bioconsingle needs one BIOME. The tiled and grid controllers take a BIOME_LIST plus one
		// BIOME, and the sized ones take a list plus two.
		add("bioconsingle", 1, GrammarData.BIOMECONTROLLER, GrammarData.BIOME, id("bioconsingle"));
		add("biocontiled", 2, GrammarData.BIOMECONTROLLER,
				GrammarData.BIOME_LIST, GrammarData.BIOME, id("biocontiled"));
		add("biocongrid", 2, GrammarData.BIOMECONTROLLER,
				GrammarData.BIOME_LIST, GrammarData.BIOME, id("biocongrid"));
		add("biocontiny", 2, GrammarData.BIOMECONTROLLER,
				GrammarData.BIOME_LIST, GrammarData.BIOME, GrammarData.BIOME, id("biocontiny"));
		add("bioconsmall", 2, GrammarData.BIOMECONTROLLER,
				GrammarData.BIOME_LIST, GrammarData.BIOME, GrammarData.BIOME, id("bioconsmall"));
		add("bioconmedium", 1, GrammarData.BIOMECONTROLLER,
				GrammarData.BIOME_LIST, GrammarData.BIOME, GrammarData.BIOME, id("bioconmedium"));
		add("bioconlarge", 2, GrammarData.BIOMECONTROLLER,
				GrammarData.BIOME_LIST, GrammarData.BIOME, GrammarData.BIOME, id("bioconlarge"));
		add("bioconhuge", 2, GrammarData.BIOMECONTROLLER,
				GrammarData.BIOME_LIST, GrammarData.BIOME, GrammarData.BIOME, id("bioconhuge"));

		// floatislands takes a BIOME and then a structure block; tendrils takes only the structure
		// block.
		add("floatislands", 4, GrammarData.FEATURE_LARGE,
				GrammarData.BIOME, GrammarData.BLOCK_STRUCTURE, id("floatislands"));
		add("tendrils", 4, GrammarData.FEATURE_LARGE,
				GrammarData.BLOCK_STRUCTURE, id("tendrils"));

		add("skylands", 5, GrammarData.FEATURE_LARGE, id("skylands"));
		add("caves", 1, GrammarData.FEATURE_LARGE, id("caves"));
		// denseores is the one large feature given a null priority.
		add("denseores", null, GrammarData.FEATURE_LARGE, id("denseores"));
		add("hugetrees", 2, GrammarData.FEATURE_LARGE, id("hugetrees"));

		add("netherfort", 2, GrammarData.FEATURE_MEDIUM, id("netherfort"));
		add("villages", 1, GrammarData.FEATURE_MEDIUM, id("villages"));
		add("strongholds", 1, GrammarData.FEATURE_MEDIUM, id("strongholds"));
		add("mineshafts", 1, GrammarData.FEATURE_MEDIUM, id("mineshafts"));
		add("ravines", 1, GrammarData.FEATURE_MEDIUM, id("ravines"));
		add("termodspheres", 3, GrammarData.FEATURE_MEDIUM,
				GrammarData.BLOCK_STRUCTURE, id("termodspheres"));
		add("dungeons", 2, GrammarData.FEATURE_MEDIUM, id("dungeons"));
		add("genspikes", 3, GrammarData.FEATURE_MEDIUM, GrammarData.BLOCK_STRUCTURE, id("genspikes"));

		add("starfissure", 3, GrammarData.FEATURE_SMALL, id("starfissure"));
		add("obelisks", 3, GrammarData.FEATURE_SMALL, GrammarData.BLOCK_STRUCTURE, id("obelisks"));
		// Surface lakes take a GrammarData fluid block, but deep lakes take
		// GrammarRules.BLOCK_NONSOLID.
		add("lakessurface", 1, GrammarData.FEATURE_SMALL, GrammarData.BLOCK_FLUID, id("lakessurface"));
		add("lakesdeep", 1, GrammarData.FEATURE_SMALL, GrammarRules.BLOCK_NONSOLID, id("lakesdeep"));
		add("cryform", 3, GrammarData.FEATURE_SMALL, GrammarData.BLOCK_CRYSTAL, id("cryform"));

		// ---- Feature dummies ----
		add("featurelargedummy", 5,
				GrammarRules.FEATURELARGES0, GrammarRules.FEATURE_LARGE_EXT, id("featurelargedummy"));
		// Each dummy first gets a rule yielding its S0 category from an EXT category plus itself;
		// large and medium use priority 5, small uses null.
		add("featuremediumdummy", 5,
				GrammarRules.FEATUREMEDIUMS0, GrammarRules.FEATURE_MEDIUM_EXT, id("featuremediumdummy"));
		add("featuresmalldummy", null,
				GrammarRules.FEATURESMALLS0, GrammarRules.FEATURE_SMALL_EXT, id("featuresmalldummy"));
		// A second rule is then added to each dummy so that it also yields its EXT category from
		// that same EXT category plus itself, with a null priority.
		add("featurelargedummy", null, GrammarRules.FEATURE_LARGE_EXT, id("featurelargedummy"));
		add("featuremediumdummy", null, GrammarRules.FEATURE_MEDIUM_EXT, id("featuremediumdummy"));
		add("featuresmalldummy", null, GrammarRules.FEATURE_SMALL_EXT, id("featuresmalldummy"));
	}
}
