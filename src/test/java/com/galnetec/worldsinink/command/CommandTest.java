/*
 * Tests the worldsinink console commands on a freshly booted test server that holds two new ages
 * and a player named Steve standing in the overworld. Most checks send command text through run
 * and compare the printed lines. Some also check the world state the command leaves behind, such
 * as the age data, the weather, instability scores, inventories, dimensions, link permissions,
 * blocks and entities. The setup runs before every test, so each test starts with two unvisited
 * ages and an empty-handed Steve.
 */
package com.galnetec.worldsinink.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.entity.MeteorEntity;
import com.galnetec.worldsinink.linking.LinkPermissions;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class CommandTest {
    private MinecraftServer server;
    /**
     * Two ages exist so the list shows a count of 2, and tp can target an age other than the
     * first.
     */
    private AgeData first;
    private AgeData second;
    private ServerPlayer steve;

    @BeforeEach
    void start() {
        server = TestServer.boot();
        first = AgeManager.createAge(server);
        second = AgeManager.createAge(server);
        steve = TestServer.player(server.overworld(), "Steve", new BlockPos(0, 64, 0));
    }

    /**
     * Runs the command as the server console and returns its output lines in order; tests index
     * into this list, so age info's load and instability line is get(3), the fourth line.
     */
    private List<String> run(String command) {
        return TestServer.console(server, command);
    }

    @Test
    void ageCommandsReportAndChangeAges() {
        int id = first.getId();
        assertEquals(List.of("Ages: 2", id + ": Age " + id + " (not visited yet)", second.getId() + ": Age " + second.getId() + " (not visited yet)"),
                run("worldsinink age list"));
        // Neither age has been visited, so age info reports it as not loaded.
        assertEquals("The age is not loaded.", run("worldsinink age info " + id).get(3));
        assertEquals(List.of("Instability in Age " + id + " is now OFF"), run("worldsinink age instability " + id + " false"));
        assertFalse(first.isInstabilityEnabled());

        // The controller is fetched after the first toggle; the state is read, toggled again and
        // one tick is run before comparing, so the second toggle has taken effect.
        assertEquals(List.of("Toggled the weather in Age " + id), run("worldsinink age weather " + id));
        AgeController controller = AgeManager.getController(first.getDimensionKey());
        boolean raining = controller.getWeatherController().isRaining();
        run("worldsinink age weather " + id);
        TestServer.tick(server, 1);
        assertNotEquals(raining, controller.getWeatherController().isRaining());

        // debug_instability adds to the current score rather than setting it: if before is 20, the
        // score becomes 520.
        int before = controller.getInstabilityScore();
        run("worldsinink age debug_instability " + id + " 500");
        assertEquals(before + 500, controller.getInstabilityScore());
        // The trailing space stops a longer number such as 5201 from matching the prefix.
        assertTrue(run("worldsinink age info " + id).get(3).startsWith("Instability: " + (before + 500) + " "));

        assertEquals(List.of("Gave a descriptive book of Age " + id + " to Steve"), run("worldsinink age book " + id + " Steve"));
        assertTrue(steve.getInventory().getItem(0).is(ModItems.DESCRIPTIVE_BOOK.get()));
    }

    @Test
    void ageCommandsRefuseUnknownAgesOutsideAgesAndOutOfBounds() {
        // Id 99 matches neither created age.
        assertEquals(List.of("There is no age with id 99"), run("worldsinink age info 99"));
        // The console is not inside an age, and no id was given to fall back on.
        assertEquals(List.of("This command must be run in an age"), run("worldsinink age info"));
        // runAs issues the command as Steve, who stands in the overworld.
        assertEquals(List.of("This command must be run in an age"), TestServer.runAs(steve, "worldsinink regenchunks"));
        // Here debug_instability answers an existing but unvisited age as if it were absent, while
        // the first test's call succeeds after weather commands have been run on that age.
        assertEquals(List.of("There is no age with id " + first.getId()), run("worldsinink age debug_instability " + first.getId() + " 5"));
        // Brigadier bounds checks reject an age id below 0 and a regenchunks radius above 8; only
        // the start of the error text is compared.
        assertTrue(run("worldsinink age info -1").get(0).startsWith("Integer must not be less than 0"));
        assertTrue(run("worldsinink regenchunks 9").get(0).startsWith("Integer must not be more than 8"));
    }

    @Test
    void tpLinksTargetsIntoTheAge() {
        // The reply counts the entities linked, here one for Steve alone.
        assertEquals(List.of("Entities linked to Age " + second.getId() + ": 1"), run("worldsinink tp Steve " + second.getId()));
        assertEquals(second.getDimensionKey(), steve.level().dimension());
    }

    @Test
    void permissionsRestrictAndPermitLinking() {
        LinkPermissions permissions = LinkPermissions.get(server);
        // The dimension's identifier is the key the permission checks use.
        var age = first.getDimensionKey().identifier();
        assertEquals(List.of("Steve may link into: none"), run("worldsinink permissions Steve restrict entry all"));
        assertFalse(permissions.isAllowed(steve.getUUID(), LinkPermissions.Direction.ENTRY, age));
        // Only entry was restricted, so departing stays allowed once entry is permitted again.
        run("worldsinink permissions Steve permit entry " + age);
        assertTrue(permissions.isAllowed(steve.getUUID(), LinkPermissions.Direction.ENTRY, age));
        assertTrue(permissions.isAllowed(steve.getUUID(), LinkPermissions.Direction.DEPART, age));
    }

    @Test
    void regenchunksRebuildsTheAgesChunks() {
        // Steve is linked into the first age so that regenchunks, run as him, has an age to act
        // on.
        run("worldsinink tp Steve " + first.getId());
        ServerLevel age = (ServerLevel) steve.level();
        // The bottom layer at x 3, z 3 lies in chunk 0, 0.
        BlockPos floor = new BlockPos(3, age.getMinY(), 3);
        var generated = age.getBlockState(floor);
        // Flag 3 both sends block updates and notifies clients.
        age.setBlock(floor, Blocks.GOLD_BLOCK.defaultBlockState(), 3);
        // Radius 0 regenerates only Steve's own chunk, so the count is 1 and the gold block is
        // replaced by the generated state.
        assertEquals(List.of("Chunks regenerated around chunk 0, 0: 1"), TestServer.runAs(steve, "worldsinink regenchunks 0"));
        assertEquals(generated, age.getBlockState(floor));
    }

    @Test
    void meteorFallsFromTheSky() {
        // The arguments are x, y and z; the reply names only x and z.
        assertEquals(List.of("A meteor is falling toward 5, 5"), run("worldsinink meteor 5 100 5"));
        ServerLevel level = server.overworld();
        // The box spans 50 blocks each way from the origin over the full world height, and the
        // first meteor found is taken.
        MeteorEntity meteor = level.getEntitiesOfClass(MeteorEntity.class, new AABB(-50, -64, -50, 50, 320, 50), e -> true).get(0);
        double y = meteor.getY();
        // After five ticks the meteor must be lower than where it was spawned.
        TestServer.tick(server, 5);
        assertTrue(meteor.getY() < y);
    }
}
