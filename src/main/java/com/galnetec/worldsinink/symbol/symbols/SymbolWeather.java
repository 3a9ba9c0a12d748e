/*
 * Gives each age a weather controller chosen by its Kind. registerLogic installs Cycling for kinds
 * built with timing values and Fixed for the rest. Both keep all their state in a CompoundTag
 * handed over through setDataObject, and work on a private empty tag until then. updateRaining is
 * the per-step driver that advances the counters, while isRaining, isThundering and
 * getPrecipitation only read the tag.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.WeatherController;
import com.galnetec.worldsinink.symbol.SymbolBase;

import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;

/** Symbols that take over weather control. Fixed kinds hold a set condition that toggling suspends
 *  for a while; cycling kinds alternate rain and thunder with randomized durations. */
public class SymbolWeather extends SymbolBase {

    /**
     * The eight numbers are, in order, the rain range, rain minimum, rain cooldown range and rain
     * cooldown minimum, then the same four for thunder; each phase lasts its minimum plus a random
     * value below its range.
     */
    public enum Kind {
        NORMAL(12000, 12000, 168000, 12000, 12000, 3600, 168000, 12000),
        FAST(6000, 6000, 84000, 6000, 6000, 1800, 84000, 6000),
        SLOW(24000, 24000, 336000, 24000, 24000, 7200, 336000, 24000),
        OFF, ALWAYS, RAIN, SNOW, STORM, CLOUDY;

        final boolean cycling;
        final int rainDuration, rainDurationBase, rainCooldown, rainCooldownBase;
        final int thunderDuration, thunderDurationBase, thunderCooldown, thunderCooldownBase;

        /**
         * Kinds given numbers are cycling; NORMAL, for example, rains for 12000 to 23999 updates
         * and thunders for 3600 to 15599.
         */
        Kind(int rainDuration, int rainDurationBase, int rainCooldown, int rainCooldownBase, int thunderDuration, int thunderDurationBase, int thunderCooldown, int thunderCooldownBase) {
            this.cycling = true;
            this.rainDuration = rainDuration;
            this.rainDurationBase = rainDurationBase;
            this.rainCooldown = rainCooldown;
            this.rainCooldownBase = rainCooldownBase;
            this.thunderDuration = thunderDuration;
            this.thunderDurationBase = thunderDurationBase;
            this.thunderCooldown = thunderCooldown;
            this.thunderCooldownBase = thunderCooldownBase;
        }

        /**
         * The remaining kinds get cycling false and all timings zero, since Fixed reads only the
         * kind itself.
         */
        Kind() {
            this.cycling = false;
            this.rainDurationBase = this.rainDuration = this.rainCooldownBase = this.rainCooldown = 0;
            this.thunderDurationBase = this.thunderDuration = this.thunderCooldownBase = this.thunderCooldown = 0;
        }
    }

    private final Kind kind;

    public SymbolWeather(Identifier id, Kind kind) {
        super(id);
        this.kind = kind;
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        controller.registerInterface(this.kind.cycling ? new Cycling(this.kind) : new Fixed(this.kind));
    }

    private static class Cycling implements WeatherController {
        private final Kind kind;
        private final Random random = new Random();

        private CompoundTag data = new CompoundTag();

        Cycling(Kind kind) {
            this.kind = kind;
        }

        @Override
        public void setDataObject(CompoundTag data) {
            this.data = data;
        }

        /**
         * With a zero range this returns base alone instead of calling nextInt, which throws on a
         * bound that is not positive.
         */
        private int next(int base, int range) {
            return base + (range > 0 ? this.random.nextInt(range) : 0);
        }

