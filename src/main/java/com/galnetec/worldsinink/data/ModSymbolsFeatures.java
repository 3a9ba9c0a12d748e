/*
 * Registers the feature and environment symbols. Each goes through ModSymbols.register, so it
 * passes the same four-word poem check and reaches SymbolManager by the same rank path.
 * ModSymbols.initialize calls initialize partway through its own list, so these symbols land after
 * its feature dummies and before its weather symbols. Symbols come from direct constructors, from
 * static factory methods on SymbolFeatures, and from the nested SymbolFeatures.Structures and
 * Skylands classes.
 */
package com.galnetec.worldsinink.data;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.symbol.symbols.SymbolEnvironment;
import com.galnetec.worldsinink.symbol.symbols.SymbolFeatures;
import com.galnetec.worldsinink.symbol.symbols.SymbolRainbow;
import com.galnetec.worldsinink.symbol.symbols.SymbolStarFissure;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.BuiltinStructureSets;

public final class ModSymbolsFeatures {
    private ModSymbolsFeatures() {}

    /**
     * Same naming helper as in ModSymbols, kept private here so this class builds its identifiers
     * the same way.
     */
    private static Identifier id(String name) {
        return WorldsInInk.id(name);
    }

    public static void initialize() {
        ModSymbols.register(new SymbolRainbow(id("rainbow")), 1,
            "Celestial", "Image", "Harmony", "Balance");

        // The five environment kinds all use rank 3 and open with Survival. Four of them share
        // Sacrifice, Power and differ only in the last word, for example EXPLOSIONS ends with
        // Force.
        ModSymbols.register(new SymbolEnvironment(id("envaccel"), SymbolEnvironment.Kind.ACCELERATED), 3,
            "Survival", "Dynamic", "Change", "Spur");
        ModSymbols.register(new SymbolEnvironment(id("envexplosions"), SymbolEnvironment.Kind.EXPLOSIONS), 3,
            "Survival", "Sacrifice", "Power", "Force");
        ModSymbols.register(new SymbolEnvironment(id("envlightning"), SymbolEnvironment.Kind.LIGHTNING), 3,
            "Survival", "Sacrifice", "Power", "Energy");
        ModSymbols.register(new SymbolEnvironment(id("envmeteor"), SymbolEnvironment.Kind.METEORS), 3,
            "Survival", "Sacrifice", "Power", "Momentum");
        ModSymbols.register(new SymbolEnvironment(id("envscorch"), SymbolEnvironment.Kind.SCORCHED), 3,
            "Survival", "Sacrifice", "Power", "Chaos");
                
        // Most feature symbols come from static factory methods on SymbolFeatures that take only
        // the identifier.
        ModSymbols.register(SymbolFeatures.caves(id("caves")), 2,
            "Terrain", "Transform", "Void", "Flow");
        ModSymbols.register(SymbolFeatures.dungeons(id("dungeons")), 2,
            "Civilization", "Constraint", "Chain", "Resurrect");
        ModSymbols.register(SymbolFeatures.floatingIslands(id("floatislands")), 3,
            "Terrain", "Transform", "Form", "Celestial");
        ModSymbols.register(SymbolFeatures.hugeTrees(id("hugetrees")), 2,
            "Nature", "Stimulate", "Spur", "Elevate");
        ModSymbols.register(SymbolFeatures.lakesDeep(id("lakesdeep")), 3,
            "Nature", "Flow", "Static", "Explore");
        ModSymbols.register(SymbolFeatures.lakesSurface(id("lakessurface")), 3,
            "Nature", "Flow", "Static", "Elevate");
        // Structure symbols wrap one of the game's built-in structure set keys, for example
        // MINESHAFTS for mineshafts and NETHER_COMPLEXES for netherfort, so the same class serves
        // several structure types.
        ModSymbols.register(new SymbolFeatures.Structures(id("mineshafts"), BuiltinStructureSets.MINESHAFTS), 3,
            "Civilization", "Machine", "Motion", "Tradition");
        ModSymbols.register(new SymbolFeatures.Structures(id("netherfort"), BuiltinStructureSets.NETHER_COMPLEXES), 3,
            "Civilization", "Machine", "Power", "Entropy");
        ModSymbols.register(SymbolFeatures.obelisks(id("obelisks")), 3,
            "Civilization", "Resilience", "Static", "Form");
        ModSymbols.register(SymbolFeatures.ravines(id("ravines")), 2,
            "Terrain", "Transform", "Void", "Weave");
        ModSymbols.register(SymbolFeatures.spheres(id("termodspheres")), 2,
            "Terrain", "Transform", "Form", "Cycle");
        ModSymbols.register(SymbolFeatures.spikes(id("genspikes")), 3,
            "Nature", "Encourage", "Entropy", "Static");
        ModSymbols.register(new SymbolStarFissure(id("starfissure")), 3,
            "Nature", "Harmony", "Mutual", "Void");
        ModSymbols.register(new SymbolFeatures.Structures(id("strongholds"), BuiltinStructureSets.STRONGHOLDS), 3,
            "Civilization", "Wisdom", "Future", "Honor");
        ModSymbols.register(SymbolFeatures.tendrils(id("tendrils")), 3,
            "Terrain", "Transform", "Growth", "Flow");
        ModSymbols.register(new SymbolFeatures.Structures(id("villages"), BuiltinStructureSets.VILLAGES), 3,
            "Civilization", "Society", "Harmony", "Nurture");
        
        // crystalFormations and Skylands are registered after villages, so they come last among
        // the rank 3 features in call order.
        ModSymbols.register(SymbolFeatures.crystalFormations(id("cryform")), 3,
            "Nature", "Encourage", "Growth", "Static");
        ModSymbols.register(new SymbolFeatures.Skylands(id("skylands")), 3,
            "Terrain", "Transform", "Void", "Elevate");

        // denseores is registered at rank 5, the highest rank used in this file.
        ModSymbols.register(SymbolFeatures.denseOres(id("denseores")), 5,
            "Survival", "Stimulate", "Machine", "Chaos");
    }
}
