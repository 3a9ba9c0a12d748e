package com.galnetec.worldsinink.instability;

import com.galnetec.worldsinink.api.world.logic.EnvironmentalEffect;
import com.galnetec.worldsinink.block.DecayBlock;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.symbol.symbols.SymbolEnvironment;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

/**
 * The watched blocks and the instability cards and decks. Scores are in the units of
 * {@link ChunkProfiler}: a layer of diamond ore through every chunk is worth over 10000.
 */
public final class InstabilityData {

    private InstabilityData() {}

    public static void initialize() {
        // One group per configured baseline. A block counts its accessible factor in open layers
        // and its everywhere factor in any layer, per block per chunk.
        InstabilityBlocks.watch("coal", 1, 0.25f, Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE);
        InstabilityBlocks.watch("copper", 1.5f, 0.5f, Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE);
        InstabilityBlocks.watch("lapis", 8, 2, Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE);
        InstabilityBlocks.watch("iron", 4, 1, Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE);
        InstabilityBlocks.watch("emerald", 40, 10, Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE);
        InstabilityBlocks.watch("redstone", 6, 1.5f, Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE);
        InstabilityBlocks.watch("gold", 25, 5, Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE);
        InstabilityBlocks.watch("diamond", 80, 20, Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);
        InstabilityBlocks.watch("crystal", 4, 1, ModBlocks.CRYSTAL.get());
        InstabilityBlocks.watch("glowstone", 2, 0.5f, Blocks.GLOWSTONE);
        InstabilityBlocks.watch("quartz", 1, 0.25f, Blocks.NETHER_QUARTZ_ORE);

        // Nuisances.
        potion("hunger", 150, MobEffects.HUNGER, false, false);
        potion("slowness", 200, MobEffects.SLOWNESS, false, false);
        potion("miningfatigue", 250, MobEffects.MINING_FATIGUE, false, false);
        potion("weakness", 250, MobEffects.WEAKNESS, false, false);
        potion("nausea", 300, MobEffects.NAUSEA, false, false);
        effect("lightning", 400, (level, chunk) -> SymbolEnvironment.lightning(level, chunk, null));
        InstabilityManager.registerDeck("minor", 0,
                "hunger", "slowness", "miningfatigue", "weakness", "nausea", "lightning");

        // Harm to creatures, and the first decay.
        potion("blindness", 500, MobEffects.BLINDNESS, false, false);
        potion("poison", 600, MobEffects.POISON, false, false);
        potion("poison,g", 900, MobEffects.POISON, true, false);
        potion("strength", 800, MobEffects.STRENGTH, false, true);
        potion("resistance", 800, MobEffects.RESISTANCE, false, true);
        potion("wither", 1200, MobEffects.WITHER, false, false);
        InstabilityManager.registerCard("scorched", 700, (controller, score) ->
                controller.addEffect(InstabilityEffects.scorched(1 + score / 10000)));
        InstabilityManager.registerCard("crumble", 1500, (controller, score) ->
                controller.addEffect(InstabilityEffects.crumble()));
        decay("decayblack", 1500, DecayBlock.Type.BLACK, 0, null, true);
        InstabilityManager.registerDeck("harmful", 3000,
                "blindness", "poison", "poison,g", "strength", "resistance", "wither", "scorched", "crumble", "decayblack");

        // Destruction of the age itself.
        potion("wither,g", 3000, MobEffects.WITHER, true, false);
        decay("decayred", 3000, DecayBlock.Type.RED, 0, null, true);
        decay("decayblue", 3000, DecayBlock.Type.BLUE, 0, null, true);
        decay("decaypurple", 5000, DecayBlock.Type.PURPLE, 0, 40, false);
        decay("decaywhite", 8000, DecayBlock.Type.WHITE, 0, null, true);
        effect("explosions", 4000, SymbolEnvironment::explosions);
        effect("meteors", 6000, SymbolEnvironment::meteors);
        InstabilityManager.registerDeck("destructive", 12000,
                "wither,g", "decayred", "decayblue", "decaypurple", "decaywhite", "explosions", "meteors");
    }

    private static void effect(String card, int cost, EnvironmentalEffect effect) {
        InstabilityManager.registerCard(card, cost, (controller, score) -> controller.addEffect(effect));
    }

    /**
     * A potion effect for 10 seconds on a random creature of the chunk, tried once in 100 ticks of
     * the chunk. Its level rises by one per 10000 score, up to 3.
     */
    private static void potion(String card, int cost, Holder<MobEffect> effect, boolean global, boolean enemiesOnly) {
        InstabilityManager.registerCard(card, cost, (controller, score) -> {
            EnvironmentalEffect potion = InstabilityEffects.potion(Math.min(3, 1 + score / 10000), global, enemiesOnly, effect, 200);
            controller.addEffect((level, chunk) -> {
                if (level.getRandom().nextInt(100) == 0) potion.tick(level, chunk);
            });
        });
    }

    /** Decay seeded between the heights given, which spreads while the card stays in play. */
    private static void decay(String card, int cost, DecayBlock.Type type, int minY, @Nullable Integer maxY, boolean solidOnly) {
        InstabilityManager.registerCard(card, cost, (controller, score) -> {
            controller.addEffect(InstabilityEffects.placeDecay(controller, type, minY, maxY, solidOnly));
            controller.addEffect(InstabilityEffects.decayTicks(type));
        });
    }
}
