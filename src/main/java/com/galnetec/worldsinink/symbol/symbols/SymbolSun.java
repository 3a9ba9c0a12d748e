/*
 * Adds a light-giving sun that draws the vanilla sun texture. The texture is rotated by a fixed
 * heading and by an altitude from CelestialHelper, then followed by a horizon glow from an
 * optional sunset gradient. The "wavelength", "angle" and "phase" modifiers are popped at
 * registration. When any is absent, a Random seeded with the world seed supplies it, in that
 * order. getTimeToDawn counts the ticks to the next dawn point, using the same period and offset.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.Celestial;
import com.galnetec.worldsinink.api.world.logic.SkyRenderContext;
import com.galnetec.worldsinink.symbol.SymbolBase;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

public class SymbolSun extends SymbolBase {
    private static final Identifier SUN = Identifier.withDefaultNamespace("textures/environment/celestial/sun.png");

    public SymbolSun(Identifier id) {
        super(id);
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        Number period = controller.popModifier("wavelength").asNumber();
        Number angle = controller.popModifier("angle").asNumber();
        Number offset = controller.popModifier("phase").asNumber();
        ColorGradient sunset = controller.popModifier("sunset").asGradient();

        controller.registerInterface(new Sun(controller, seed, period, angle, offset,
                sunset));
    }

    private static class Sun implements Celestial {
        private final AgeDirector controller;
        private final @Nullable ColorGradient gradient;

        private final long period;
        private final float angle, offset;

        Sun(AgeDirector controller, long seed, @Nullable Number period, @Nullable Number angle,
                   @Nullable Number offset, @Nullable ColorGradient gradient) {
            this.controller = controller;
            this.gradient = gradient;

            Random rand = new Random(seed);
            if (period == null) {
                period = 0.4 * rand.nextDouble() + 0.8;
            }
            // A random 0.8..1.2 becomes 19200..28800 ticks; a wavelength of 0 gives period 0,
            // which is handled separately below.
            this.period = (long) (period.doubleValue() * 24000);

            if (angle == null) {
                angle = rand.nextDouble() * 360.0;
            }
            // The heading is negated before use as the Y rotation.
            this.angle = -angle.floatValue();

            float off;
            if (offset != null) {
                // The phase is given in degrees and converted to a fraction of a turn: 90 becomes
                // 0.25.
                off = offset.floatValue() / 360;
            } else {
                off = rand.nextFloat();
                // With period 0, the random phase is squeezed into 0.25..0.75, which becomes an
                // offset of -0.25..0.25 after the shift below.
                if (this.period == 0) {
                    off = off / 2 + 0.25f;
                }
            }
            // The stored offset is the phase fraction minus 0.5, so a phase of 0 becomes -0.5.
            this.offset = off - 0.5f;
        }

        @Override
        public boolean providesLight() {
            return true;
        }

        @Override
        public float getAltitudeAngle(long time, float partialTime) {
            return CelestialHelper.altitude(period, offset, time, partialTime);
        }

        @Nullable
        @Override
        public Long getTimeToDawn(long time) {
            // Period 0 returns before the modulo, which would otherwise divide by zero.
            if (period == 0) {
                return null;
            }
            long current = time % period;
            // With period 24000 and offset 0, next is 18000. At time 20000, current is 20000 >
            // 18000, so next becomes 42000 and 22000 is returned.
            long next = (long) (period * Math.abs(0.75f - offset));
            if (current > next) {
                next += period;
            }
            return next - current;
        }

        @Override
        public void render(SkyRenderContext context, long time, float partialTicks) {
            float celestial = getAltitudeAngle(time, partialTicks);

            context.pushPose();
            context.rotateY(angle);
            context.rotateX(celestial * 360);
            // Faded by the context's sky visibility.
            context.drawQuad(SUN, 30, 100, 0, 0, 1, 1, 1, 1, 1,
                    context.getSkyVisibility(), true);
            context.popPose();

            // Runs after the pose is popped, so the glow uses the pose from before the rotations;
            // a null gradient is passed through unchanged.
            CelestialHelper.renderHorizon(context, controller, gradient, celestial, angle, 1.0f);
        }
    }
}
