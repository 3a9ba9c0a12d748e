// Stand-in: gives the state of each clock.
package net.minecraft.world.clock;

import net.minecraft.core.Holder;

public interface ClockManager {
    ClockInstance getInstance(Holder<WorldClock> clock);
}
