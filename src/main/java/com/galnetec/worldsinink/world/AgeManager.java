package com.galnetec.worldsinink.world;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.StarFissureBlock;
import com.galnetec.worldsinink.network.ModNetwork;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.world.gen.AgeBiomeSource;
import com.galnetec.worldsinink.world.gen.AgeChunkGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Owns the procedural ages themselves.
 *
 * <p>Each age is a dimension that is not registered at startup: it is handed to
 * the server as a runtime dimension when it is loaded (see
 * {@link RuntimeDimensions#create}), and its record is saved in this world's data.
 */
public final class AgeManager {

	/** The dimension type every age is created with. */
	public static final ResourceKey<DimensionType> AGE_DIMENSION_TYPE = ResourceKey.create(Registries.DIMENSION_TYPE, WorldsInInk.id("age"));

	// The generation machinery of a loaded age, held together so it can be looked
	// up by age id.
	private record LoadedAge(AgeController controller, AgeBiomeSource biomeSource, AgeChunkGenerator generator, ServerLevel level) {}

	/**
	 * Loaded ages by age id. Entries are added only once a level is fully wired, and the whole map
	 * is emptied when the server stops.
	 */
	private static final Map<Integer, LoadedAge> loaded = new ConcurrentHashMap<>();

	/** The half-width of the flat pad built under a fresh age's spawn point. */
	public static final int SPAWN_PAD_RADIUS = 2;

	private AgeManager() {
	}

	/** The saved-ages store of the world a server is running. */
	public static AgeSavedData getSavedData(MinecraftServer server) {
		// Ages are always stored with the overworld's data. An empty store is created if none has
		// been saved yet.
		return server.overworld().getDataStorage().computeIfAbsent(AgeSavedData.TYPE);
	}

	/** Creates a new, unvisited age. */
	public static AgeData createAge(MinecraftServer server) {
		// Every age's seed is derived from the overworld seed, so the same world always yields the
		// same ages.
		return getSavedData(server).create(server.overworld().getSeed());
	}

	/** The record of the age with the given id, or null if it does not exist. */
	@Nullable
	public static AgeData getAge(MinecraftServer server, int id) {
		return getSavedData(server).get(id);
	}

	/**
	 * Null both for a dimension that is not an age and for an age id with no record.
	 */
	@Nullable
	public static AgeData getAge(MinecraftServer server, ResourceKey<Level> dimension) {
		Integer id = AgeData.getAgeId(dimension);
		return id == null ? null : getAge(server, id);
	}

	/** The generation controller of a loaded age dimension, or null. */
	@Nullable
	public static AgeController getController(ResourceKey<Level> dimension) {
		Integer id = AgeData.getAgeId(dimension);
		if (id == null) return null;
		var age = loaded.get(id);
		return age == null ? null : age.controller();
	}

	/** The loaded biome source of an age, or null if it is not currently active. */
	@Nullable
	public static AgeBiomeSource getLoadedBiomeSource(int id) {
		var age = loaded.get(id);
		return age == null ? null : age.biomeSource();
	}

	/** The loaded generator of an age, or null if it is not currently active. */
	@Nullable
	public static AgeChunkGenerator getLoadedGenerator(int id) {
		var age = loaded.get(id);
		return age == null ? null : age.generator();
	}

	/**
	 * Builds an age and hands it to the server as a runtime dimension. Returns the
	 * existing dimension if the age is already active, and null if the age does not
	 * exist, is dead, or cannot be built.
	 */
	@Nullable
	public static ServerLevel getOrLoadLevel(MinecraftServer server, int id) {
		// An age that is already loaded is returned without reading its record again, so isDead is
		// not rechecked here.
		var existing = loaded.get(id);
		if (existing != null) {
			return existing.level();
		}
		var data = getAge(server, id);
		if (data == null || data.isDead()) {
			return null;
		}
		ResourceKey<Level> key = data.getDimensionKey();
		// Already present on the server.
		ServerLevel present = server.getLevel(key);
		if (present != null) {
			return present;
		}

		// Build the generation machinery.
		var controller = new AgeController(data, false);
		// The biome source cannot be built without the biome controller, so no level is created in
		// that case.
		if (controller.getBiomeController() == null) {
			WorldsInInk.LOGGER.error("Age {} could not be built: no biome controller symbol is available", id);
			return null;
		}
		var biomeSource = new AgeBiomeSource(id, controller.getBiomeController(), server.registryAccess(), data.getSeed());
		var generator = new AgeChunkGenerator(id, controller, biomeSource);
		var type = server.registryAccess().lookupOrThrow(Registries.DIMENSION_TYPE).getOrThrow(AGE_DIMENSION_TYPE);
		var stem = new LevelStem(type, generator);

		// Create and register the dimension, then wire its controller to its level.
		var levelData = new AgeLevelData(server.getWorldData(), server.getWorldData().overworldData(), data, controller);
		// The load event is posted inside create, before the put below. Listeners at that point
		// see getController return null for this age.
		ServerLevel level = RuntimeDimensions.create(server, key, stem, levelData, data.getSeed());
		// The controller reads the age's own day time, not the level's.
		controller.setTimeSource(data::getDayTime);
		// Environment attributes driven by the age's own clocks.
		level.setEnvironmentAttributes(AgeEnvironment.build(level, controller, new AgeClocks(controller, data::getDayTime, () -> 0.0,
				() -> AgeTime.isAdvancing(level)), () -> null));
		controller.attachLevel(level);
		loaded.put(id, new LoadedAge(controller, biomeSource, generator, level));

		// Give the age a spawn point the first time it is loaded.
		if (data.getSpawn() == null) {
			// Loads the origin chunk so the heightmap lookup below reads generated terrain.
			level.getChunk(0, 0);
			int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0);
			// Example: with a minimum Y of -64, an empty column gives -64, so the controller's
			// average ground level is used. If that is -63 or lower, 64 is used.
			if (y <= level.getMinY()) y = controller.getAverageGroundLevel(); // empty column
			if (y <= level.getMinY() + 1) y = 64; // still at the bottom: use a fixed height
			BlockPos spawn = new BlockPos(0, y, 0);
			// The pad is built before the spawn is saved. Later loads find a spawn and never
			// rebuild it.
			buildSpawnPad(level, spawn);
			data.setSpawn(spawn);
		}
		WorldsInInk.LOGGER.info("Loaded age {} ({})", id, data.getAgeName());
		return level;
	}

	/**
	 * A flat square of stone one block below {@code spawn}, with three blocks of
	 * air cleared above it.
	 */
	private static void buildSpawnPad(ServerLevel level, BlockPos spawn) {
		// With a radius of 2 this covers 5 × 5 = 25 columns: stone at y - 1 and air at y, y + 1
		// and y + 2.
		for (int dx = -SPAWN_PAD_RADIUS; dx <= SPAWN_PAD_RADIUS; dx++) {
			for (int dz = -SPAWN_PAD_RADIUS; dz <= SPAWN_PAD_RADIUS; dz++) {
				level.setBlockAndUpdate(spawn.offset(dx, -1, dz), Blocks.STONE.defaultBlockState());
				for (int dy = 0; dy < 3; dy++) {
					level.setBlockAndUpdate(spawn.offset(dx, dy, dz), Blocks.AIR.defaultBlockState());
				}
			}
		}
	}

	/** As {@link #getOrLoadLevel(MinecraftServer, int)}, but takes a dimension key. */
	@Nullable
	public static ServerLevel getOrLoadLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		Integer id = AgeData.getAgeId(dimension);
		// Dimensions that are not ages pass straight to the server. Ages are loaded on demand.
		return id == null ? server.getLevel(dimension) : getOrLoadLevel(server, id);
	}

	/** Sends the current client state of the player's age dimension to them. */
	public static void syncToPlayer(ServerPlayer player) {
		var data = getAge(player.level().getServer(), player.level().dimension());
		// Nothing is sent outside an age, or to a client without the sync channel. The full age
		// data goes first, then its time.
		if (data != null && player.connection.hasChannel(ModNetwork.AgeSync.TYPE)) {
			PacketDistributor.sendToPlayer(player, new ModNetwork.AgeSync(data.getDimensionKey(), data.saveClientData()));
			PacketDistributor.sendToPlayer(player,
				new ModNetwork.AgeTimeSync(data.getDimensionKey(), data.getDayTime(), AgeTime.isAdvancing(player.level())));
		}
	}

	/**
	 * The handlers are instance methods, so an instance of this class must be registered.
	 */
	public static class Events {

		@SubscribeEvent
		public void onEntityTick(EntityTickEvent.Pre event) {
			Entity entity = event.getEntity();
			Level level = entity.level();
			// Entities below the bottom of an age, above a star fissure, are linked home.
			if (level.isClientSide() || entity.getY() >= level.getMinY() || AgeData.getAgeId(level.dimension()) == null) {
				return;
			}
			// The block at the minimum Y directly under the entity. containing floors the
			// coordinates.
			BlockPos floor = BlockPos.containing(entity.getX(), level.getMinY(), entity.getZ());
			if (level.getBlockState(floor).is(ModBlocks.STAR_FISSURE.get())) {
				StarFissureBlock.linkHome(level, entity);
			}
		}

		/** Loads every visited, live age. */
		@SubscribeEvent
		public void onServerStarted(ServerStartedEvent event) {
			MinecraftServer server = event.getServer();
			for (var data : getSavedData(server).getAll()) {
				// Unvisited ages are not loaded at startup. They load on their first
				// getOrLoadLevel.
				if (data.isVisited() && !data.isDead()) {
					getOrLoadLevel(server, data.getId());
				}
			}
		}

		/** Forgets the ages loaded by the stopped server. */
		@SubscribeEvent
		public void onServerStopped(ServerStoppedEvent event) {
			// Without this, a later server in the same process would find levels from the stopped
			// one.
			loaded.clear();
		}

		@SubscribeEvent
		public void onLevelTick(LevelTickEvent.Pre event) {
			if (event.getLevel() instanceof ServerLevel level) {
				// The controller ticks before its level does.
				AgeController controller = AgeManager.getController(level.dimension());
				if (controller != null) {
					controller.tick();
				}
			}
		}

		/** Profiles each newly generated chunk of a loaded age. */
		@SubscribeEvent
		public void onChunkLoad(ChunkEvent.Load event) {
			// Only chunks generated for the first time, and only full LevelChunks.
			if (!event.isNewChunk() || !(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
				return;
			}
			AgeController controller = AgeManager.getController(level.dimension());
			// A controller may have no chunk profiler.
			if (controller != null && controller.getChunkProfiler() != null) {
				controller.getChunkProfiler().profile(chunk);
			}
		}

		/**
		 * Login, dimension change and respawn all resend. syncToPlayer does nothing outside an
		 * age.
		 */
		@SubscribeEvent
		public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
			if (event.getEntity() instanceof ServerPlayer player) {
				AgeManager.syncToPlayer(player);
			}
		}

		@SubscribeEvent
		public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
			if (event.getEntity() instanceof ServerPlayer player) {
				AgeManager.syncToPlayer(player);
			}
		}

		@SubscribeEvent
		public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
			if (event.getEntity() instanceof ServerPlayer player) {
				AgeManager.syncToPlayer(player);
			}
		}
	}
}
