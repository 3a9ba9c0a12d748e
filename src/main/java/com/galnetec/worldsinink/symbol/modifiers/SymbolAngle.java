package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

/**
 * Leaves a compass angle in degrees for the next celestial symbol.
 */
public class SymbolAngle extends SymbolBase {
  private final float value;

  public SymbolAngle(Identifier id, float value) {
    super(id);
    this.value = value;
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    // An angle already on the stack is combined with this one, so north then east gives 45.
    Number prev = controller.popModifier("angle").asNumber();
    float angle = prev != null ? combine(prev.floatValue(), value) : value;
    controller.setModifier("angle", angle);
  }

  /**
   * The midpoint of two angles along the shorter arc, in 0 to 360. For example, 0 and 270 give
   * 315; opposite angles such as 0 and 180 give 270.
   */
  static float combine(float previous, float value) {
    float diff = ((value - previous) % 360 + 540) % 360 - 180;
    float mid = previous + diff / 2;
    return ((mid % 360) + 360) % 360;
  }
}
