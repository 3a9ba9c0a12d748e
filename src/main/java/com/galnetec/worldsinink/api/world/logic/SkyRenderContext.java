package com.galnetec.worldsinink.api.world.logic;

import net.minecraft.resources.Identifier;

/**
 * Client-only: abstracts the rendering primitives available to an age while rendering its sky.
 */
public interface SkyRenderContext {

    /**
     * Pose stack for the draw calls below. Pair each pushPose with a popPose so rotations stay
     * scoped to the draws between them.
     */
    void pushPose();
    void popPose();
    /**
     * The rotate calls change the current pose and compose, so their order matters: X then Y
     * differs from Y then X.
     */
    void rotateX(float degrees);
    void rotateY(float degrees);
    void rotateZ(float degrees);

    /** 0 to 1, how visible the vanilla sky should be */
    float getSkyVisibility();

    /** 0 to 1, how bright the stars should be */
    float getStarBrightness();

    /**
     * Draws a band of two colors in a ring around the horizontal plane, like a sunset glow.
     * @param size half-height of the band in view space
     * @param startHeight where above 0 the top edge starts
     * @param bottomSize how much more below the horizon the glow extends
     */
    void drawHorizonGlow(float size, float startHeight, float bottomSize,
                         float r, float g, float b);

    /**
     * Draws a textured quad on the sky dome, with alpha blended.
     * @param minU the left most horizontal texture coordinate, 0 to 1
     * @param minV the top most vertical texture coordinate, 0 to 1
     * @param maxU the right most horizontal texture coordinate, 0 to 1
     * @param maxV the bottom most vertical texture coordinate, 0 to 1
     */
    void drawQuad(Identifier texture, float size, float y, float minU, float minV, float maxU, float maxV,
                  float r, float g, float b, float alpha, boolean additive);

    /**
     * Draws procedurally-placed star sprites with natural variety in size, brightness, and twinkle.
     * Stars are distributed on the sphere using a seeded random sequence.
     * Call once in the polar texture rotation frame.
     *
     * @param seed          Seed for the random star placement
     * @param starCount     Number of stars to scatter
     * @param baseSize      Base star quad size in world units
     * @param maxBrightness Maximum brightness for the brightest stars
     * @param twinkleAmt    Twinkle depth, 0 = no twinkle, 1 = full twinkle
     * @param twinkleSpeed  Scroll speed for noise-based twinkle phase drift
     */
    void drawStars(long seed, int starCount, float baseSize, float maxBrightness,
                   float twinkleAmt, float twinkleSpeed);

    /**
     * For the sky dome shaped UV rainbow.
     */
    void drawRainbow(float alpha);

    /**
     * Draws an End-style sky.
     */
    void drawEndSky(float r, float g, float b, float alpha);

}
