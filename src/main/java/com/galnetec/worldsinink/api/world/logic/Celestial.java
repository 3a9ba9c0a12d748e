package com.galnetec.worldsinink.api.world.logic;

import javax.annotation.Nullable;

/**
 * An interface to represent a celestial object. A celestial can be rendered using the {@link #render(SkyRenderContext, long, float)} function.
 */
public interface Celestial
{
    /**
     * Does this celestial provide the brightenss of this tick.
     *
     * @return true if this celestial should provide the brightenss of this tick.
     */
    boolean providesLight();

    /**
     * Get the angle of the sun celestial object.
     *
     * @return The angle of this celestial object.
     */
    float getAltitudeAngle(long dayTime, float partialTicks);

    /**
     * Time until the next sunrise.
     *
     * @return the time
     */
    @Nullable
    Long getTimeToDawn(long dayTime);

    /**
     * Render this celestial object onto the screen.
     *
     * @param context          The rendering context.
     * @param dayTime          The time of day.
     * @param partialTicks     The fraction of the current tick.
     */
    void render(SkyRenderContext context, long dayTime, float partialTicks);
}
