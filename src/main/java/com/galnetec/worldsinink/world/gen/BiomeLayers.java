/*
 * Turns a world seed into an integer biome index per quart cell through a chain of layers, each
 * asking its parent for a slightly larger area: a random layer picks indices below count, zoom
 * layers each double resolution, and a smoothing layer sits on top. Results are cached as 16×16
 * tiles. All randomness comes from layer salts, the world seed and absolute coordinates, so
 * overlapping requests agree.
 */
package com.galnetec.worldsinink.world.gen;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The classic salt-and-zoom biome layer pipeline (random layer, zooms,
 * smoothing). Biome size comes from the zoom count.
 */
public final class BiomeLayers {

    private final Layer top;
    /**
     * Maps packed tile coordinates to 16×16 results; layers are deterministic, so a tile computed
     * twice by racing threads holds the same values.
     */
    private final ConcurrentHashMap<Long, int[]> cache = new ConcurrentHashMap<>();

    public BiomeLayers(long worldSeed, int count, int zoomscale) {
        Layer layer = new RandomLayer(200, count);
        layer = new ZoomLayer(1000, layer);
        layer = new ZoomLayer(1001, layer);
        // With 2 + zoomscale zooms, one random cell spans 2^(2+zoomscale) quarts per side, e.g. 16
        // quarts (64 blocks) for zoomscale 2; these salts restart at 1000.
        for (int i = 0; i < zoomscale; i++) {
            layer = new ZoomLayer(1000 + i, layer);
        }
        layer = new SmoothLayer(1000, layer);
        // Recurses to the bottom layer first, so every layer is seeded before any getInts call.
        layer.initWorldGenSeed(worldSeed);
        this.top = layer;
    }

    /** Biome index for a quart position (4-block cells). */
    public int get(int qx, int qz) {
        int tileX = qx >> 4;
        int tileZ = qz >> 4;
        // The mask stops a negative tile Z from sign-extending over X; the shifts floor, so qx =
        // -1 is tile -1 at offset 15.
        long key = ((long) tileX << 32) | (tileZ & 0xFFFFFFFFL);
        int[] tile = cache.get(key);
        if (tile == null) {
            tile = top.getInts(tileX << 4, tileZ << 4, 16, 16);
            // Dropping the whole map once it passes 4096 tiles bounds memory.
            if (cache.size() > 4096) {
                cache.clear();
            }
            cache.put(key, tile);
        }
        return tile[(qx & 15) + (qz & 15) * 16];
    }

    /**
     * Computes seed * (seed * A + B) + salt with wrapping long arithmetic.
     */
    private static long mix(long seed, long salt) {
        // multiply-add step, truncated to 64 bits
        seed *= seed * 6364136223846793005L + 1442695040888963407L;
        return seed + salt;
    }

    private static final class Rand {

        private long seed;
        private final long worldGenSeed;

        Rand(long worldGenSeed, long chunkX, long chunkZ) {
            this.worldGenSeed = worldGenSeed;
            long c = worldGenSeed;
            c = mix(c, chunkX);
            c = mix(c, chunkZ);
            c = mix(c, chunkX);
            c = mix(c, chunkZ);
            this.seed = c;
        }

        int nextInt(int bound) {
            // Java's % keeps the dividend's sign, so a negative remainder is moved into [0,
            // bound): -5 % 4 = -1 becomes 3. bound must be nonzero.
            int i = (int) ((seed >> 24) % bound);
            if (i < 0) {
                i += bound;
            }
            seed = mix(seed, worldGenSeed);
            return i;
        }

        int selectRandom(int... options) {
            return options[nextInt(options.length)];
        }

        /**
         * Returns a value held by three or four inputs, or by one pair when the other two differ,
         * e.g. (1,1,2,3) gives 1; two pairs like (1,1,2,2), or four distinct values, go to a
         * random pick.
         */
        int selectModeOrRandom(int a, int b, int c, int d) {
            if (b == c && c == d) {
                return b;
            }
            if (a == b && a == c) {
                return a;
            }
            if (a == b && a == d) {
                return a;
            }
            if (a == c && a == d) {
                return a;
            }
            if (a == b && c != d) {
                return a;
            }
            if (a == c && b != d) {
                return a;
            }
            if (a == d && b != c) {
                return a;
            }
            if (b == c && a != d) {
                return b;
            }
            if (b == d && a != c) {
                return b;
            }
            if (c == d && a != b) {
                return c;
            }
            return selectRandom(a, b, c, d);
        }
    }

