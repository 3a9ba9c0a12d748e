// Stand-in: the direction a neighbour update travels (passed along, never read here).
package net.minecraft.world.level.redstone;

public final class Orientation {
}
