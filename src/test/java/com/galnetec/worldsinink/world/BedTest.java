/*
 * Tests sleeping in a bed inside an age and dying there, with a client connected so that server
 * ticks, client ticks and the death screen run together. The helpers place and use a red bed, tick
 * server and client in turn until the sleeper wakes, and kill a player and press the death
 * screen's respawn button. The tests then compare the age's time, the client's clock and the
 * overworld's time, and check where each player comes back.
 */
package com.galnetec.worldsinink.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInLoader;

class BedTest {
    /** The player, joined by the client, uses a bed placed at pos and falls asleep on it. */
    private static void sleep(ServerPlayer player, BlockPos pos) {
        // The client is connected first, so its ticks and screens involve this player.
        StandInLoader.connectClient(player);
        player.level().setBlockAndUpdate(pos, Blocks.RED_BED.defaultBlockState());
        TestServer.useOn(player, ItemStack.EMPTY, pos);
        assertTrue(player.isSleeping());
    }

    /** Server and client tick in turn, as the start runs them, until the player wakes; returns how many ticks that took. */
    private static int sleepThrough(MinecraftServer server, ServerPlayer player) {
        int ticks = 0;
        // Capped at 200 ticks, so a player who never wakes fails the test instead of hanging it.
        for (; player.isSleeping() && ticks < 200; ticks++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
        assertTrue(ticks > 100 && ticks < 200, "woke after " + ticks);
        return ticks;
    }

    /** The player dies; the client's death screen opens and its respawn button is pressed. */
    private static void dieAndRespawn(ServerPlayer player) {
        player.hurt(player.damageSources().magic(), 1000);
        Minecraft.getInstance().tick();
        DeathScreen screen = assertInstanceOf(DeathScreen.class, Minecraft.getInstance().screen);
        // Clicks the centre of the screen with the left button, where the test expects the respawn
        // button.
        screen.mouseClicked(new MouseButtonEvent(screen.width / 2, screen.height / 2, 0, 0), false);
        assertTrue(player.isAlive());
    }

    @Test
    void sleepingMovesTheAgeOrTheOverworldToItsNextMorning() {
        MinecraftServer server = TestServer.boot();
        ServerLevel age = TestServer.age(server, "terrainflat", "bioconsingle");
        AgeData data = AgeManager.getAge(server, age.dimension());
        ServerPlayer atrus = TestServer.player(age, "Atrus", data.getSpawn());
        // 30000 lies in the second day, so the next morning is 48000, the next multiple of 24000.
        data.setDayTime(30000);
        long overworld = server.overworld().getDayTime();
        sleep(atrus, data.getSpawn());
        int ticks = sleepThrough(server, atrus);
        // The age woke at 48000 and has ticked once since; the client's clock says the same.
        assertEquals(48001, data.getDayTime());
        assertEquals(48001, ClientAges.getTime(age.dimension()));
        // The overworld advanced only by the ticks run, so sleeping in the age skipped no
        // overworld time.
        assertEquals(overworld + ticks, server.overworld().getDayTime());

        ServerPlayer tiana = TestServer.player(server.overworld(), "Tiana", new BlockPos(0, -59, 0));
        sleep(tiana, new BlockPos(0, -60, 0));
        sleepThrough(server, tiana);
        // Sleeping in the overworld moves the overworld itself to its next morning, 24000.
        assertEquals(24000, server.overworld().getDayTime());
    }

    @Test
    void aDeadPlayerRespawnsAtTheBedOfTheAgeSleptInElseAtTheOverworldSpawn() {
        MinecraftServer server = TestServer.boot();
        ServerLevel age = TestServer.age(server, "terrainflat", "bioconsingle");
        BlockPos bed = AgeManager.getAge(server, age.dimension()).getSpawn();
        ServerPlayer atrus = TestServer.player(age, "Atrus", bed);
        sleep(atrus, bed);
        sleepThrough(server, atrus);
        // He is moved 20 blocks off the bed in x and z, so a respawn at the bed can be told apart
        // from coming back where he died.
        atrus.teleportTo(age, 20.5, bed.getY(), 20.5, Set.of(), 0, 0, true);
        AgeController before = ClientAges.get(age.dimension());
        dieAndRespawn(atrus);
        assertEquals(age, atrus.level());
        assertEquals(bed.above(), atrus.blockPosition());
        // The respawn sent the age again, and the client built its controller anew.
        assertNotNull(ClientAges.get(age.dimension()));
        assertNotSame(before, ClientAges.get(age.dimension()));

        // Tiana never slept in the age, so her respawn falls back to the overworld spawn.
        ServerPlayer tiana = TestServer.player(age, "Tiana", bed);
        StandInLoader.connectClient(tiana);
        dieAndRespawn(tiana);
        assertEquals(server.overworld(), tiana.level());
        assertEquals(server.overworld().getRespawnData().pos(), tiana.blockPosition());
    }
}
