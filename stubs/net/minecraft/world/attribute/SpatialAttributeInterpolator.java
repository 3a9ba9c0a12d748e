// Stand-in: blends positional values across biomes; never supplied here.
package net.minecraft.world.attribute;

public final class SpatialAttributeInterpolator {
}
