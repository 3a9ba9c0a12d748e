/*
 * Symbol that extends the sunset modifier. The existing sunset gradient, or a new one if none is
 * present, gets the next gradient from ModifierUtils.popGradient appended, and the result is
 * stored back as the sunset modifier.
 */
package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.Modifier;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

public class SymbolHorizonColor extends SymbolBase {
  public SymbolHorizonColor(Identifier id) {
    super(id);
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    ColorGradient sunset = controller.popModifier("sunset").asGradient();
    if (sunset == null)
      sunset = new ColorGradient();
    sunset.appendGradient(ModifierUtils.popGradient(controller));
    controller.setModifier("sunset", new Modifier(sunset, 0));
  }
}
