package com.galnetec.worldsinink.world;

import com.galnetec.worldsinink.WorldsInInk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The client's view of the ages: generation controllers rebuilt from the synced
 * age data, and each age's time.
 */
public final class ClientAges {

	/**
	 * Keyed by dimension rather than age id.
	 */
	private static final Map<ResourceKey<Level>, AgeController> controllers = new ConcurrentHashMap<>();

	private ClientAges() {
	}

	/** Accepts a synced save and (re)builds the age's controller. */
	public static void accept(ResourceKey<Level> dimension, CompoundTag data) {
		try {
			// Each sync replaces the previous controller. If building fails, the old controller
			// stays.
			AgeController controller = new AgeController(AgeData.loadClientData(data), true);
			// The client's controller reads the client's clock for the age.
			controller.setTimeSource(() -> getTime(dimension));
			controllers.put(dimension, controller);
			// The client's level, if it is this age, takes the age's environment (client-only code).
			com.galnetec.worldsinink.client.WorldsInInkClient.setAgeEnvironment(dimension, controller);
		} catch (RuntimeException e) {
			WorldsInInk.LOGGER.error("Could not build the client view of {}", dimension.identifier(), e);
		}
	}

	@Nullable
	public static AgeController get(ResourceKey<Level> dimension) {
		return controllers.get(dimension);
	}

	/** Age time per dimension, pushed by the server and advanced with local ticks between pushes. */
	private record Time(long time, boolean advancing) {
	}

	private static final Map<ResourceKey<Level>, Time> times = new ConcurrentHashMap<>();

	public static void setTime(ResourceKey<Level> dimension, long time, boolean advancing) {
		times.put(dimension, new Time(time, advancing));
	}

	/** Advances the client's clock between the server's corrections. */
	public static void tickTime(ResourceKey<Level> dimension) {
		// Only dimensions the server has already sent a time for are advanced.
		times.computeIfPresent(dimension, (key, t) -> t.advancing() ? new Time(t.time() + 1, true) : t);
	}

	public static long getTime(ResourceKey<Level> dimension) {
		Time t = times.get(dimension);
		// A dimension with no synced time reads as 0.
		return t == null ? 0 : t.time();
	}

	public static boolean isAdvancing(ResourceKey<Level> dimension) {
		Time t = times.get(dimension);
		// A dimension with no synced time counts as advancing.
		return t == null || t.advancing();
	}

	public static void clear() {
		controllers.clear();
		times.clear();
	}
}
