/*
 * Tests the symbol grammar and how an age controller applies symbols and their modifiers, on a
 * server booted once for the class. Books are expanded through a GrammarTree driven by seeded
 * randoms. Controllers are loaded from a tag with a fixed seed and an exact symbol list, so each
 * case decides which symbols an age has. Ground blocks come from generating one chunk into a
 * primer. Sky colours come from getDynamicColor, whose clock the gradient test sets through a time
 * source.
 */
package com.galnetec.worldsinink.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.world.logic.ChunkPrimer;
import com.galnetec.worldsinink.data.GrammarRules;
import com.galnetec.worldsinink.grammar.GrammarTree;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

class AgeRulesTest {
    @BeforeAll
    static void start() {
        // Runs once before all tests, and each test counts on the server being up.
        TestServer.boot();
    }

    private static List<Identifier> ids(String... names) {
        return Arrays.stream(names).map(WorldsInInk::id).toList();
    }

    /** The symbols the grammar makes of a book with these written symbols. */
    private static List<Identifier> expand(long seed, String... written) {
        GrammarTree tree = new GrammarTree(GrammarRules.ROOT);
        // Parsing and expansion each get a new Random of the same seed, so a seed repeats its
        // expansion.
        tree.parseTerminals(ids(written), new Random(seed));
        return tree.getExpanded(new Random(seed));
    }

    /** An age's controller built from exactly these symbols, as the client builds it from a sync. */
    private static AgeController controller(String... symbols) {
        CompoundTag tag = new CompoundTag();
        // The seed is fixed, so two controllers built here differ only in their symbols.
        tag.putLong("Seed", 42L);
        ListTag list = new ListTag();
        for (Identifier id : ids(symbols))
            list.add(StringTag.valueOf(id.toString()));
        tag.put("Symbols", list);
        return new AgeController(AgeData.loadClientData(tag), true);
    }

    @Test
    void grammarKeepsWrittenSymbolsNeverAddsExcludedOnesAndFillsEmptyBooks() {
        // The current exclusion list is kept and put back in the finally block, so the change
        // reaches no other test even when an assertion fails.
        List<? extends String> excluded = WorldsInInkConfig.GRAMMAR_EXCLUDED_SYMBOLS.get();
        WorldsInInkConfig.GRAMMAR_EXCLUDED_SYMBOLS.set(List.of("worldsinink:caves"));
        try {
            // Runs seeds 1 to 39. Each gives two further seeds, one for an empty book and one for
            // the written book.
            for (long seed = 1; seed < 40; seed++) {
                Random random = new Random(seed);
                List<Identifier> empty = expand(random.nextLong());
                assertTrue(empty.stream().anyMatch(id -> id.getPath().startsWith("terrain")), empty::toString);
                assertTrue(empty.stream().anyMatch(id -> id.getPath().startsWith("weather")), empty::toString);
                assertFalse(empty.contains(WorldsInInk.id("caves")), empty::toString);

                List<Identifier> written = expand(random.nextLong(), "modmat/minecraft/sandstone", "terrainflat",
                        "caves", "caves", "starfissure", "modcolorred", "modgradient", "colorsky");
                // Both written caves stay although caves is excluded, so the exclusion only keeps
                // the grammar from adding more.
                assertEquals(2, Collections.frequency(written, WorldsInInk.id("caves")), written::toString);
                assertTrue(written.containsAll(ids("terrainflat", "starfissure")), written::toString);
                // Written modifiers stay before the symbol that takes them.
                assertTrue(written.indexOf(WorldsInInk.id("modmat/minecraft/sandstone")) < written.indexOf(WorldsInInk.id("terrainflat")), written::toString);
                // The colour, the gradient and the sky must stay adjacent and in their written
                // order.
                assertTrue(Collections.indexOfSubList(written, ids("modcolorred", "modgradient", "colorsky")) >= 0, written::toString);
            }
        } finally {
            WorldsInInkConfig.GRAMMAR_EXCLUDED_SYMBOLS.set(excluded);
        }
    }

    /**
     * Generates chunk 0,0 into a new primer and reads the block at x 5, y 40, z 5, below the
     * surface, where the ground material shows.
     */
    private static Block groundOf(AgeController controller) {
        ChunkPrimer primer = new ChunkPrimer();
        controller.generateTerrain(0, 0, primer);
        return primer.getBlockState(5, 40, 5).getBlock();
    }

    @Test
    void modifiersAreTakenByTheNextSymbolThatUsesThem() {
        AgeController taken = controller("modmat/minecraft/sandstone", "terrainflat");
        // Here the modifier comes after terrainflat and no later symbol takes it, so the ground
        // stays stone and the modifier dangles.
        AgeController left = controller("terrainflat", "modmat/minecraft/sandstone");
        assertEquals(Blocks.SANDSTONE, groundOf(taken));
        assertEquals(Blocks.STONE, groundOf(left));
        // A modifier nothing takes dangles and adds its instability.
        assertEquals(taken.getSymbolInstability() + 25, left.getSymbolInstability());

        // The first sky takes the red gradient; the second finds none and stays white.
        AgeController skies = controller("modcolorred", "modgradient", "colorsky", "colorsky");
        assertEquals(new Color(1, 0.5f, 0.5f), skies.getDynamicColor("sky", null, null, 0, 0, 0));
    }

    @Test
    void colourGradientsBlendTheirColoursInTurnOverTime() {
        AgeController even = controller("modcolorred", "modgradient", "modcolorblue", "modgradient", "colorsky");
        // A wavelength before a colour holds it that much longer.
        AgeController longRed = controller("moddouble", "modcolorred", "modgradient", "modcolorblue", "modgradient", "colorsky");
        // The time is held in an array so the time source lambdas read each value the loop sets.
        long[] time = {0};
        even.setTimeSource(() -> time[0]);
        longRed.setTimeSource(() -> time[0]);
        // Traced from the tables: the even sky is half red and half blue at 6000, blue at 12000
        // and red again at 24000. The doubled red reaches that midpoint only at 12000 and blue at
        // 24000, so its cycle lasts 36000 instead of 24000.
        long[] times = {0, 6000, 12000, 24000, 36000};
        Color[] evenSky = {new Color(1, 0, 0), new Color(0.5f, 0, 0.5f), new Color(0, 0, 1), new Color(1, 0, 0), new Color(0, 0, 1)};
        Color[] longSky = {new Color(1, 0, 0), new Color(0.75f, 0, 0.25f), new Color(0.5f, 0, 0.5f), new Color(0, 0, 1), new Color(1, 0, 0)};
        for (int i = 0; i < times.length; i++) {
            time[0] = times[i];
            assertEquals(evenSky[i], even.getDynamicColor("sky", null, null, 0, 0, 0), "at " + times[i]);
            assertEquals(longSky[i], longRed.getDynamicColor("sky", null, null, 0, 0, 0), "at " + times[i]);
        }
        // Night darkens the sky whatever its colour.
        assertEquals(new Color(0, 0, 0), even.getDynamicColor("sky", null, null, 0, 0.5f, 0));
    }
}
