package com.galnetec.worldsinink.world;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.LongSupplier;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.clock.ClockInstance;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.WorldClock;

/** Clock manager that derives clock state from the age controller's celestial angle: each instance
 *  reports the day-time whose vanilla sky angle matches the controller's, paused while time does
 *  not advance. */
public final class AgeClocks implements ClockManager {
    private static final long DAY = 24000L;

    private final AgeController controller;
    private final LongSupplier time;
    private final DoubleSupplier partialTick;
    private final BooleanSupplier advancing;

    public AgeClocks(AgeController controller, LongSupplier time, DoubleSupplier partialTick, BooleanSupplier advancing) {
        this.controller = controller;
        this.time = time;
        this.partialTick = partialTick;
        this.advancing = advancing;
    }

    @Override
    public ClockInstance getInstance(Holder<WorldClock> clock) {
        long gameTime = this.time.getAsLong();
        // The state is fixed once per call. partialTick is already folded into the angle, so the
        // instance reports 0 for it.
        long ticks = equivalentTicks(gameTime, this.controller.calculateCelestialAngle(gameTime, (float) this.partialTick.getAsDouble()));
        boolean paused = !this.advancing.getAsBoolean();
        return new ClockInstance() {
            @Override
            public long totalTicks() {
                return ticks;
            }

            @Override
            public float partialTick() {
                return 0F;
            }

            @Override
            public float rate() {
                return 1F;
            }

            @Override
            public boolean isPaused() {
                return paused;
            }
        };
    }

    /** A day-time whose vanilla celestial angle is as close to `celestialAngle` as possible, offset
     *  into the current day. */
    static long equivalentTicks(long time, float celestialAngle) {
        // frac wraps angles outside [0, 1) into one day before searching.
        double target = Mth.frac(celestialAngle);
        double lo = 0, hi = 1;
        // 24 halvings narrow the interval to 2^-24 of a day, about 0.0014 ticks, which is well
        // below the rounding step.
        for (int i = 0; i < 24; i++) { // bisection; the vanilla angle rises monotonically over the day
            double mid = (lo + hi) / 2;
            if (vanillaCelestialAngle(mid) < target) lo = mid;
            else hi = mid;
        }
        // Vanilla's angle is 0 at day-time 6000, hence the quarter-day offset. A fraction of 0
        // gives 6000, and 0.9 gives 27600 mod 24000 = 3600.
        long dayTicks = Math.floorMod(Math.round((lo + 0.25) * DAY), DAY);
        // This keeps the day number of the game time. At time 50000, the result is 48000 plus
        // dayTicks.
        return Math.floorDiv(time, DAY) * DAY + dayTicks;
    }

    private static double vanillaCelestialAngle(double dayFraction) {
        // This runs from 0 at fraction 0 to 1 at fraction 1 and rises throughout, which the
        // bisection relies on.
        return (dayFraction * 2 + (0.5 - Math.cos(dayFraction * Math.PI) / 2)) / 3;
    }
}
