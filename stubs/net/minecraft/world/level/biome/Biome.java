// Stand-in: a biome's temperature, rainfall and water colour.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Biome {
    private final boolean hasPrecipitation;
    private final float baseTemperature;
    private final int waterColor;

    public Biome(boolean hasPrecipitation, float baseTemperature, int waterColor) {
        this.hasPrecipitation = hasPrecipitation;
        this.baseTemperature = baseTemperature;
        this.waterColor = waterColor;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    public int getWaterColor() {
        return waterColor;
    }

    /** Rain in warm biomes, snow below 0.15 and in high places as the temperature drops with height. */
    public Precipitation getPrecipitationAt(BlockPos pos, int seaLevel) {
        if (!hasPrecipitation) return Precipitation.NONE;
        // Unlike the game, no temperature noise varies this by position.
        float temperature = baseTemperature - Math.max(0, pos.getY() - seaLevel - 17) * 0.0016666667F;
        return temperature < 0.15F ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public boolean shouldSnow(Level level, BlockPos pos) {
        // The game also needs low block light and room for snow.
        return getPrecipitationAt(pos, level.getSeaLevel()) == Precipitation.SNOW;
    }

    public enum Precipitation {
        NONE,
        RAIN,
        SNOW
    }
}
