/*
 * Wraps one block as a symbol. The symbol's identifier and display name both come from the block,
 * and running its logic pushes the block's descriptor onto the age director through ModifierUtils.
 */
package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.symbol.BlockDescriptor;
import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class SymbolBlock extends SymbolBase {
  public final BlockDescriptor blockDescriptor;
  
  public SymbolBlock(BlockDescriptor block, String word) {
    super(getSymbolIdentifier(block.blockstate));
    this.blockDescriptor = block;
    setWords("Transform", "Constraint", word, id.getPath());
  }

  /**
   * Builds the id from the block's registry key, so every state of one block maps to the same
   * symbol; for example, minecraft:stone becomes the path modmat/minecraft/stone.
   */
  public static Identifier getSymbolIdentifier(BlockState state) {
    Identifier block = BuiltInRegistries.BLOCK.getKey(state.getBlock());
    return WorldsInInk.id("modmat/" + block.getNamespace() + '/' + block.getPath());
  }

  @Override
  public Component getDisplayName() {
    return Component.translatable("symbol.worldsinink.block_wrapper", blockDescriptor.blockstate.getBlock().getName());
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    ModifierUtils.pushBlock(controller, blockDescriptor);
  }
}
