/*
 * Adds a moon whose period, tilt, phase offset and optional horizon gradient come from modifiers
 * popped from the director, with seed-derived random values used for any that are missing. Moon
 * stores these values, computes its altitude through CelestialHelper, and draws one of eight phase
 * textures chosen from elapsed time.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.Celestial;
import com.galnetec.worldsinink.api.world.logic.SkyRenderContext;
import com.galnetec.worldsinink.symbol.SymbolBase;

import java.util.Random;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

public class SymbolMoon extends SymbolBase {
	/**
	 * Ordered so that the array index is the phase returned by getMoonPhase, from 0 (full) to 7.
	 */
	private static final Identifier[] MOON = Stream
			.of(
					"full_moon", "waning_gibbous", "third_quarter", "waning_crescent", "new_moon", "waxing_crescent", "first_quarter", "waxing_gibbous"
			).map(name -> Identifier.withDefaultNamespace("textures/environment/celestial/moon/" + name + ".png"))
			.toArray(Identifier[]::new);

	public SymbolMoon(Identifier id) {
		super(id);
	}

	@Override public void registerLogic(AgeDirector controller, long seed) {
		// A null number from asNumber counts as missing, and Moon then fills in a random value.
		Number period = controller.popModifier("wavelength").asNumber();
		Number angle = controller.popModifier("angle").asNumber();
		Number phase = controller.popModifier("phase").asNumber();
		ColorGradient sunset = controller.popModifier("sunset").asGradient();
		controller.registerInterface(new Moon(controller, seed, period, angle, phase, sunset));
	}

	private static class Moon implements Celestial {
		private final AgeDirector controller;

		@Nullable
		private final ColorGradient gradient;

		private final long period;
		private final float angle, offset;

		Moon(AgeDirector controller, long seed, @Nullable Number period, @Nullable Number angle, @Nullable Number offset, @Nullable ColorGradient gradient) {
			this.controller = controller;
			this.gradient = gradient;
			// Random draws happen in a fixed order (period, angle, offset), so supplying one
			// modifier shifts which draw each later missing value receives.
			Random rand = new Random(seed);

			if (period == null) {
				double min = 0.2, max = 2;
				// The period is in days, between 0.2 and 2; multiplied by the 24000-tick day, 1.5
				// becomes 36000 ticks.
				period = min + rand.nextDouble() * (max - min);
			}

			this.period = (long) (period.doubleValue() * 24000);

			if (angle == null) {
				angle = rand.nextDouble() * 360;
			}

			this.angle = -angle.floatValue();

			float off;

			if (offset != null) {
				// A supplied phase is given in degrees and converted to a fraction of a turn, e.g.
				// 90 becomes 0.25.
				off = offset.floatValue() / 360;
			} else {
				off = rand.nextFloat();

				// With a zero period, a random offset is confined to 0.25–0.75, which becomes
				// -0.25 to 0.25 after the shift below.
				if (this.period == 0) {
					off /= 2;
					off += 0.25f;
				}
			}

			this.offset = off - 0.5f;
		}

		@Override public boolean providesLight() {
			return false;
		}

		@Override public float getAltitudeAngle(long time, float partialTicks) {
			return CelestialHelper.altitude(period, offset, time, partialTicks);
		}

		@Nullable
		@Override public Long getTimeToDawn(long time) {
			return null;
		}

		private int getMoonPhase(long time) {
			// The phase advances once per period, e.g. time 100000 with period 24000 gives 4
			// (new_moon); a zero period always shows full.
			return period == 0 ? 0 : (int) (time / period) % 8;
		}

		@Override public void render(SkyRenderContext skyRenderContext, long time, float partialTicks) {
			float celestial = getAltitudeAngle(time, partialTicks);
			int phase = getMoonPhase(time);

			skyRenderContext.pushPose();
				skyRenderContext.rotateY(angle);
				// The altitude fraction is turned into degrees for the rotation.
				skyRenderContext.rotateX(celestial * 360);
				skyRenderContext.drawQuad(MOON[phase], 20, 100, 1, 1, 0, 0, 1, 1, 1, skyRenderContext.getSkyVisibility(), true);
			skyRenderContext.popPose();

			if (gradient != null) {
				CelestialHelper.renderHorizon(skyRenderContext, controller, gradient, celestial, angle, 0.3f);
			}
		}
	}
}
