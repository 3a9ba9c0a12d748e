package com.galnetec.worldsinink.world;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Adds a {@link ServerLevel} for a dimension that did not exist when the server
 * started: the level is put into the server's level map and its load event is
 * posted.
 */
public final class RuntimeDimensions {

	private RuntimeDimensions() {
	}

	public static ServerLevel create(MinecraftServer server, ResourceKey<Level> key, LevelStem stem, ServerLevelData levelData, long seed) {
		var level = new ServerLevel(server, server.executor, server.storageSource, levelData, key, stem,
			false, BiomeManager.obfuscateSeed(seed),
			List.of(), true);

		// The level goes into the world map before the load event, so listeners can already find
		// it through the server.
		server.forgeGetWorldMap().put(key, level);
		// Rebuilds the server's cached level list so the new level is included.
		server.markWorldsDirty();
		NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
		return level;
	}
}
