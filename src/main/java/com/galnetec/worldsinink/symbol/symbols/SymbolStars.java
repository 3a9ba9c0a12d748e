/*
 * Adds a star layer to the sky that gives no light. It is rotated by a fixed heading and by a
 * time-based altitude, and tinted by a gradient sampled from the director's time. The "wavelength"
 * and "angle" modifiers are popped at registration. Missing values come from a Random seeded with
 * the world seed, so one seed always yields the same sky. With twinkle set, ten sets of 100 stars
 * each fade on their own 100-tick cycle; otherwise one constant-seeded set of 1500 stars is drawn
 * at the context's brightness.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.Celestial;
import com.galnetec.worldsinink.api.world.logic.SkyRenderContext;
import com.galnetec.worldsinink.symbol.SymbolBase;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class SymbolStars extends SymbolBase {
    /**
     * Chooses between ten fading star sets and one steady set.
     */
    private final boolean twinkle;

    public SymbolStars(Identifier id, boolean twinkle) {
        super(id);
        this.twinkle = twinkle;
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        // Either value may be null; the Stars constructor fills it in from the seed.
        Number period = controller.popModifier("wavelength").asNumber();
        Number angle = controller.popModifier("angle").asNumber();

        // Falls back to white (1, 1, 1) when no gradient modifier is given.
        ColorGradient gradient = ModifierUtils.popGradient(controller, 1, 1, 1);

        controller.registerInterface(new Stars(controller, seed, period,
                angle, gradient, twinkle));
    }

    private static class Stars implements Celestial {
        private static final int LAYERS = 10;

        private final AgeDirector controller;
        private final ColorGradient gradient;
        private final boolean twinkle;

        private final long period;
        private final float angle;
        private final long seed;
        /**
         * One random offset per layer puts the layers' brightness cycles out of step.
         */
        private final long[] offsets = new long[LAYERS];


        Stars(AgeDirector controller, long seed, @Nullable Number period, @Nullable Number angle,
                     ColorGradient gradient, boolean twinkle) {
            this.controller = controller;
            this.gradient = gradient;
            this.twinkle = twinkle;

            this.seed = seed;
            // Draws happen in a fixed order (period, angle, then the ten offsets) and only for
            // missing modifiers, so supplying a wavelength changes the angle and offsets a seed
            // produces.
            Random rand = new Random(seed);
            if (period == null) {
                period = 1.8 * rand.nextDouble() + 0.2;
            }
            // A random 0.2..2.0 times 240000 gives 48000..480000 ticks; a supplied 1 gives 240000.
            this.period = (long) (period.doubleValue() * 240000);

            if (angle == null) {
                angle = rand.nextDouble() * 360.0;
            }
            // The heading is negated before use as the Y rotation.
            this.angle = -angle.floatValue();

            for (int i = 0; i < LAYERS; i++) {
                offsets[i] = rand.nextLong();
            }
        }

        @Override
        public boolean providesLight() {
            return false;
        }

        @Override
        public float getAltitudeAngle(long time, float partialTime) {
            return CelestialHelper.altitude(period, 0, time, partialTime);
        }

        @Nullable
        @Override
        public Long getTimeToDawn(long time) {
            return null;
        }

        /**
         * At progress 0 the expression is 1 - 2.25 = -1.25, clamped to 0; at progress 0.5 it is 1
         * + 1.75 = 2.75, clamped to 1. Each layer is therefore dark around its cycle's start and
         * fully lit through its middle.
         */
        private float getLayerBrightness(int i, long time, float partial) {
            // A negative sum gives t in -99..0; cosine is periodic, so the curve is unchanged.
            long t = (time + offsets[i]) % 100;
            float progress = (t + partial) / 100.0F;
            return Mth.clamp(1.0F - (Mth.cos(progress * ((float) Math.PI * 2F)) * 2.0F + 0.25F),
                    0.0F, 1.0F);
        }

        @Override
        public void render(SkyRenderContext context, long time, float partialTicks) {
            float brightness = context.getStarBrightness();
            // Nothing is drawn when the context reports no star brightness.
            if (brightness <= 0.0F) {
                return;
            }
            // The colour follows the director's time in units of 12000 ticks.
            Color color = gradient.getColor(controller.getTime() / 12000.0f);
            context.pushPose();
            context.rotateY(angle);
            // The altitude is scaled by 360 to give the X rotation in degrees.
            context.rotateX(getAltitudeAngle(time, partialTicks) * 360);
            if (twinkle) {
                for (int i = 0; i < LAYERS; i++) {
                    // Layer i uses seed + i as its star seed, with 100 stars apiece.
                    context.drawStars(seed + i, 100, color.r(), color.g(), color.b(),
                            brightness * getLayerBrightness(i, time, partialTicks));
                }
            } else {
                // The constant seed makes this pattern the same in every world.
                context.drawStars(10842, 1500, color.r(), color.g(), color.b(),
                        brightness);
            }
            context.popPose();
        }
    }
}
