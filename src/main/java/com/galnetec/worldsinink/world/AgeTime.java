package com.galnetec.worldsinink.world;

import com.galnetec.worldsinink.network.ModNetwork;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Drives age time: advancement follows the {@code advance_time} gamerule, sleeping
 * moves the age to the next morning, and the players in the dimension are kept
 * in sync.
 *
 * Time itself is one number per age.
 */
public final class AgeTime {

	/** How often, in ticks, the time is re-sent to the dimension's players. */
	private static final int SYNC_INTERVAL = 20;

	private AgeTime() {
	}

	public static boolean isAdvancing(ServerLevel level) {
		// Read from this level's own gamerules.
		return level.getGameRules().get(GameRules.ADVANCE_TIME);
	}

	public static void sync(ServerLevel level, AgeData age) {
		PacketDistributor.sendToPlayersInDimension(level,
			new ModNetwork.AgeTimeSync(level.dimension(), age.getDayTime(), isAdvancing(level)));
	}

	public static class Events {

		@SubscribeEvent
		public void onLevelTick(LevelTickEvent.Post event) {
			if (!(event.getLevel() instanceof ServerLevel level)) return;
			AgeData age = AgeManager.getAge(level.getServer(), level.dimension());
			if (age == null) return;
			if (isAdvancing(level)) {
				// One unit per server tick of the level.
				age.setDayTime(age.getDayTime() + 1);
			}
			// Every 20 game ticks, which is once a second at 20 ticks per second. The client
			// advances its own copy in between.
			if (level.getGameTime() % SYNC_INTERVAL == 0) {
				sync(level, age);
			}
		}

		/** Advances the age to the next morning, never past it. */
		@SubscribeEvent
		public void onSleepFinished(SleepFinishedTimeEvent event) {
			if (!(event.getLevel() instanceof ServerLevel level)) return;
			AgeData age = AgeManager.getAge(level.getServer(), level.dimension());
			if (age == null) return;
			if (isAdvancing(level)) {
				// Example: 30000 becomes 54000, then 54000 - 6000 = 48000, the start of the next
				// day. An exact 24000 becomes 48000.
				long next = age.getDayTime() + 24000L;
				age.setDayTime(next - next % 24000L);
				sync(level, age);
			}
			// Canceled for every age dimension, whether or not time advances.
			event.setCanceled(true);
		}
	}
}
