package com.galnetec.worldsinink.world.gen;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;

/**
 * Base height and height variation per biome, chosen by biome tags and by the
 * path of the biome's id.
 */
public final class BiomeHeights {

    private BiomeHeights() {
    }

    /** Base height for a biome, matched against the path of its id. */
    public static float getBaseHeight(ResourceKey<Biome> key) {
        // The first match wins, so deep ocean paths must be tested before the plain "ocean" check,
        // which would give them -1.0.
        final String path = key.identifier().getPath();
        if (path.contains("deep_ocean") || path.contains("deep_frozen")
                || path.contains("deep_cold") || path.contains("deep_lukewarm"))
            return -1.8F;
        if (path.contains("ocean"))
            return -1.0F;
        if (path.contains("river"))
            return -0.5F;
        if (path.contains("beach") || path.contains("shore"))
            return 0.0F;
        if (path.contains("swamp") || path.contains("mangrove"))
            return -0.2F;
        // Checked before "peaks" and "mountain", so a path naming both a plateau and a peak gets
        // 1.5.
        if (path.contains("plateau")
                || (path.contains("badlands") && path.contains("wooded")))
            return 1.5F;
        if (path.contains("peaks") || path.contains("windswept")
                || path.contains("mountain"))
            return 1.0F;
        if (path.contains("hills") || path.contains("slopes") || path.contains("grove")
                || path.contains("meadow"))
            return 0.45F;
        if (path.contains("mushroom"))
            return 0.2F;
        return 0.125F;
    }

    /** Height variation for a biome, matched against the path of its id. */
    public static float getHeightVariation(ResourceKey<Biome> key) {
        final String path = key.identifier().getPath();
        // Every ocean path, deep ones included, gets 0.1 here.
        if (path.contains("ocean"))
            return 0.1F;
        if (path.contains("river") || path.contains("beach") || path.contains("swamp"))
            return 0.0F;
        if (path.contains("peaks") || path.contains("windswept") || path.contains("mountain")
                || path.contains("eroded"))
            return 0.5F;
        if (path.contains("hills") || path.contains("slopes") || path.contains("jungle")
                || path.contains("grove"))
            return 0.3F;
        if (path.contains("plateau") || path.contains("savanna_plateau"))
            return 0.025F;
        return 0.05F;
    }

    /** Base height for a biome, by tag, falling back to the path of its id. */
    public static float getBaseHeight(Holder<Biome> biome) {
        // Deep oceans are checked before the ocean tag so they keep -1.8. A biome matching none of
        // the tags falls back to its path, and one with no key falls back to 0.125.
        if (biome.is(BiomeTags.IS_DEEP_OCEAN))
            return -1.8F;
        if (biome.is(BiomeTags.IS_OCEAN))
            return -1.0F;
        if (biome.is(BiomeTags.IS_RIVER))
            return -0.5F;

        return biome.unwrapKey().map(BiomeHeights::getBaseHeight).orElse(0.125F);
    }

    /** Height variation for a biome, by tag, falling back to the path of its id. */
    public static float getHeightVariation(Holder<Biome> biome) {
        // A biome matching none of the tags falls back to its path, and one with no key falls back
        // to 0.05.
        if (biome.is(BiomeTags.IS_OCEAN))
            return 0.1F;
        if (biome.is(BiomeTags.IS_MOUNTAIN))
            return 0.5F;
        if (biome.is(BiomeTags.IS_HILL))
            return 0.3F;

        return biome.unwrapKey().map(BiomeHeights::getHeightVariation).orElse(0.05F);
    }
}
