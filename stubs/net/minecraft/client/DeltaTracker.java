// Stand-in: how far the client is between two game ticks.
package net.minecraft.client;

public class DeltaTracker {
    float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
