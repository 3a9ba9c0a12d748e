// Stand-in: two-dimensional simplex noise, permuted by a random source.
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

public class SimplexNoise {
    private static final int[][] GRAD = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1},
            {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
    private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    private final int[] p = new int[512];
    private final double xo;
    private final double yo;

    public SimplexNoise(RandomSource random) {
        xo = random.nextDouble() * 256.0;
        yo = random.nextDouble() * 256.0;
        for (int i = 0; i < 256; i++) p[i] = i;
        for (int i = 0; i < 256; i++) {
            int j = random.nextInt(256 - i) + i;
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
            p[i + 256] = p[i];
        }
    }

    /** Noise at a point, roughly in [-1, 1]. */
    public double get(double x, double y) {
        // The offsets xo and yo are added here, whereas the game's getValue leaves them out and
        // its callers add them when they want offset noise.
        x += xo;
        y += yo;
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s);
        int j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t), y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0, j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2, y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2, y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255, jj = j & 255;
        double n = corner(p[ii + p[jj]] % 12, x0, y0)
                + corner(p[ii + i1 + p[jj + j1]] % 12, x1, y1)
                + corner(p[ii + 1 + p[jj + 1]] % 12, x2, y2);
        return 70.0 * n;
    }

    private static double corner(int g, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0) return 0.0;
        t *= t;
        return t * t * (GRAD[g][0] * x + GRAD[g][1] * y);
    }
}
