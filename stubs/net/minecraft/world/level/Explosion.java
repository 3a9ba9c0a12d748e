// Stand-in: an explosion in progress, passed to resistance checks (none is built here).
package net.minecraft.world.level;

public interface Explosion {
}
