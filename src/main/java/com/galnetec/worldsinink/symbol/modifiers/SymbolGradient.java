/*
 * Symbol that folds the pending color into the gradient modifier, passing the pending wavelength
 * along with that color.
 */
package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

// Adds color to existing stack, or creates a gradient containing that color
public class SymbolGradient extends SymbolBase {
  public SymbolGradient(Identifier id) {
    super(id);
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    // All three modifiers are popped even when some are absent. A missing wavelength falls back to
    // 1.0 and a missing gradient to a new empty one; then the color is pushed and the gradient is
    // stored back.
    ColorGradient gradient = controller.popModifier("gradient").asGradient();
    Number factor = controller.popModifier("wavelength").asNumber();
    if (factor == null)
      factor = 1.0f;
    if (gradient == null)
      gradient = new ColorGradient();
    gradient.pushColor(controller.popModifier("color").asColor(), factor.floatValue());
    controller.setModifier("gradient", gradient);
  }
}
