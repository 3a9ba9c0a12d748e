/*
 * Lambda-friendly callback that adds effects to a controller for a given score.
 */
package com.galnetec.worldsinink.instability;

@FunctionalInterface
public interface InstabilityProvider {
    void addEffects(InstabilityController controller, int score);
}
