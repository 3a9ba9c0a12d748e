// Stand-in: where block updates may schedule later ticks (nothing is scheduled by the mod).
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
