/*
 * Static entry points that send vanilla level callbacks to the AgeController for an age dimension.
 * getController resolves the controller from the client registry or the server manager, depending
 * on the level's side, and only for age_N dimension keys. The precipitation and snow hooks fall
 * back to the biome's own answer when there is no controller or weather controller.
 * advanceAgeWeather moves the server level's rain and thunder toward the controller's flags and
 * tells that dimension's players what changed.
 */
package com.galnetec.worldsinink.world;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Static hooks for age weather and chunk ticking.
 */
public final class AgeHooks {
    private AgeHooks() {
    }

    /** @return the {@link AgeController} for the given level, or {@code null} if it's not an age dimension. */
    @Nullable
    public static AgeController getController(Level level) {
        // Non-age dimensions return null before either lookup runs.
        if (AgeData.getAgeId(level.dimension()) == null) {
            return null;
        }
        return level.isClientSide()
                ? ClientAges.get(level.dimension())
                : AgeManager.getController(level.dimension());
    }

    public static void tickChunk(ServerLevel level, LevelChunk chunk) {
        // Looks up only the server-side manager, with no age-id check; levels with no controller
        // are skipped.
        AgeController controller = AgeManager.getController(level.dimension());
        if (controller != null) {
            controller.tickChunk(level, chunk);
        }
    }

    // Weather precipitation and snow interception.

    public static Biome.Precipitation getPrecipitation(Level level, Biome biome, BlockPos pos) {
        Biome.Precipitation override = getPrecipitationOverride(level);
        // An age's weather controller decides precipitation for every biome; otherwise the biome
        // decides at the level's sea level.
        return override != null ? override : biome.getPrecipitationAt(pos, level.getSeaLevel());
    }

    /** @return the precipitation type controlled by this level's {@link AgeController}. */
    @Nullable
    public static Biome.Precipitation getPrecipitationOverride(Level level) {
        AgeController controller = getController(level);
        // Both the controller and its weather controller must exist before an override is
        // returned.
        if (controller != null && controller.getWeatherController() != null) {
            return controller.getWeatherController().getPrecipitation();
        }
        return null;
    }

    public static boolean shouldSnow(Level level, Biome biome, BlockPos pos) {
        Biome.Precipitation override = getPrecipitationOverride(level);
        // With an override, snow forms only when it is SNOW, the y lies in the level's height
        // range, block light is below 10, the spot is air and a snow layer can survive there. A
        // RAIN or NONE override returns false even in a cold biome.
        if (override == null) {
            return biome.shouldSnow(level, pos);
        }
        // snow on the ground for an age with SNOW precipitation.
        return override == Biome.Precipitation.SNOW
                && pos.getY() >= level.getMinY() && pos.getY() < level.getMaxY() + 1
                && level.getBrightness(LightLayer.BLOCK, pos) < 10
                && level.getBlockState(pos).isAir()
                && Blocks.SNOW.defaultBlockState().canSurvive(level, pos);
    }

    /**
     * Moves the server level's rain/thunder levels toward this age controller's weather,
     * broadcasting changes to the players in this dimension.
     */
    public static boolean advanceAgeWeather(ServerLevel level) {
        AgeController controller = AgeManager.getController(level.dimension());
        if (controller == null) {
            return false;
        }
        // Captured before the levels move, so the start or stop of rain can be detected below.
        boolean wasRaining = level.isRaining();

        if (level.canHaveWeather()) {
            level.oThunderLevel = level.thunderLevel;
            // Each call moves a level 0.01 toward its target and clamps it to 0..1, so going from
            // dry to full rain takes 100 calls.
            level.thunderLevel = Mth.clamp(
                    level.thunderLevel + (controller.isThundering() ? 0.01F : -0.01F), 0.0F, 1.0F);
            level.oRainLevel = level.rainLevel;
            level.rainLevel = Mth.clamp(level.rainLevel + (controller.isRaining() ? 0.01F : -0.01F),
                    0.0F, 1.0F);
        }

        PlayerList players = level.getServer().getPlayerList();
        // Level updates go only to players in this dimension, and only when a value actually
        // moved.
        if (level.oRainLevel != level.rainLevel) {
            players.broadcastAll(new ClientboundGameEventPacket(
                    ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, level.rainLevel), level.dimension());
        }
        if (level.oThunderLevel != level.thunderLevel) {
            players.broadcastAll(new ClientboundGameEventPacket(
                    ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, level.thunderLevel),
                    level.dimension());
        }
        // On a rain start or stop, the event is sent together with the current levels, so clients
        // get the full weather state.
        if (wasRaining != level.isRaining()) {
            players.broadcastAll(new ClientboundGameEventPacket(wasRaining
                    ? ClientboundGameEventPacket.STOP_RAINING
                    : ClientboundGameEventPacket.START_RAINING, 0.0F), level.dimension());
            players.broadcastAll(new ClientboundGameEventPacket(
                    ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, level.rainLevel), level.dimension());
            players.broadcastAll(new ClientboundGameEventPacket(
                    ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, level.thunderLevel),
                    level.dimension());
        }
        // True whenever a controller exists, even for a level that can't have weather and had
        // nothing moved.
        return true;
    }
}
