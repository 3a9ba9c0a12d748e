package com.galnetec.worldsinink.api.util;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A cycle of colors, each held for its own length and blended into the next. Positions wrap
 * around the total length, so the last color blends back into the first.
 */
public class ColorGradient {

    private static final Color WHITE = new Color(1.0f, 1.0f, 1.0f);

    private final List<Color> colors = new ArrayList<>();
    private final List<Float> lengths = new ArrayList<>();

    /**
     * Adds a color with length 1.
     */
    public void pushColor(@Nullable Color color) {
        pushColor(color, 1.0f);
    }

    /**
     * A null color is ignored. A negative length counts as 0, so that color is passed over at once.
     */
    public void pushColor(@Nullable Color color, float length) {
        if (color == null)
            return;
        colors.add(color);
        lengths.add(Math.max(0.0f, length));
    }

    /**
     * Adds every color of the other gradient, with its length, after the colors already held.
     */
    public void appendGradient(@Nullable ColorGradient other) {
        if (other == null || other == this)
            return;
        colors.addAll(other.colors);
        lengths.addAll(other.lengths);
    }

    public int getColorCount() {
        return colors.size();
    }

    /**
     * Color at a position along the cycle. An empty gradient gives white, and a single color, or
     * lengths that sum to 0, give the first color.
     */
    public Color getColor(float position) {
        if (colors.isEmpty())
            return WHITE;
        float total = 0;
        for (float length : lengths)
            total += length;
        if (colors.size() == 1 || total <= 0)
            return colors.get(0);
        float p = position % total;
        if (p < 0)
            p += total;
        for (int i = 0; i < colors.size(); i++) {
            float length = lengths.get(i);
            if (p < length) {
                // Blends from this color toward the next one over this color's length.
                Color from = colors.get(i);
                Color to = colors.get((i + 1) % colors.size());
                float t = p / length;
                return new Color(from.r() + (to.r() - from.r()) * t,
                        from.g() + (to.g() - from.g()) * t,
                        from.b() + (to.b() - from.b()) * t);
            }
            p -= length;
        }
        return colors.get(colors.size() - 1);
    }
}
