// Stand-in: a timeline of environment changes driven by a clock; dimension types here carry none.
package net.minecraft.world.timeline;

public class Timeline {
}
