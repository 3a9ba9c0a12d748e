/*
 * Builds the full catalogue of symbols. initialize creates each symbol with an identifier from the
 * id helper. register then attaches a four-word poem and hands the symbol, with a card rank, to
 * SymbolManager. Symbols are registered in call order: first the modifier symbols from
 * ModSymbolsModifiers, then the colour, celestial, biome, lighting and modifier symbols here, then
 * the feature set from ModSymbolsFeatures, then weather and terrain. Each call to initialize
 * builds and registers every symbol again.
 */
package com.galnetec.worldsinink.data;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.symbol.SymbolBase;
import com.galnetec.worldsinink.symbol.SymbolManager;
import com.galnetec.worldsinink.symbol.modifiers.SymbolAngle;
import com.galnetec.worldsinink.symbol.modifiers.SymbolClear;
import com.galnetec.worldsinink.symbol.modifiers.SymbolGradient;
import com.galnetec.worldsinink.symbol.modifiers.SymbolHorizonColor;
import com.galnetec.worldsinink.symbol.modifiers.SymbolLength;
import com.galnetec.worldsinink.symbol.modifiers.SymbolNoSea;
import com.galnetec.worldsinink.symbol.modifiers.SymbolPhase;
import com.galnetec.worldsinink.symbol.symbols.SymbolBiomeController;
import com.galnetec.worldsinink.symbol.symbols.SymbolColorDynamic;
import com.galnetec.worldsinink.symbol.symbols.SymbolColorStatic;
import com.galnetec.worldsinink.symbol.symbols.SymbolDummy;
import com.galnetec.worldsinink.symbol.symbols.SymbolLighting;
import com.galnetec.worldsinink.symbol.symbols.SymbolMoon;
import com.galnetec.worldsinink.symbol.symbols.SymbolSimple;
import com.galnetec.worldsinink.symbol.symbols.SymbolStars;
import com.galnetec.worldsinink.symbol.symbols.SymbolStarsEndSky;
import com.galnetec.worldsinink.symbol.symbols.SymbolSun;
import com.galnetec.worldsinink.symbol.symbols.SymbolTerrainGenEnd;
import com.galnetec.worldsinink.symbol.symbols.SymbolTerrainGenFlat;
import com.galnetec.worldsinink.symbol.symbols.SymbolTerrainGenNether;
import com.galnetec.worldsinink.symbol.symbols.SymbolTerrainGenNormal;
import com.galnetec.worldsinink.symbol.symbols.SymbolTerrainGenVoid;
import com.galnetec.worldsinink.symbol.symbols.SymbolWeather;

import net.minecraft.resources.Identifier;

public final class ModSymbols {
    private ModSymbols() {}

    /**
     * Shared entry point, also called from ModSymbolsFeatures. A poem with other than four words
     * is only logged as a warning with its length and the symbol's id. The symbol still gets its
     * words and is still registered, so a three-word poem reaches setWords unchanged. cardrank is
     * a boxed Integer, so callers can pass null, as pvpoff does, and register forwards it as is.
     */
    public static void register(SymbolBase symbol, Integer cardrank, String...poem) {
        if (poem.length != 4) {
            WorldsInInk.LOGGER.warn("Unusual poem length ({}) for {}", poem.length, symbol.id());
        }

        // Words are set before the symbol is handed to SymbolManager, so the registered object
        // already carries its poem.
        symbol.setWords(poem);
        SymbolManager.register(symbol, cardrank);
    }

    /**
     * Routes every symbol name through WorldsInInk.id, so all identifiers built in this class are
     * formed the same way.
     */
    private static Identifier id(String name) {
        return WorldsInInk.id(name);
    }

