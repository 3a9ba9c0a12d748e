/*
 * Reports and changes the rain and thunder state of a level, takes an NBT compound tag as its
 * data, and is ticked chunk by chunk on the server.
 */
package com.galnetec.worldsinink.api.world.logic;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;

public interface WeatherController
{
    void setDataObject(CompoundTag tag);

    void updateRaining();

    void tick(ServerLevel level, LevelChunk chunk);

    void reset();

    void togglePrecipitation();

    boolean isRaining();

    boolean isThundering();

    @Nullable
    default Biome.Precipitation getPrecipitation()
    {
        return null;
    }
}
