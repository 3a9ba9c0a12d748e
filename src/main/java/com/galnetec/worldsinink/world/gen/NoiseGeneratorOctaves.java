/*
 * Sums octaves of Perlin noise over a 3D or 2D grid of points into one flat array. The constructor
 * draws every octave's noise from the same random source, so they differ from one another. Each
 * later octave samples at half the coordinate scale and adds its value at twice the weight of the
 * one before.
 */
package com.galnetec.worldsinink.world.gen;

import java.util.Arrays;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.PerlinNoise;

/**
 * Octaves of Perlin noise sampled over a grid; each octave has half the
 * frequency and twice the amplitude of the one before.
 */
public class NoiseGeneratorOctaves
{

    private final PerlinNoise[] generators;

    public NoiseGeneratorOctaves(RandomSource rand, int octaves)
    {
        this.generators = new PerlinNoise[octaves];
        for(int i = 0; i < octaves; ++i)
        {
            this.generators[i] = new PerlinNoise(rand);
        }
    }

    @SuppressWarnings("PointlessArithmeticExpression")
    public double[] generateNoiseOctaves(double[] out, int xOffset, int yOffset, int zOffset, int xSize, int ySize, int zSize, double xScale, double yScale, double zScale)
    {
        // A given array is reused only if it holds the whole grid, and it is zeroed in full
        // because octaves are added onto it; otherwise a new array is made.
        if(out != null && out.length >= xSize * ySize * zSize)
        {
            Arrays.fill(out, 0.0D);
        }
        else
        {
            out = new double[xSize * ySize * zSize];
        }
        double octaveFactor = 1.0D;

        // Octave k uses octaveFactor 1/2^k: the third octave samples at a quarter of the scale and
        // adds its value times 4.
        for (PerlinNoise generator : this.generators) {
            double x1 = wrap(xOffset * octaveFactor * xScale);
            double y1 = yOffset * octaveFactor * yScale;
            double z1 = wrap(zOffset * octaveFactor * zScale);
            double xs = xScale * octaveFactor;
            double ys = yScale * octaveFactor;
            double zs = zScale * octaveFactor;
            double inverseOctave = 1.0D / octaveFactor;
            // The index runs y fastest, then z, then x, so a point's slot is (x * zSize + z) *
            // ySize + y.
            int i = 0;

            for (int x = 0; x < xSize; ++x) {
                double x2 = x1 + x * xs;

                for (int z = 0; z < zSize; ++z) {
                    double z2 = z1 + z * zs;

                    for (int y = 0; y < ySize; ++y) {
                        double noise2 = generator.get(x2, y1 + y * ys, z2);
                        out[i++] += noise2 * inverseOctave;
                    }
                }
            }

            octaveFactor /= 2.0D;
        }

        return out;
    }

    /**
     * A 2D grid as a single layer at y offset 10 with y scale 1, so a slot is x * zSize + z; the
     * last argument is not read.
     */
    public double[] generateNoiseOctaves(double[] out, int xOffset, int zOffset, int xSize, int zSize, double xScale, double zScale, @SuppressWarnings("unused") double ignored)
    {
        return this.generateNoiseOctaves(out, xOffset, 10, zOffset, xSize, 1, zSize, xScale, 1.0D, zScale);
    }

    /**
     * Keeps the fractional part and reduces the integer part modulo 16777216, keeping the sign:
     * 16777217.5 becomes 1.5. Only the x and z origins are wrapped.
     */
    private static double wrap(double val)
    {
        long l = Mth.lfloor(val);
        val = val - l;
        l = l % 16777216L;
        return val + l;
    }

}
