/*
 * Sums octaves of 2D simplex noise, each drawn from the shared random source. Each later octave
 * samples at half the input scale with double the weight.
 */
package com.galnetec.worldsinink.world.gen;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/**
 * Fractal brownian motion octaves based on the simplex noise.
 */
final class SimplexOctaves
{
    private final SimplexNoise[] levels;
    private final double valueFactor;

    SimplexOctaves(RandomSource random, int octaves)
    {
        levels = new SimplexNoise[octaves];
        for (int l = 0; l < octaves; l++) {
            levels[l] = new SimplexNoise(random);
        }
        // The weights 1, 2, 4 … 2^(n-1) sum to 2^n - 1, so this factor makes them sum to 1: for
        // three octaves they are 1/7, 2/7 and 4/7.
        valueFactor = 1d / (Math.pow(2d, octaves) - 1d);
    }

    double getValue(double x, double y)
    {
        double value = 0d;
        double inputFactor = 1d;
        double valueFactor = this.valueFactor;
        for (SimplexNoise level : levels) {
            value += level.get(x * inputFactor, y * inputFactor) * valueFactor;
            inputFactor /= 2d;
            valueFactor *= 2d;
        }
        return value;
    }

}
