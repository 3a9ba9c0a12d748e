// Stand-in: the grass, foliage and water tint resolvers, told apart by identity; each gives no tint (white).
package net.minecraft.client.renderer;

import net.minecraft.world.level.ColorResolver;

public final class BiomeColors {
    public static final ColorResolver GRASS_COLOR_RESOLVER = (biome, x, z) -> 0xFFFFFF;
    public static final ColorResolver FOLIAGE_COLOR_RESOLVER = (biome, x, z) -> 0xFFFFFF;
    public static final ColorResolver WATER_COLOR_RESOLVER = (biome, x, z) -> 0xFFFFFF;
}
