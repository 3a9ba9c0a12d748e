// Stand-in: vanilla's weather layers; rain and thunder change no attribute in this stand-in.
package net.minecraft.world.attribute;

import net.minecraft.world.level.Level;

public final class WeatherAttributes {
    public static void addBuiltinLayers(EnvironmentAttributeSystem.Builder builder, WeatherAccess weather) {
    }

    /** The level whose weather the layers would read. */
    public record WeatherAccess(Level level) {
        public static WeatherAccess from(Level level) {
            return new WeatherAccess(level);
        }
    }
}
