/*
 * Exercises the instability system in ages built from the terrainflat and bioconsingle symbols:
 * chunk profiling, how a score is spent on cards from decks, the config switches that change or
 * stop that spending, decay blocks, and the settings file. The tests drive the server through
 * TestServer helpers and console commands. They read results back through the age info command or
 * through the age's controller. Tests that change global config values reset them in finally
 * blocks, so the changed values do not carry into other tests.
 */
package com.galnetec.worldsinink.instability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.block.DecayBlock;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;

class InstabilityTest {
    /**
     * Runs the age info command for the given id, joins its output lines and reads the number
     * after "chunks profiled: ". If that text is absent, the assertion fails the test instead of
     * group throwing.
     */
    static int profiled(MinecraftServer server, int id) {
        Matcher m = Pattern.compile("chunks profiled: (\\d+)").matcher(String.join("\n", TestServer.console(server, "worldsinink age info " + id)));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    void newChunksAreProfiledAndTheScoreDealsCardsThatDecayTheAge() {
        MinecraftServer server = TestServer.boot();
        TestServer.age(server, "terrainflat", "bioconsingle");
        ServerLevel level = TestServer.age(server, "terrainflat", "bioconsingle");
        int id = AgeData.getAgeId(level.dimension());
        int before = profiled(server, id);
        // These loops load the 5 by 4 chunks at x 4..8 and z 4..7, which is 20 chunks. The count
        // must therefore rise by at least 20, one per new chunk, and chunks loaded meanwhile may
        // add more.
        for (int x = 4; x < 9; x++)
            for (int z = 4; z < 8; z++)
                level.getChunk(x, z);
        assertTrue(profiled(server, id) >= before + 20);

        // Sets this age's score to 30000, which is above both deck thresholds that the next test
        // checks: 3000 for harmful and 12000 for destructive.
        TestServer.console(server, "worldsinink age debug_instability " + id + " 30000");
        // The player at 88, 80, 88 puts the area around it in use for the 300 ticks, and that area
        // is where decay is then looked for.
        TestServer.player(level, "Yeesha", new BlockPos(88, 80, 88));
        TestServer.tick(server, 300);
        // The info output is read at line index 4, and that line must name decay among the active
        // effects.
        String effects = TestServer.console(server, "worldsinink age info " + id).get(4);
        assertTrue(effects.contains("decay"), effects);
        int decay = 0;
        // Scans the full height of x and z 80..95, which is the chunk holding the player at 88,
        // 88.
        for (BlockPos p : BlockPos.betweenClosed(80, level.getMinY(), 80, 95, level.getMaxY(), 95))
            if (level.getBlockState(p).getBlock() instanceof DecayBlock) decay++;
        assertTrue(decay > 0);
        // The hand is kept with the level's data, so a new controller reads the same cards back.
        AgeController controller = AgeManager.getController(level.dimension());
        // Map equality compares card names and counts but not order, so the two hands match
        // however the cards were dealt.
        assertEquals(controller.getInstabilityController().getActiveCards(), new InstabilityController(controller, level).getActiveCards());
    }

    /**
     * Sets the debug part so that debug plus the symbol part plus the block part equals score. For
     * example, score 3000 with a symbol part of 200 and a block part of 100 sets debug to 2700. It
     * then ticks the controller once on chunk 0, 0 and returns the hand it holds.
     */
    static Map<String, Integer> deal(AgeController controller, ServerLevel level, int score) {
        controller.setDebugInstability(score - controller.getSymbolInstability() - controller.getBlockInstability());
        controller.getInstabilityController().tick(level, level.getChunk(0, 0));
        return controller.getInstabilityController().getActiveCards();
    }

    static int cost(Map<String, Integer> cards) {
        // Each card's cost from InstabilityManager is multiplied by the number of copies held,
        // then summed, so an empty hand costs 0.
        return cards.entrySet().stream().mapToInt(e -> InstabilityManager.getCardCost(e.getKey()) * e.getValue()).sum();
    }

    static boolean fromDeck(Map<String, Integer> cards, String deck) {
        // orElseThrow fails the test if no deck has this name.
        List<String> deckCards = InstabilityManager.getDecks().stream().filter(d -> d.name().equals(deck)).findFirst().orElseThrow().cards();
        // True as soon as any single card of the hand is in the deck.
        return cards.keySet().stream().anyMatch(deckCards::contains);
    }

    @Test
    void cardsCostTheScoreByDeckThresholdsAndConfig() {
        MinecraftServer server = TestServer.boot();
        ServerLevel level = TestServer.age(server, "terrainflat", "bioconsingle");
        AgeController controller = AgeManager.getController(level.dimension());
        // A score of 0 buys no cards.
        assertTrue(deal(controller, level, 0).isEmpty());

        Map<String, Integer> minor = deal(controller, level, 2999);
        // Just below the harmful threshold, the hand may not overspend and must leave less than
        // 150 unspent, so its cost lies in 2850..2999.
        assertTrue(cost(minor) <= 2999 && cost(minor) > 2999 - 150, minor.toString());
        // At least one card must be held more than once, and none may come from the harmful deck.
        assertTrue(minor.values().stream().anyMatch(n -> n > 1) && !fromDeck(minor, "harmful"), minor.toString());
        assertTrue(fromDeck(deal(controller, level, 3000), "harmful"));
        // The destructive deck opens between 11999 and 12000, just as harmful opens at 3000.
        assertTrue(!fromDeck(deal(controller, level, 11999), "destructive") && fromDeck(deal(controller, level, 12000), "destructive"));

        try {
            // Disables every card of the deck at index 2. The next assertion only holds if that
            // deck is the destructive one.
            WorldsInInkConfig.DISABLED_INSTABILITY_EFFECTS.set(InstabilityManager.getDecks().get(2).cards());
            assertTrue(!fromDeck(deal(controller, level, 30000), "destructive"));
            WorldsInInkConfig.INSTABILITY_DIFFICULTY.set(0);
            // With difficulty 0, the command reports 250 after being asked for 1000.
            assertEquals(List.of("The instability score of " + AgeManager.getAge(server, level.dimension()).getAgeName() + " is now 250"),
                    TestServer.console(server, "worldsinink age debug_instability " + AgeData.getAgeId(level.dimension()) + " 1000"));
        } finally {
            // These resets run even after a failed assertion, so later tests do not see disabled
            // effects or difficulty 0.
            WorldsInInkConfig.DISABLED_INSTABILITY_EFFECTS.set(List.of());
            WorldsInInkConfig.INSTABILITY_DIFFICULTY.set(2);
        }
        // Turns instability off for this age alone by command, and after that even 30000 deals no
        // cards.
        TestServer.console(server, "worldsinink age instability " + AgeData.getAgeId(level.dimension()) + " false");
        assertTrue(deal(controller, level, 30000).isEmpty());
    }

    @Test
    void profilerScoresWatchedBlocksBeyondTheirBaseline() {
        MinecraftServer server = TestServer.boot();
        ServerLevel level = TestServer.age(server, "terrainflat", "bioconsingle");
        // Chunk 2, 2 covers x and z 32..47, which the loops fill at y 10 with 256 diamond ore
        // blocks. Flag 2 sends the changes to clients without neighbour updates.
        LevelChunk chunk = level.getChunk(2, 2);
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                level.setBlock(new BlockPos(32 + x, 10, 32 + z), Blocks.DIAMOND_ORE.defaultBlockState(), 2);
        ChunkProfiler profiler = new ChunkProfiler();
        // One profile short of MIN_CHUNKS, the score must still be 0. The next profile reaches the
        // minimum.
        for (int i = 0; i < ChunkProfiler.MIN_CHUNKS - 1; i++) profiler.profile(chunk);
        assertEquals(0, profiler.calculateInstability());
        profiler.profile(chunk);
        float diamonds = profiler.calculateSplit().get("diamond");
        // The score must equal the diamond share minus its baseline, rounded, so no other watched
        // block in this chunk may add to it.
        assertEquals(Math.round(diamonds - InstabilityBlocks.getBaseline("diamond")), profiler.calculateInstability());
        assertTrue(profiler.calculateInstability() > 10000);
    }

    @Test
    void decaySpreadsWhenPulsedAndOnlyInAges() {
        MinecraftServer server = TestServer.boot();
        ServerLevel level = TestServer.age(server, "terrainflat", "bioconsingle");
        DecayBlock white = (DecayBlock) ModBlocks.decay(DecayBlock.Type.WHITE);
        BlockPos pos = new BlockPos(0, 100, 0);
        // Builds a 3 by 3 by 3 stone cube and then puts white decay at its centre.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1)))
            level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(pos, white.defaultBlockState());
        white.pulse(level, pos, level.getRandom());
        int converted = 0;
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1)))
            if (level.getBlockState(p).is(white)) converted++;
        // One pulse must leave exactly 7 white blocks: the centre plus six of the 26 stone blocks
        // around it.
        assertEquals(7, converted);

        server.overworld().setBlockAndUpdate(pos, white.defaultBlockState());
        // The overworld is not an age, so white decay placed there is read back as air.
        assertTrue(server.overworld().getBlockState(pos).isAir());

        // Black decay falls only when nothing holds it up: one placed on another stays.
        DecayBlock black = (DecayBlock) ModBlocks.decay(DecayBlock.Type.BLACK);
        level.setBlockAndUpdate(new BlockPos(4, 99, 0), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(4, 100, 0), black.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(4, 101, 0), black.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(8, 100, 0), black.defaultBlockState());
        // A lone black decay with air below is air straight after placing. The one at 4, 101 rests
        // on black at 4, 100, which rests on stone.
        assertTrue(level.getBlockState(new BlockPos(8, 100, 0)).isAir());
        TestServer.tick(server, 5);
        assertTrue(level.getBlockState(new BlockPos(4, 101, 0)).is(black));
    }

    /** A pig standing on a decay block of the type placed at x, 100, 0. */
    static Pig pigOnDecay(ServerLevel level, DecayBlock.Type type, int x) {
        // The pig is snapped to the middle of the block's top at y 101, so it stands on the decay.
        level.setBlockAndUpdate(new BlockPos(x, 100, 0), ModBlocks.decay(type).defaultBlockState());
        Pig pig = EntityTypes.PIG.create(level, EntitySpawnReason.COMMAND);
        pig.snapTo(x + 0.5, 101, 0.5);
        level.addFreshEntity(pig);
        return pig;
    }

    @Test
    void anEntityStandingOnWhiteDecayIsHurtAndOnRedDecayIsNot() {
        MinecraftServer server = TestServer.boot();
        ServerLevel level = TestServer.age(server, "terrainflat", "bioconsingle");
        // The two pigs stand 4 blocks apart, at x 0 and x 4.
        Pig white = pigOnDecay(level, DecayBlock.Type.WHITE, 0), red = pigOnDecay(level, DecayBlock.Type.RED, 4);
        float health = white.getHealth();
        TestServer.tick(server, 40);
        assertTrue(white.getHealth() < health);
        // Exact float equality: red decay must do no damage at all in 40 ticks, while white must
        // do some.
        assertEquals(health, red.getHealth());
    }

    @Test
    void theSettingsFileTurnsInstabilityOffAndARefusedWeightReadsAsItsDefault(@TempDir Path config) throws IOException {
        Path common = config.resolve("worldsinink-common.toml");
        // Written before boot: a house weight of 500 that the settings refuse, and instability
        // turned off.
        Files.writeString(common, "archivistHouseWeight = 500\n[instability]\nenabled = false\n");
        try {
            MinecraftServer server = TestServer.boot(config);
            ServerLevel level = TestServer.age(server, "terrainflat", "bioconsingle");
            TestServer.console(server, "worldsinink age debug_instability " + AgeData.getAgeId(level.dimension()) + " 30000");
            TestServer.player(level, "Yeesha", new BlockPos(88, 80, 88));
            TestServer.tick(server, 300);
            assertTrue(AgeManager.getController(level.dimension()).getInstabilityController().getActiveCards().isEmpty());
            // The refused 500 is read as 6.
            assertEquals(6, WorldsInInkConfig.ARCHIVIST_HOUSE_WEIGHT.get());
            // the refused value is corrected in the file, and the missing client file is written with its comments
            assertTrue(Files.readString(common).contains("archivistHouseWeight = 6"), Files.readString(common));
            assertTrue(Files.readString(config.resolve("worldsinink-client.toml")).contains("renderLabels = false"));
        } finally {
            // The file turned instability off for the whole config, so it is turned back on for
            // other tests.
            WorldsInInkConfig.INSTABILITY_ENABLED.set(true);
        }
    }
}
