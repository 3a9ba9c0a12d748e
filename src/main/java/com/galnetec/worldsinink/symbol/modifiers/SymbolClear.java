/*
 * Symbol whose logic asks the age director to clear its modifiers; the seed is unused.
 */
package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

public class SymbolClear extends SymbolBase {

  public SymbolClear(Identifier id) {
    super(id);
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    controller.clearModifiers();
  }
}
