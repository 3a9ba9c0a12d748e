package com.galnetec.worldsinink.api.world.logic;

import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.util.ColorGradient;

import javax.annotation.Nullable;

/**
 * A value left by one symbol for a later one to take. The dangling amount is the instability
 * charged if no symbol ever takes it.
 */
public class Modifier {

    /**
     * Dangling amount given to a modifier when none is stated.
     */
    public static final int DEFAULT_DANGLING = 25;

    @Nullable
    private final Object value;
    public final int dangling;

    /**
     * An empty modifier: every as-method returns null and nothing dangles.
     */
    public Modifier() {
        this(null, 0);
    }

    public Modifier(@Nullable Object value) {
        this(value, DEFAULT_DANGLING);
    }

    public Modifier(@Nullable Object value, int dangling) {
        this.value = value;
        this.dangling = dangling;
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    /**
     * Each as-method returns null when the value is missing or of another type.
     */
    @Nullable
    public Number asNumber() {
        return value instanceof Number number ? number : null;
    }

    @Nullable
    public Color asColor() {
        return value instanceof Color color ? color : null;
    }

    @Nullable
    public ColorGradient asGradient() {
        return value instanceof ColorGradient gradient ? gradient : null;
    }
}