    private abstract static class Layer {

        private final long baseSeed;
        protected final Layer parent;
        protected long worldGenSeed;

        /**
         * baseSeed depends only on the salt, so layers built with equal salts share it.
         */
        Layer(long seed, Layer parent) {
            long s = seed;
            s = mix(s, seed);
            s = mix(s, seed);
            s = mix(s, seed);
            this.baseSeed = s;
            this.parent = parent;
        }

        void initWorldGenSeed(long worldSeed) {
            if (parent != null) {
                parent.initWorldGenSeed(worldSeed);
            }
            long s = worldSeed;
            s = mix(s, baseSeed);
            s = mix(s, baseSeed);
            s = mix(s, baseSeed);
            this.worldGenSeed = s;
        }

        Rand rand(long x, long z) {
            return new Rand(worldGenSeed, x, z);
        }

        abstract int[] getInts(int x, int z, int width, int height);
    }

    private static final class RandomLayer extends Layer {

        private final int count;

        RandomLayer(long seed, int count) {
            super(seed, null);
            this.count = count;
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int[] out = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    out[j + i * width] = rand(j + x, i + z).nextInt(count);
                }
            }
            return out;
        }
    }

    private static final class ZoomLayer extends Layer {

        ZoomLayer(long seed, Layer parent) {
            super(seed, parent);
        }

        @Override
        int[] getInts(int areaX, int areaY, int areaWidth, int areaHeight) {
            // The shifts floor, so the parent area starts at or below half the origin; the +3
            // margin covers rounding, the odd-origin skip and the neighbour each cell reads. A
            // 16×16 request at x = -3 reads 11 parent cells from -2.
            int offX = areaX >> 1;
            int offY = areaY >> 1;
            int w = (areaWidth >> 1) + 3;
            int h = (areaHeight >> 1) + 3;
            int[] in = parent.getInts(offX, offY, w, h);
            int stride = w << 1;
            int[] zoomed = new int[stride * (h << 1)];
            for (int sy = 0; sy < h - 1; sy++) {
                int idx = (sy << 1) * stride;
                int a = in[sy * w];
                int c = in[(sy + 1) * w];
                for (int sx = 0; sx < w - 1; sx++) {
                    Rand rand = rand((long) (sx + offX) << 1, (long) (sy + offY) << 1);
                    int b = in[(sx + 1) + sy * w];
                    int d = in[(sx + 1) + (sy + 1) * w];
                    // Parent cell a, with right neighbour b, lower neighbour c and diagonal d,
                    // becomes a 2×2 block: a, then a-or-c below, a-or-b to the right, and the
                    // majority of all four on the diagonal.
                    zoomed[idx] = a;
                    zoomed[idx++ + stride] = rand.selectRandom(a, c);
                    zoomed[idx] = rand.selectRandom(a, b);
                    zoomed[idx++ + stride] = rand.selectModeOrRandom(a, b, c, d);
                    a = b;
                    c = d;
                }
            }
            int[] out = new int[areaWidth * areaHeight];
            for (int y = 0; y < areaHeight; y++) {
                // Zoomed data starts at the even coordinate 2 * offX, so & 1 skips one row or
                // column for odd origins.
                System.arraycopy(zoomed, (y + (areaY & 1)) * stride + (areaX & 1), out, y * areaWidth, areaWidth);
            }
            return out;
        }
    }

    private static final class SmoothLayer extends Layer {

        SmoothLayer(long seed, Layer parent) {
            super(seed, parent);
        }

        @Override
        int[] getInts(int x, int z, int width, int height) {
            int pw = width + 2;
            int[] in = parent.getInts(x - 1, z - 1, pw, height + 2);
            int[] out = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int west = in[j + (i + 1) * pw];
                    int east = in[j + 2 + (i + 1) * pw];
                    int north = in[j + 1 + i * pw];
                    int south = in[j + 1 + (i + 2) * pw];
                    int center = in[j + 1 + (i + 1) * pw];
                    int result;
                    // When both pairs agree, the result is a random one of them; otherwise a
                    // matching pair overrides the centre: west = east = 3, north 1, south 2,
                    // centre 5 gives 3.
                    if (west == east && north == south) {
                        result = rand(j + x, i + z).nextInt(2) == 0 ? west : north;
                    } else {
                        result = center;
                        if (west == east) {
                            result = west;
                        }
                        if (north == south) {
                            result = north;
                        }
                    }
                    out[j + i * width] = result;
                }
            }
            return out;
        }
    }
}
