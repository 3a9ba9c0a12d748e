/*
 * Symbol carrying a fixed wavelength set at construction; running it stores that wavelength as the
 * wavelength modifier.
 */
package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

public class SymbolLength extends SymbolBase {
  private final float value;

  public SymbolLength(Identifier id, float value) {
    super(id);
    this.value = value;
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    float value = this.value;
    // if a wavelength is already on the stack, average the two together
    Number prev = controller.popModifier("wavelength").asNumber();
    if (prev != null)
      value = ModifierUtils.averageLengths(value, prev.floatValue());
    // Successive length symbols thus collapse into one stored value rather than stacking.
    controller.setModifier("wavelength", value);
  }
}
