/*
 * Applies an effect to one chunk of a server level on each tick call.
 */
package com.galnetec.worldsinink.api.world.logic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public interface EnvironmentalEffect {
    void tick(ServerLevel world, LevelChunk chunk);
}