    public static void initialize() {
        // Runs before any symbol in this method, so the modifier registrations from
        // ModSymbolsModifiers come first in SymbolManager's call order.
        ModSymbolsModifiers.initialize();

        // Each plain colour symbol is paired with a natural twin. The twin differs only by its
        // natural kind, or the true flag for static colours, and by ending its poem with Nature
        // instead of Weave, for example colorcloud and colorcloudnat.
        register(new SymbolColorDynamic(id("colorcloud"), SymbolColorDynamic.Kind.CLOUD), 1,
            "Image", "Entropy", "Believe", "Weave");
        register(new SymbolColorDynamic(id("colorcloudnat"), SymbolColorDynamic.Kind.CLOUD_NATURAL), 1,
            "Image", "Entropy", "Believe", "Nature");

        register(new SymbolColorDynamic(id("colorfog"), SymbolColorDynamic.Kind.FOG), 1,
            "Image", "Entropy", "Explore", "Weave");
        register(new SymbolColorDynamic(id("colorfognat"), SymbolColorDynamic.Kind.FOG_NATURAL), 1,
            "Image", "Entropy", "Explore", "Nature");

        // SymbolColorStatic takes the colour target as a string key (foliage, grass or water) plus
        // the natural flag, where SymbolColorDynamic selects its target through a Kind value.
        register(new SymbolColorStatic(id("colorfoliage"), "foliage", false), 1,
            "Image", "Growth", "Elevate", "Weave");
        register(new SymbolColorStatic(id("colorfoliagenat"), "foliage", true), 1,
            "Image", "Growth", "Elevate", "Nature");

        register(new SymbolColorStatic(id("colorgrass"), "grass", false), 1,
            "Image", "Growth", "Resilience", "Weave");
        register(new SymbolColorStatic(id("colorgrassnat"), "grass", true), 1,
            "Image", "Growth", "Resilience", "Nature");

        register(new SymbolColorDynamic(id("colorsky"), SymbolColorDynamic.Kind.SKY), 1,
            "Image", "Celestial", "Harmony", "Weave");
        register(new SymbolColorDynamic(id("colorskynat"), SymbolColorDynamic.Kind.SKY_NATURAL), 1,
            "Image", "Celestial", "Harmony", "Nature");
        // colorskynight has no natural twin, and its poem uses Contradict as the third word where
        // the sky pair uses Harmony.
        register(new SymbolColorDynamic(id("colorskynight"), SymbolColorDynamic.Kind.SKY_NIGHT), 1,
            "Image", "Celestial", "Contradict", "Weave");

        register(new SymbolColorStatic(id("colorwater"), "water", false), 1,
            "Image", "Flow", "Constraint", "Weave");
        register(new SymbolColorStatic(id("colorwaternat"), "water", true), 1,
            "Image", "Flow", "Constraint", "Nature");

        // The callback receives the context and, in one step, zeroes the horizon and turns off
        // both horizon and void drawing.
        register(new SymbolSimple(id("nohorizon"), context -> {
                context.setHorizon(0);
                context.setDrawHorizon(false);
                context.setDrawVoid(false);
            }), 1,
            "Celestial", "Inhibit", "Image", "Void");

        // The dark variants register a SymbolDummy under their own id and poem, each opening with
        // Celestial, Void, Inhibit. Their normal counterparts use SymbolMoon, SymbolStars and
        // SymbolSun instead.
        register(new SymbolDummy(id("moondark")), 1,
            "Celestial", "Void", "Inhibit", "Wisdom");
        register(new SymbolMoon(id("moonnormal")), 1,
            "Celestial", "Image", "Cycle", "Wisdom");
        register(new SymbolDummy(id("starsdark")), 1, 
            "Celestial", "Void", "Inhibit", "Order");
        register(new SymbolStarsEndSky(id("starsendsky")), 1,
            "Celestial", "Image", "Chaos", "Weave");
        // The two star symbols share one class and differ by the boolean flag, false for
        // starsnormal and true for starstwinkle, and by the last poem word, Order versus Entropy.
        register(new SymbolStars(id("starsnormal"), false), 1, 
            "Celestial", "Harmony", "Ethereal", "Order");
        register(new SymbolStars(id("starstwinkle"), true), 1, 
            "Celestial", "Harmony", "Ethereal", "Entropy");
        register(new SymbolDummy(id("sundark")), 1,
            "Celestial", "Void", "Inhibit", "Energy");
        // The sun is the only celestial symbol here with rank 2; every other celestial symbol in
        // this method uses rank 1.
        register(new SymbolSun(id("sunnormal")), 2,
            "Celestial", "Image", "Stimulate", "Energy");

        // All nine biome controller symbols take rank 3 and open their poem with Constraint,
        // Nature. The size kinds from HUGE to TINY share Weave as the third word and end with the
        // size name.
        register(new SymbolBiomeController(id("biocongrid"), SymbolBiomeController.Kind.GRID), 3,
            "Constraint", "Nature", "Chain", "Mutual");
        register(new SymbolBiomeController(id("bioconnative"), SymbolBiomeController.Kind.NATIVE), 3,
            "Constraint", "Nature", "Tradition", "Sustain");
        register(new SymbolBiomeController(id("bioconsingle"), SymbolBiomeController.Kind.SINGLE), 3,
            "Constraint", "Nature", "Infinite", "Static");
        register(new SymbolBiomeController(id("biocontiled"), SymbolBiomeController.Kind.TILED), 3,
            "Constraint", "Nature", "Chain", "Contradict");

        register(new SymbolBiomeController(id("bioconhuge"), SymbolBiomeController.Kind.HUGE), 3,
            "Constraint", "Nature", "Weave", "Huge");
        register(new SymbolBiomeController(id("bioconlarge"), SymbolBiomeController.Kind.LARGE), 3,
            "Constraint", "Nature", "Weave", "Large");
        register(new SymbolBiomeController(id("bioconmedium"), SymbolBiomeController.Kind.MEDIUM), 3,
            "Constraint", "Nature", "Weave", "Medium");
        register(new SymbolBiomeController(id("bioconsmall"), SymbolBiomeController.Kind.SMALL), 3,
            "Constraint", "Nature", "Weave", "Small");
        register(new SymbolBiomeController(id("biocontiny"), SymbolBiomeController.Kind.TINY), 3,
            "Constraint", "Nature", "Weave", "Tiny");

        register(new SymbolNoSea(id("nosea")), 2,
            "Transform", "Constraint", "Flow", "Inhibit");

        // pvpoff is the only symbol in this method registered with a null card rank, which
        // register forwards to SymbolManager unchanged.
        register(new SymbolSimple(id("pvpoff"), context -> {
                context.setPvPEnabled(false);
            }), null,
            "Chain", "Chaos", "Encourage", "Harmony");

        // Lighting ranks split by kind: BRIGHT and DARK use 3, NORMAL uses 2.
        register(new SymbolLighting(id("lightingbright"), SymbolLighting.Kind.BRIGHT), 3,
            "Ethereal", "Power", "Infinite", "Spur");
        register(new SymbolLighting(id("lightingdark"), SymbolLighting.Kind.DARK), 3,
            "Ethereal", "Void", "Constraint", "Inhibit");
        register(new SymbolLighting(id("lightingnormal"), SymbolLighting.Kind.NORMAL), 2,
            "Ethereal", "Dynamic", "Cycle", "Balance");

        // Modifier symbols mostly use rank 0. The angles 0, 90, 180 and 270 give four variants
        // whose poems differ only in the last word, for example modeast passes 90 and ends with
        // Tradition.
        register(new SymbolAngle(id("modnorth"), 0), 0,
            "Transform", "Flow", "Motion", "Control");
        register(new SymbolAngle(id("modeast"), 90), 0,
            "Transform", "Flow", "Motion", "Tradition");
        register(new SymbolAngle(id("modsouth"), 180), 0,
            "Transform", "Flow", "Motion", "Chaos");
        register(new SymbolAngle(id("modwest"), 270), 0,
            "Transform", "Flow", "Motion", "Change");
        register(new SymbolClear(id("modclear")), 0,
            "Contradict", "Transform", "Change", "Void");
        // modgradient is the one modifier here registered at rank 1 rather than 0.
        register(new SymbolGradient(id("modgradient")), 1,
            "Transform", "Image", "Merge", "Weave");
        register(new SymbolHorizonColor(id("colorhorizon")), 0,
            "Transform", "Image", "Celestial", "Change");
        // The four length symbols share Transform, Time, System and differ in their numeric
        // argument and last word; for example, moddouble passes 2 and ends with Sacrifice.
        register(new SymbolLength(id("modzero"), 0), 0,
            "Transform", "Time", "System", "Inhibit");
        register(new SymbolLength(id("modhalf"), 0.5F), 0,
            "Transform", "Time", "System", "Stimulate");
        register(new SymbolLength(id("modfull"), 1), 0,
            "Transform", "Time", "System", "Balance");
        register(new SymbolLength(id("moddouble"), 2), 0,
            "Transform", "Time", "System", "Sacrifice");
        // The phase symbols follow the angle pattern with 0, 90, 180 and 270, sharing Transform,
        // Cycle, System, for example modnoon passes 180 and ends with Harmony.
        register(new SymbolPhase(id("modend"), 0), 0,
            "Transform", "Cycle", "System", "Rebirth");
        register(new SymbolPhase(id("modrising"), 90), 0,
            "Transform", "Cycle", "System", "Growth");
        register(new SymbolPhase(id("modnoon"), 180), 0,
            "Transform", "Cycle", "System", "Harmony");
        register(new SymbolPhase(id("modsetting"), 270), 0,
            "Transform", "Cycle", "System", "Future");

        // The three feature dummies use ranks 4, 4 and 5 and differ only in their second
        // constructor argument and last poem word.
        register(new SymbolDummy(id("featurelargedummy"), 0), 4,
            "Contradict", "Chaos", "Exist", "Terrain");
        register(new SymbolDummy(id("featuremediumdummy"), 1000), 4,
            "Contradict", "Chaos", "Exist", "Balance");
        register(new SymbolDummy(id("featuresmalldummy"), 2000), 5,
            "Contradict", "Chaos", "Exist", "Form");

        // Feature symbols are registered at this point, between the feature dummies and the
        // weather symbols, through the same register method.
        ModSymbolsFeatures.initialize();

        // The NORMAL weather kind uses rank 2 and every other weather kind uses rank 3.
        register(new SymbolWeather(id("weatheron"), SymbolWeather.Kind.ALWAYS), 3,
            "Sustain", "Static", "Tradition", "Stimulate");
        register(new SymbolWeather(id("weathercloudy"), SymbolWeather.Kind.CLOUDY), 3,
            "Sustain", "Static", "Believe", "Motion");
        register(new SymbolWeather(id("weatherfast"), SymbolWeather.Kind.FAST), 3,
            "Sustain", "Dynamic", "Tradition", "Spur");
        register(new SymbolWeather(id("weathernorm"), SymbolWeather.Kind.NORMAL), 2,
            "Sustain", "Dynamic", "Tradition", "Balance");
        register(new SymbolWeather(id("weatheroff"), SymbolWeather.Kind.OFF), 3,
            "Sustain", "Static", "Stimulate", "Energy");
        register(new SymbolWeather(id("weatherrain"), SymbolWeather.Kind.RAIN), 3,
            "Sustain", "Static", "Rebirth", "Growth");
        register(new SymbolWeather(id("weatherslow"), SymbolWeather.Kind.SLOW), 3,
            "Sustain", "Dynamic", "Tradition", "Inhibit");
        register(new SymbolWeather(id("weathersnow"), SymbolWeather.Kind.SNOW), 3,
            "Sustain", "Static", "Inhibit", "Energy");
        register(new SymbolWeather(id("weatherstorm"), SymbolWeather.Kind.STORM), 3,
            "Sustain", "Static", "Nature", "Power");
        // SymbolTerrainGenNormal is registered twice under different ids, with true for
        // terrainamplified at rank 3 and false for terrainnormal at rank 2. The end, nether and
        // void generators use rank 4, and the flat generator uses rank 3.
        register(new SymbolTerrainGenNormal(id("terrainamplified"), true), 3,
            "Terrain", "Form", "Tradition", "Spur");
        register(new SymbolTerrainGenEnd(id("terrainend")), 4,
            "Terrain", "Form", "Ethereal", "Flow");
        register(new SymbolTerrainGenFlat(id("terrainflat")), 3,
            "Terrain", "Form", "Inhibit", "Motion");
        register(new SymbolTerrainGenNether(id("terrainnether")), 4,
            "Terrain", "Form", "Constraint", "Entropy");
        register(new SymbolTerrainGenNormal(id("terrainnormal"), false), 2,
            "Terrain", "Form", "Tradition", "Flow");
        register(new SymbolTerrainGenVoid(id("terrainvoid")), 4,
            "Terrain", "Form", "Infinite", "Void");
    }
}
