/*
 * Runs every registered game test on a booted test server, except the ones listed in LEFT_OUT, and
 * fails with the results of any required test that did not pass. The left-out names are removed
 * from a copy of the registered map before the run. Each removal must find its entry, so a renamed
 * or deleted game test fails this test instead of quietly dropping off the list.
 */
package com.galnetec.worldsinink.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;

import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.StandInLoader;

class GameTestsTest {
    /** The game tests left out, by name, with what they need that the stand-in does not rebuild. */
    static final Map<String, String> LEFT_OUT = Map.of(
            "admingametests/regenchunksrestoresterrain", "runs the vanilla `execute in ... positioned ... run` command",
            "librarygametests/smalllibrarygeneratesinages", "places the library with the vanilla `execute` and `place structure` commands",
            "librarygametests/nosmalllibraryoverthevoid", "expects the vanilla `place structure` command (through `execute`) to refuse the void",
            "towergametests/wizardstowergeneratesinages", "places the tower's structure template (.nbt) with `execute` and `place structure`",
            "towergametests/wizardstowergeneratesintheoverworld", "places the tower's structure template (.nbt) with `execute` and `place structure`",
            "towergametests/nowizardstoweroverthevoid", "expects the vanilla `place structure` command (through `execute`) to refuse the void",
            "villagegametests/archivisthouseisineveryvillagepool", "loads the archivist houses' structure templates (.nbt)",
            "villagegametests/archivisthousehasdeskpagesandarchivist", "places a house's structure template (.nbt) with the vanilla `place template` command",
            "villagegametests/rotatedhousekeepsthedesktogether", "places a house's structure template (.nbt) rotated with the vanilla `place template` command");

    @Test
    void everyRegisteredGameTestPasses() {
        MinecraftServer server = TestServer.boot();
        // The removals below act on this LinkedHashMap copy, which keeps the iteration order of
        // the map it was built from.
        Map<Identifier, FunctionGameTestInstance> tests = new LinkedHashMap<>(StandInLoader.gameTests());
        for (String name : LEFT_OUT.keySet())
            assertTrue(tests.remove(WorldsInInk.id(name)) != null, "no game test named " + name);
        List<GameTestRunner.Result> results = GameTestRunner.runAll(server, tests);
        // Comparing against an empty list puts the toString of each failing required result into
        // the failure message. Tests whose result is not required are not counted even when they
        // fail.
        assertEquals(List.of(), results.stream().filter(r -> r.required() && !r.passed()).map(Object::toString).toList());
    }
}
