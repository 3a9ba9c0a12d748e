/*
 * Registers a LightingController whose brightness table and block-light scaling both depend on
 * Kind: BRIGHT lifts the floor of the curve and pushes light toward 15, DARK halves both, and
 * NORMAL leaves block light unchanged. BRIGHT also contributes 500 instability.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.LightingController;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;

/**
 * Remaps the light brightness table and scales block light levels.
 */
public class SymbolLighting extends SymbolBase {
	public enum Kind {
		NORMAL,
		BRIGHT,
		DARK
	}

	private final Kind kind;

	public SymbolLighting(Identifier id, Kind kind) {
		super(id);
		this.kind = kind;
	}

	@Override public int instabilityModifier(int count) {
		return kind == Kind.BRIGHT ? 500 : 0;
	}

	@Override public void registerLogic(AgeDirector controller, long seed) {
		controller.registerInterface(new LightingController() {
			@Override public void generateLightBrightnessTable(float[] brightness) {
				float base = kind == Kind.BRIGHT ? 0.25f : 0;
				for (int light = 0; light < brightness.length; light++) {
					float f = 1f - light / 15f;
					// The curve is rescaled into [base, 1]: light 15 gives f=0 and v=1, while
					// light 0 gives v=base, which is 0.25 for BRIGHT.
					float v = ((1f - f) / (f * 3f + 1f)) * (1f - base) + base;
					brightness[light] = kind == Kind.DARK ? (v / 2f) : v;
				}
			}

			@Override public int scaleLighting(int raw) {
				return switch(kind) {
					case NORMAL -> raw;
					// Moves raw halfway toward 15 using integer division, e.g. raw 4 becomes
					// 4+5=9.
					case BRIGHT -> raw + ((15 - raw) / 2);
					case DARK -> raw / 2;
				};
			}
		});
	}
}
