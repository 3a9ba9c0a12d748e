/*
 * Puts an air block descriptor among the director's modifiers; a terrain symbol that later asks
 * for a sea block gets air, so space below sea level is left empty.
 */
package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.api.symbol.BlockCategory;
import com.galnetec.worldsinink.api.symbol.BlockDescriptor;
import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

/**
 * Offers air as the sea block, so the next terrain generator leaves its seas empty.
 */
public class SymbolNoSea extends SymbolBase {
  public SymbolNoSea(Identifier id) {
    super(id);
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    BlockDescriptor air = new BlockDescriptor(Blocks.AIR);
    // SEA is the category the terrain symbols ask for when they pop their sea block.
    air.setUsable(BlockCategory.SEA, true);
    // Nothing is generated here; the descriptor waits for a later symbol to take it.
    ModifierUtils.pushBlock(controller, air);
  }
}
