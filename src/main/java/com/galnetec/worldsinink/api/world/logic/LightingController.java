package com.galnetec.worldsinink.api.world.logic;

/**
 * Responsible for controlling the lighting engine of the level.
 */
public interface LightingController {

    int scaleLighting(int worldLight);

    /**
     * Fills the supplied array in place rather than returning a new one.
     */
    void generateLightBrightnessTable(float[] lightBrightnessTable);

}