        /**
         * Thunder and rain run as two independent countdowns. A counter at zero or below draws a
         * fresh length for the current state without changing that state. A positive counter drops
         * by one and flips the state when it reaches zero. Starting from an empty tag, the first
         * call therefore only rolls a dry-spell length, and each flip comes one call before the
         * next length is drawn.
         */
        @Override
        public void updateRaining() {
            int thunder = this.data.getIntOr("thunder_counter", 0);
            if (thunder <= 0) {
                thunder = this.data.getBooleanOr("thundering", false)
                    ? next(this.kind.thunderDurationBase, this.kind.thunderDuration)
                    : next(this.kind.thunderCooldownBase, this.kind.thunderCooldown);
                this.data.putInt("thunder_counter", thunder);
            } else {
                this.data.putInt("thunder_counter", --thunder);
                if (thunder <= 0) {
                    this.data.putBoolean("thundering", !this.data.getBooleanOr("thundering", false));
                }
            }
            int rain = this.data.getIntOr("rain_counter", 0);
            if (rain <= 0) {
                rain = this.data.getBooleanOr("raining", false)
                    ? next(this.kind.rainDurationBase, this.kind.rainDuration)
                    : next(this.kind.rainCooldownBase, this.kind.rainCooldown);
                this.data.putInt("rain_counter", rain);
            } else {
                this.data.putInt("rain_counter", --rain);
                if (rain <= 0) {
                    this.data.putBoolean("raining", !this.data.getBooleanOr("raining", false));
                }
            }
        }

        @Override
        public void tick(ServerLevel level, LevelChunk chunk) {
        }

        /**
         * Zeroed counters make the next update roll a fresh dry-spell length for both cycles.
         */
        @Override
        public void reset() {
            this.data.putInt("rain_counter", 0);
            this.data.putBoolean("raining", false);
            this.data.putInt("thunder_counter", 0);
            this.data.putBoolean("thundering", false);
        }

        /**
         * A counter of 1 makes the next updateRaining count down to zero and flip rain on or off.
         */
        @Override
        public void togglePrecipitation() {
            this.data.putInt("rain_counter", 1);
        }

        @Override
        public boolean isRaining() {
            return this.data.getBooleanOr("raining", false);
        }

        /**
         * Thunder counts only while it rains, so the thunder cycle can run through dry spells
         * without showing.
         */
        @Override
        public boolean isThundering() {
            return this.data.getBooleanOr("raining", false) && this.data.getBooleanOr("thundering", false);
        }
    }

    private static class Fixed implements WeatherController {
        /**
         * Number of updateRaining calls for which a toggle suspends the fixed condition.
         */
        private static final int RESET_COOLDOWN = 12000;

        private final Kind kind;
        private CompoundTag data = new CompoundTag();

        Fixed(Kind kind) {
            this.kind = kind;
        }

        @Override
        public void setDataObject(CompoundTag data) {
            this.data = data;
        }

        private boolean isDisabled() {
            return this.data.getBooleanOr("disabled", false);
        }

        /**
         * Counts a pending suspension down by one per call and lifts it at zero; with no
         * suspension pending, nothing changes.
         */
        @Override
        public void updateRaining() {
            int counter = this.data.getIntOr("reset_counter", 0);
            if (counter > 0) {
                this.data.putInt("reset_counter", --counter);
                if (counter == 0) this.data.putBoolean("disabled", false);
            }
        }

        @Override
        public void tick(ServerLevel level, LevelChunk chunk) {
        }

        @Override
        public void reset() {
            this.data.putInt("reset_counter", 0);
            this.data.putBoolean("disabled", false);
        }

        /**
         * Toggling while suspended lifts the suspension at once; otherwise the condition is
         * suspended for RESET_COOLDOWN updates.
         */
        @Override
        public void togglePrecipitation() {
            if (isDisabled()) reset();
            else {
                this.data.putInt("reset_counter", RESET_COOLDOWN);
                this.data.putBoolean("disabled", true);
            }
        }

        private boolean enabledRaining() {
            return switch (this.kind) {
                case ALWAYS, RAIN, SNOW, STORM, CLOUDY -> true;
                default -> false;
            };
        }

        /**
         * The inequality inverts the kind's setting while suspended: RAIN turns dry, and OFF,
         * which is otherwise dry, rains for the suspension.
         */
        @Override
        public boolean isRaining() {
            return isDisabled() != enabledRaining();
        }

        @Override
        public boolean isThundering() {
            return this.kind == Kind.STORM && !isDisabled();
        }

        /**
         * Returns null while suspended and for OFF and ALWAYS; CLOUDY gives NONE even though
         * isRaining is true for it.
         */
        @Override
        public Biome.Precipitation getPrecipitation() {
            if (isDisabled()) return null;
            return switch (this.kind) {
                case RAIN, STORM -> Biome.Precipitation.RAIN;
                case SNOW -> Biome.Precipitation.SNOW;
                case CLOUDY -> Biome.Precipitation.NONE;
                default -> null;
            };
        }
    }
}
