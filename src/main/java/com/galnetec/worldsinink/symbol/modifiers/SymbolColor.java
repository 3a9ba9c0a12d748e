package com.galnetec.worldsinink.symbol.modifiers;

import com.galnetec.worldsinink.api.grammar.GrammarData;
import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.grammar.Rule;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

/**
 * Leaves a color for the next symbol that takes one. Colors are registered without a poem, so the
 * words and the grammar rule are set here.
 */
public class SymbolColor extends SymbolBase {
  public final Color color;

  public SymbolColor(float r, float g, float b, Identifier id) {
    super(id);
    this.color = new Color(r, g, b);
    setWords("Transform", "Image", "Form", id.getPath());
    addRule(Rule.of(1, GrammarData.COLOR_BASIC, id));
  }

  @Override
  public void registerLogic(AgeDirector controller, long seed) {
    // A color already on the stack is mixed with this one, so red then blue leaves purple.
    Color prev = controller.popModifier("color").asColor();
    controller.setModifier("color", prev != null ? prev.average(color) : color);
  }
}
