// Stand-in: fresh seeds for randoms that need no repeatable sequence.
package net.minecraft.world.level.levelgen;

import java.util.concurrent.atomic.AtomicLong;

public final class RandomSupport {
    private static final AtomicLong UNIQUIFIER = new AtomicLong(8682522807148012L);

    public static long generateUniqueSeed() {
        return UNIQUIFIER.updateAndGet(v -> v * 1181783497276652981L) ^ System.nanoTime();
    }
}
