// Stand-in: a level's biome access; here only the seed hashing.
package net.minecraft.world.level.biome;

public class BiomeManager {
    public BiomeManager(long biomeZoomSeed) {
    }

    /** A stable one-way mix of the world seed. */
    public static long obfuscateSeed(long seed) {
        long h = seed * 0x9E3779B97F4A7C15L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }
}
