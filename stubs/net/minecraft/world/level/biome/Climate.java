// Stand-in: a seeded climate sampler giving temperature and humidity at quart positions.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.synth.PerlinNoise;

public final class Climate {
    /** Values scaled by 10000, roughly in [-10000, 10000]. */
    public record TargetPoint(long temperature, long humidity) {
    }

    public static final class Sampler {
        private final PerlinNoise temperature;
        private final PerlinNoise humidity;

        public Sampler(long seed) {
            LegacyRandomSource random = new LegacyRandomSource(seed);
            this.temperature = new PerlinNoise(random);
            this.humidity = new PerlinNoise(random);
        }

        /**
         * Unlike the game, which samples six climate values from density functions, this reads two
         * Perlin noises and ignores quartY.
         */
        public TargetPoint sample(int quartX, int quartY, int quartZ) {
            double x = quartX / 64.0, z = quartZ / 64.0;
            return new TargetPoint(quantize(temperature.get(x, 0, z)), quantize(humidity.get(x, 0, z)));
        }

        private static long quantize(double value) {
            return (long) (Math.max(-1.0, Math.min(1.0, value)) * 10000.0);
        }
    }
}
