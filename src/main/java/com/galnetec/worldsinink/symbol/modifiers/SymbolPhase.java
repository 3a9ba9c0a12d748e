package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

/**
 * Leaves a starting phase in degrees for the next sun or moon: 0 is the end of the cycle, 90
 * rising, 180 noon and 270 setting.
 */
public class SymbolPhase extends SymbolBase {
  private final float value;

  public SymbolPhase(Identifier id, float value) {
    super(id);
    this.value = value;
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    // Phases combine like angles, at the midpoint of the shorter arc.
    Number prev = controller.popModifier("phase").asNumber();
    float phase = prev != null ? SymbolAngle.combine(prev.floatValue(), value) : value;
    controller.setModifier("phase", phase);
  }
}
