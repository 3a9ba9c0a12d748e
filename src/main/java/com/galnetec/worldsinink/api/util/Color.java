package com.galnetec.worldsinink.api.util;

/**
 * An RGB color with float channels from 0 to 1.
 */
public record Color(float r, float g, float b) {

    /**
     * Unpacks a 0xRRGGBB value; any alpha bits are ignored.
     */
    public Color(int rgb) {
        this(((rgb >> 16) & 0xFF) / 255.0f, ((rgb >> 8) & 0xFF) / 255.0f, (rgb & 0xFF) / 255.0f);
    }

    /**
     * Packs the channels as 0xRRGGBB, each clamped to 0..255 and rounded. For example, (1, 0, 0)
     * gives 0xFF0000.
     */
    public int asInt() {
        return (channel(r) << 16) | (channel(g) << 8) | channel(b);
    }

    /**
     * The channel-wise mean of this color and another.
     */
    public Color average(Color other) {
        return new Color((r + other.r) / 2, (g + other.g) / 2, (b + other.b) / 2);
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255.0f)));
    }
}
