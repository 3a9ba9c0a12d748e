package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.SkyRenderContext;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;

/// Shared celestial math: a vanilla-style smoothed celestial angle for bodies with arbitrary
/// periods, and the sunrise-sunset horizon glow.
final class CelestialHelper {
    private CelestialHelper() {
    }

    /// Celestial angle for a body with the given orbital period and offset, derived from world time
    /// and smoothed toward a cosine arc like vanilla's time of day.
    static float altitude(long period, float offset, long time, float partialTime) {
        if (period == 0) return offset; // a zero-length orbit leaves the body fixed
        // Taking the remainder before the cast keeps `t` below the period. The wrap below corrects
        // `d` only once, so it assumes the result lies within one cycle.
        int t = (int) (time % period);
        float d = (t + partialTime) / period + offset;
        if (d < 0) d += 1.0f;
        if (d > 1) d -= 1.0f;
        float newd = 1.0f - (float) ((Math.cos(d * Math.PI) + 1.0) / 2.0);
        // Blends two thirds linear with one third cosine. E.g. d 0.25 gives newd ≈ 0.146 and
        // returns ≈ 0.215.
        return d + (newd - d) / 3.0f;
    }

    /// Sunrise-sunset horizon glow behind a celestial body nearing the horizon, colored by the given
    /// gradient, else the age's sunrise/sunset gradient, else warm fallback colors.
    static void renderHorizon(SkyRenderContext context, AgeDirector controller, @Nullable ColorGradient gradient, float celestialAngle, float compassAngle, float alpha) {
        float horizon = Mth.cos(celestialAngle * (float) Math.PI * 2.0f);
        // The glow is drawn only while the cosine is within ±0.4, i.e. near the horizon.
        if (horizon < -0.4f || horizon > 0.4f) return;
        // Maps a horizon value of -0.4..0.4 to t = 0..1. `v` is 1 at t 0.5 and falls to 0.01²,
        // i.e. 0.0001, at either edge.
        float t = horizon / 0.4f * 0.5f + 0.5f;
        float v = 1.0f - (1.0f - Mth.sin(t * (float) Math.PI)) * 0.99f;
        v *= v;
        ColorGradient source = gradient != null ? gradient : controller.getSunriseSunsetColor();
        float r, g, b;
        // An empty gradient is treated like a missing one, so the fallback colors are used.
        if (source != null && source.getColorCount() > 0) {
            Color color = source.getColor(controller.getTime() / 12000.0f);
            r = color.r(); g = color.g(); b = color.b();
        } else {
            r = t * 0.3f + 0.7f;
            g = t * t * 0.7f + 0.2f;
            b = 0.2f;
        }
        context.drawHorizonGlow(r, g, b, v * alpha, celestialAngle, compassAngle);
    }
}
