package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.grammar.GrammarData;
import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.grammar.Rule;
import com.galnetec.worldsinink.symbol.SymbolBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/**
 * Leaves a biome for the next biome controller or feature. One is built for each biome in the
 * registry when the biome symbols are loaded.
 */
public class SymbolBiome extends SymbolBase {
  /**
   * Biomes that random choices may pick, filled by SymbolManager in id order.
   */
  public static final List<ResourceKey<Biome>> selectables = new ArrayList<>();

  public final ResourceKey<Biome> biome;

  public SymbolBiome(ResourceKey<Biome> biome) {
    super(getSymbolIdentifier(biome));
    this.biome = biome;
    setWords("Nature", "Form", "Growth", id.getPath());
    addRule(Rule.of(1, GrammarData.BIOME, id));
  }

  /**
   * For example, minecraft:plains gives worldsinink:biome/minecraft/plains.
   */
  public static Identifier getSymbolIdentifier(ResourceKey<Biome> biome) {
    Identifier key = biome.identifier();
    return WorldsInInk.id("biome/" + key.getNamespace() + '/' + key.getPath());
  }

  /**
   * One of the selectable biomes, or plains while none are loaded.
   */
  public static ResourceKey<Biome> getRandomBiome(Random rand) {
    if (selectables.isEmpty())
      return Biomes.PLAINS;
    return selectables.get(rand.nextInt(selectables.size()));
  }

  @Override
  public Component getDisplayName() {
    Identifier key = biome.identifier();
    return Component.translatable("symbol.worldsinink.biome_wrapper",
        Component.translatable("biome." + key.getNamespace() + "." + key.getPath()));
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    ModifierUtils.pushBiome(controller, biome);
  }
}
