// Stand-in: a registered clock that environment timelines follow.
package net.minecraft.world.clock;

public class WorldClock {
}
