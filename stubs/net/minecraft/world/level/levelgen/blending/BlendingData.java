// Stand-in: blending data a new chunk may carry; always absent here.
package net.minecraft.world.level.levelgen.blending;

public final class BlendingData {
}
