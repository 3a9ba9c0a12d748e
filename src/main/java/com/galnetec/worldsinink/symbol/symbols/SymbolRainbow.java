/*
 * Registers a celestial that draws a rainbow at a fixed altitude of 0.5, rotated about the
 * vertical axis, and gives neither light nor a dawn time.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.Celestial;
import com.galnetec.worldsinink.api.world.logic.SkyRenderContext;
import com.galnetec.worldsinink.symbol.SymbolBase;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

public class SymbolRainbow extends SymbolBase {
	public SymbolRainbow(Identifier id) {
		super(id);
	}

	@Override public void registerLogic(AgeDirector controller, long seed) {
		Number givenAngle = controller.popModifier("angle").asNumber();
		// A random 0–360 angle from Random(seed) is used only when no angle modifier is present;
		// either way the angle is negated before use.
		float angle = -(givenAngle != null ? givenAngle.floatValue() : (float) (new Random(seed).nextDouble() * 360));

		controller.registerInterface(new Celestial() {
			@Override public boolean providesLight() {
				return false;
			}

			@Override public float getAltitudeAngle(long time, float partialTicks) {
				// The altitude is constant, so the rainbow does not move over time.
				return 0.5f;
			}

			@Nullable
			@Override public Long getTimeToDawn(long time) {
				return null;
			}

			@Override public void render(SkyRenderContext skyRenderContext, long time, float partialTicks) {
				skyRenderContext.pushPose();
					skyRenderContext.rotateY(angle);
					skyRenderContext.drawRainbow(50);
				skyRenderContext.popPose();
			}
		});
	}
}
