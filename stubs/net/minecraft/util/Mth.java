// Stand-in: the math helpers the mod uses.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;

    /**
     * Exact Math.sin and Math.cos; Minecraft reads both from a 65536-entry table, so its values
     * differ slightly.
     */
    public static float sin(float a) { return (float) Math.sin(a); }
    public static float cos(float a) { return (float) Math.cos(a); }
    public static float sqrt(float a) { return (float) Math.sqrt(a); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int floor(float v) { return (int) Math.floor(v); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static long lfloor(double v) { return (long) Math.floor(v); }
    public static int ceil(float v) { return (int) Math.ceil(v); }
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float frac(float v) { return v - floor(v); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    public static float wrapDegrees(float deg) {
        float d = deg % 360F;
        if (d >= 180F) d -= 360F;
        if (d < -180F) d += 360F;
        return d;
    }

    public static float rotLerp(float t, float from, float to) {
        return from + t * wrapDegrees(to - from);
    }

    public static int hsvToRgb(float hue, float saturation, float value) {
        return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }
}
