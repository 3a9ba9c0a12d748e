// Stand-in: packs colours into ARGB ints.
package net.minecraft.util;

public final class ARGB {
    public static int color(int alpha, int rgb) {
        return alpha << 24 | rgb & 0xFFFFFF;
    }

    public static int colorFromFloat(float a, float r, float g, float b) {
        return Math.round(a * 255) << 24 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
    }
}
