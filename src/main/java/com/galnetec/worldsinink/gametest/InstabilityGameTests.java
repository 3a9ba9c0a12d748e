/*
 * Game tests for the mod's ages: instability scoring and card dealing, decay, chunk ore profiling,
 * star fissures, weather hooks, linking, spawn pads, world height, meteors, coloured lightning and
 * floating island biomes. Most tests build a fresh age by writing a link page and symbol pages
 * into new AgeData, load it with AgeManager.getOrLoadLevel, then change blocks or entities and
 * assert on the result. Tests that check a single state call succeed at once. Tests that wait on
 * entity movement use succeedWhen, which re-runs the check until it passes or the timeoutTicks of
 * the annotation runs out.
 */
package com.galnetec.worldsinink.gametest;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.block.DecayBlock;
import com.galnetec.worldsinink.entity.MeteorEntity;
import com.galnetec.worldsinink.instability.ChunkProfiler;
import com.galnetec.worldsinink.instability.InstabilityController;
import com.galnetec.worldsinink.instability.InstabilityManager;
import com.galnetec.worldsinink.linking.DimensionUtils;
import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.symbol.symbols.SymbolEnvironment;
import com.galnetec.worldsinink.symbol.symbols.SymbolStarFissure;
import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeHooks;
import com.galnetec.worldsinink.world.AgeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * Static tests picked up through the InkGameTest annotation; each one gets its own GameTestHelper,
 * and several tests treat the helper's level as the overworld they link back to.
 */
public class InstabilityGameTests {

    /**
     * Structure template shared by every test; only the decay and lightning tests place anything
     * in it, the rest work in ages loaded beside it.
     */
    private static final String EMPTY = "empty_8x8";

    /** Creates and loads an age with flat terrain, normal lighting and weather, plus the given symbols. */
    private static ServerLevel makeAge(GameTestHelper helper, String... symbols) {
        return makeAgeWithWeather(helper, "weathernorm", symbols);
    }

    /**
     * The link page goes first, then the four base symbols with the chosen weather symbol in the
     * last slot, then any extras. The pages are set before getOrLoadLevel is called, and the
     * loaded level for the new age id is returned.
     */
    private static ServerLevel makeAgeWithWeather(GameTestHelper helper, String weather, String... symbols) {
        AgeData age = AgeManager.createAge(helper.getLevel().getServer());
        List<ItemStack> pages = new ArrayList<>();
        pages.add(Page.createLinkPage());
        // The base symbols every test age is written with.
        for (String symbol : new String[] { "terrainflat", "bioconsingle", "lightingnormal", weather })
            pages.add(Page.createSymbolPage(WorldsInInk.id(symbol)));
        // Extras are appended after the base symbols, so calling with none gives an age of exactly
        // four symbols.
        for (String symbol : symbols) pages.add(Page.createSymbolPage(WorldsInInk.id(symbol)));
        age.setPages(pages);
        return AgeManager.getOrLoadLevel(helper.getLevel().getServer(), age.getId());
    }

    /** Instability cards are dealt by the age's score and survive a reload. */
    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void instabilityDealsCardsByScore(GameTestHelper helper) {
        // Every call creates a new age, so the cards and debug score set here cannot leak into
        // other tests.
        ServerLevel level = makeAge(helper);
        AgeController controller = AgeManager.getController(level.dimension());
        InstabilityController instability = controller.getInstabilityController();
        helper.assertTrue(instability != null, "The age has no instability controller");
        LevelChunk chunk = level.getChunk(0, 0);

        // Cancel out the symbol score so the age counts as stable.
        controller.setDebugInstability(-controller.getSymbolInstability());
        // One tick against chunk 0, 0 makes the controller re-deal its cards from the score just
        // set, so the check below sees the result straight away.
        instability.tick(level, chunk);
        helper.assertTrue(instability.getActiveCards().isEmpty(),
                "A stable age has instability effects: " + instability.getActiveCards());

        // A score of 30000 should deal destructive cards.
        controller.setDebugInstability(30000 - controller.getSymbolInstability());
        // Setting the debug value to 30000 minus the symbol score brings the total to 30000,
        // whatever the symbols contribute.
        instability.tick(level, chunk);
        Map<String, Integer> cards = instability.getActiveCards();
        helper.assertTrue(!cards.isEmpty(), "A very unstable age has no effects");
        // Any one of the decay cards, crumble or explosions counts as having reached a destructive
        // deck.
        helper.assertTrue(cards.keySet().stream().anyMatch(card -> card.startsWith("decay")
                        || card.equals("crumble") || card.equals("explosions")),
                "Score 30000 should reach the destructive decks: " + cards);
        // The cost is summed as card cost times the number of copies, so two copies of a card
        // costing 5 add 10.
        int cost = cards.entrySet().stream()
                .mapToInt(entry -> InstabilityManager.getCardCost(entry.getKey()) * entry.getValue())
                .sum();
        helper.assertTrue(cost > 0, "Dealt cards cost nothing");

        // A new controller for the same age reads back the same cards.
        Map<String, Integer> again = new InstabilityController(controller, level).getActiveCards();
        helper.assertValueEqual(again, cards, "cards after reload");
        helper.succeed();
    }

    /** Decay placed outside an age does not stay. */
    @InkGameTest(template = EMPTY)
    public static void decayOnlyExistsInAges(GameTestHelper helper) {
        // This position is relative to the test structure, which is not an age.
        BlockPos pos = new BlockPos(2, 2, 2);
        helper.setBlock(pos, ModBlocks.decay(DecayBlock.Type.RED));
        // The check runs in the same tick as the placement, so the decay has to be removed as it
        // is placed, not later.
        helper.assertBlockNotPresent(ModBlocks.decay(DecayBlock.Type.RED), pos);
        helper.succeed();
    }

    /** A decay block survives in an age and spreads when pulsed. */
    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void decaySpreadsWhenPulsed(GameTestHelper helper) {
        ServerLevel level = makeAge(helper);
        BlockPos pos = new BlockPos(0, 100, 0);
        // Loading chunk 0, 0 first makes sure it exists before the block writes at y 100.
        level.getChunk(0, 0);

        // Stone around it, so there is somewhere to breed.
        for (BlockPos around : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1)))
            level.setBlockAndUpdate(around, Blocks.STONE.defaultBlockState());
        // The decay is placed after the stone cube, so it replaces the centre stone.
        level.setBlockAndUpdate(pos, ModBlocks.decay(DecayBlock.Type.WHITE).defaultBlockState());
        helper.assertTrue(level.getBlockState(pos).is(ModBlocks.decay(DecayBlock.Type.WHITE)),
                "Decay was removed from an age");

        ((DecayBlock) ModBlocks.decay(DecayBlock.Type.WHITE))
                .pulse(level, pos, level.getRandom());
        int converted = 0;
        // The cube holds 27 positions, but the expected 7 is the centre plus its six face
        // neighbours; the 12 edge and 8 corner blocks stay stone.
        for (BlockPos around : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1)))
            if (level.getBlockState(around).is(ModBlocks.decay(DecayBlock.Type.WHITE)))
                converted++;
        helper.assertValueEqual(converted, 7, "white decay converts all six neighbours in one pulse");
        helper.succeed();
    }

    /** Profiling a chunk counts the ores planted in it. */
    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void profilerCountsExtraOres(GameTestHelper helper) {
        ServerLevel level = makeAge(helper);
        // Chunk 2, 2 covers block x and z 32 to 47, which is exactly the range the loop below
        // writes.
        LevelChunk chunk = level.getChunk(2, 2);
        // Fill a whole layer of the chunk with diamond ore.
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                level.setBlock(new BlockPos(32 + x, 10, 32 + z), Blocks.DIAMOND_ORE.defaultBlockState(), Block.UPDATE_CLIENTS);

        // A fresh profiler holds no counts, so every counted ore comes from this chunk.
        ChunkProfiler profiler = new ChunkProfiler();
        // Profile the same chunk many times, as if every chunk had the layer.
        for (int i = 0; i < 400; i++)
            profiler.profile(chunk);

        // The split is keyed by ore name, and a missing diamond entry reads as 0.
        helper.assertTrue(profiler.calculateSplit().getOrDefault("diamond", 0f) > 0f,
                "Diamonds were not counted: " + profiler.calculateSplit());
        helper.assertTrue(profiler.calculateInstability() > 10000,
                "A layer of diamonds in every chunk should be very unstable, got " + profiler.calculateInstability());
        helper.succeed();
    }

    /**
     * A star fissure generates near the age spawn, and an entity that falls into it leaves the age.
     */
    @InkGameTest(template = EMPTY, timeoutTicks = 400)
    public static void starFissureGeneratesAndLinksHome(GameTestHelper helper) {
        ServerLevel level = makeAge(helper, "starfissure");
        LevelChunk chunk = level.getChunk(0, 0);
        // Find the fissure that generated near its spawn.
        BlockPos found = null;
        // The box from -16 to 31 in x and z covers the 3 by 3 chunks around the spawn chunk over
        // the full height, and the scan stops at the first fissure block.
        for (BlockPos pos : BlockPos.betweenClosed(-16, level.getMinY(), -16, 31, level.getMaxY(), 31))
            if (level.getBlockState(pos).is(ModBlocks.STAR_FISSURE.get())) {
                // betweenClosed hands out one mutable position that it keeps changing, so the
                // match is copied before leaving the loop.
                found = pos.immutable();
                break;
            }
        helper.assertTrue(chunk != null && found != null, "No star fissure near the age spawn");
        // Fifty blocks above the fissure must be air, so it opens into a chasm rather than being
        // buried.
        helper.assertTrue(level.getBlockState(found.above(50)).isAir(), "The chasm above the fissure is not open");

        Pig pig = EntityTypes.PIG.create(level, EntitySpawnReason.COMMAND);
        // The pig is set just above the bottom face of the fissure block, centred in its column.
        pig.snapTo(found.getX() + 0.5, found.getY() + 0.05, found.getZ() + 0.5);
        level.addFreshEntity(pig);

        // The pig has to be removed from the age or end up in the overworld.
        helper.succeedWhen(() -> helper.assertTrue(pig.isRemoved() || pig.level().dimension() == Level.OVERWORLD,
                "The pig did not fall through the fissure"));
    }

    /** Weather symbols override the precipitation of the biome. */
    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void weatherSymbolsOverridePrecipitation(GameTestHelper helper) {
        // The snow weather symbol takes the place of weathernorm in the base page list.
        ServerLevel snowy = makeAgeWithWeather(helper, "weathersnow");
        snowy.getChunk(0, 0);
        // getMaxY is the highest buildable y, so with a ceiling of 320 the position is y 315, well
        // above the flat ground.
        BlockPos top = new BlockPos(8, snowy.getMaxY() + 1 - 5, 8);
        // Stone under the test position gives the snow a surface to settle on.
        snowy.setBlockAndUpdate(top.below(), Blocks.STONE.defaultBlockState());
        // This biome from the snowy age is reused for the other two ages, so only the weather
        // symbol differs between the three checks.
        Biome biome = snowy.getBiome(top).value();
        helper.assertValueEqual(AgeHooks.getPrecipitation(snowy, biome, top), Biome.Precipitation.SNOW, "snow age precipitation");
        helper.assertTrue(AgeHooks.shouldSnow(snowy, biome, top), "Snow cannot settle in a snow age at " + top);

        ServerLevel cloudy = makeAgeWithWeather(helper, "weathercloudy");
        cloudy.getChunk(0, 0);
        // A cloudy age reports no precipitation, even for a biome that has it.
        helper.assertValueEqual(AgeHooks.getPrecipitation(cloudy, biome, top), Biome.Precipitation.NONE, "cloudy age precipitation");

        // A normal-weather age is left to vanilla entirely.
        ServerLevel normal = makeAge(helper);
        // In a normal-weather age the hook must match what vanilla computes for the same position
        // and sea level.
        helper.assertValueEqual(AgeHooks.getPrecipitation(normal, biome, top),
                biome.getPrecipitationAt(top, normal.getSeaLevel()), "normal age precipitation");
        helper.succeed();
    }

    /** A link made from the player's overworld position takes them back there from an age. */
    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void playerLinksFromAgeToOverworld(GameTestHelper helper) {
        ServerLevel age = makeAge(helper);
        // The mock player starts in the helper's level, and the home link is taken from that
        // position before the player leaves.
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        LinkInfo home = DimensionUtils.createLinkInfoFromPosition(helper.getLevel(), player);

        // No relative flags are passed, so 0.5, 120, 0.5 is an absolute position in the age.
        player.teleportTo(age, 0.5, 120, 0.5, java.util.Set.of(), 0f, 0f, true);
        helper.assertTrue(player.level() == age, "The player did not reach the age, is in "
                + player.level().dimension().identifier());

        // travelEntity returns whether the link was accepted, and the check after it confirms the
        // player really moved.
        helper.assertTrue(com.galnetec.worldsinink.linking.LinkController.travelEntity(player.level(), player, home),
                "The link home was refused");
        helper.assertTrue(player.level().dimension() == Level.OVERWORLD,
                "The player is still in " + player.level().dimension().identifier());
        helper.succeed();
    }

    /** A player placed at a star fissure arrives alive in the overworld. */
    @InkGameTest(template = EMPTY, timeoutTicks = 400)
    public static void playerFallsThroughStarFissure(GameTestHelper helper) {
        ServerLevel age = makeAge(helper);
        // Generate a fissure by hand in a chunk away from the spawn.
        int cx = 160, cz = 160;
        age.getChunk(cx >> 4, cz >> 4);
        // The origin is x 168, z 152 on the bottom layer of the world, and it is given a stone
        // block so there is ground there.
        BlockPos origin = new BlockPos(cx + 8, age.getMinY(), cz - 8);
        age.setBlock(origin, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        SymbolStarFissure.generate(age, age.getRandom(), origin);

        BlockPos fissure = null;
        // Only the bottom layer from x and z 144 to 191 is scanned, so a fissure is found only
        // where it was cut at minimum y.
        for (BlockPos pos : BlockPos.betweenClosed(cx - 16, age.getMinY(), cz - 16, cx + 31, age.getMinY(), cz + 31))
            if (age.getBlockState(pos).is(ModBlocks.STAR_FISSURE.get())) {
                fissure = pos.immutable();
                break;
            }
        helper.assertTrue(fissure != null, "No star fissure near the age spawn");

        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // As the fissure lies on the bottom layer, three blocks lower puts the player under the
        // world floor.
        player.teleportTo(age, fissure.getX() + 0.5, fissure.getY() - 3, fissure.getZ() + 0.5,
                java.util.Set.of(), 0f, 0f, true);

        // Success needs both: the player has reached the overworld and is still alive.
        helper.succeedWhen(() -> helper.assertTrue(player.level().dimension() == Level.OVERWORLD
                                && player.isAlive(),
                "Player is in " + player.level().dimension().identifier()
                                + " at " + player.blockPosition()));
    }

    /** A new age, even a void one, gets a stone spawn pad at 0, 0. */
    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void newAgesHaveASpawnPad(GameTestHelper helper) {
        // Built by hand rather than through makeAge, which always writes terrainflat, so this age
        // can use void terrain.
        AgeData data = AgeManager.createAge(helper.getLevel().getServer());
        List<ItemStack> pages = new ArrayList<>();
        pages.add(Page.createLinkPage());
        for (String symbol : new String[] { "terrainvoid", "bioconsingle", "lightingnormal", "weathernorm" })
            pages.add(Page.createSymbolPage(WorldsInInk.id(symbol)));
        data.setPages(pages);
        ServerLevel age = AgeManager.getOrLoadLevel(helper.getLevel().getServer(), data.getId());

        // The spawn stored in the age data is read back after the level has loaded.
        BlockPos spawn = data.getSpawn();
        helper.assertTrue(spawn != null && spawn.getX() == 0 && spawn.getZ() == 0, "Spawn is not at 0, 0: " + spawn);
        // The whole 5x5 pad, not just its centre, is stone with headroom above it.
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) {
                helper.assertTrue(age.getBlockState(spawn.offset(dx, -1, dz)).is(Blocks.STONE),
                        "No pad stone at " + spawn.offset(dx, -1, dz));
                helper.assertTrue(age.getBlockState(spawn.offset(dx, 0, dz)).isAir(),
                        "No headroom at " + spawn.offset(dx, 0, dz));
            }
        helper.succeed();
    }

    /**
     * In a void age a fissure is cut into the ground that is there and not left floating at the
     * bottom of the world.
     */
    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void starFissureFindsGroundInVoidAges(GameTestHelper helper) {
        AgeData data = AgeManager.createAge(helper.getLevel().getServer());
        List<ItemStack> pages = new ArrayList<>();
        pages.add(Page.createLinkPage());
        for (String symbol : new String[] { "terrainvoid", "bioconsingle", "lightingnormal", "weathernorm" })
            pages.add(Page.createSymbolPage(WorldsInInk.id(symbol)));
        data.setPages(pages);
        // Seed 2 makes the age generate the same way on every run.
        data.setSeed(2L);
        ServerLevel age = AgeManager.getOrLoadLevel(helper.getLevel().getServer(), data.getId());

        int cx = 160, cz = 160;
        // A single stone layer at y 150 over the 48 by 48 area from 144 to 191 is the only ground
        // in this void age.
        for (BlockPos pos : BlockPos.betweenClosed(cx - 16, 150, cz - 16, cx + 31, 150, cz + 31))
            age.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        // The fissure is requested at the bottom of the world, so it has to search upward to reach
        // the stone layer.
        SymbolStarFissure.generate(age, age.getRandom(), new BlockPos(cx + 8, age.getMinY(), cz - 8));

        // One count covers the stone layer and one the bottom layer, over the same columns.
        int onGround = 0, atBottom = 0;
        for (BlockPos pos : BlockPos.betweenClosed(cx - 16, 150, cz - 16, cx + 31, 150, cz + 31))
            if (age.getBlockState(pos).is(ModBlocks.STAR_FISSURE.get())) onGround++;
        for (BlockPos pos : BlockPos.betweenClosed(cx - 16, age.getMinY(), cz - 16, cx + 31, age.getMinY(), cz + 31))
            if (age.getBlockState(pos).is(ModBlocks.STAR_FISSURE.get())) atBottom++;

        helper.assertTrue(onGround > 0, "The fissure was not cut into the ground");
        helper.assertValueEqual(atBottom, 0, "fissure blocks floating at the bottom");
        helper.succeed();
    }

    /**
     * Ages span the full height from -64 to 320: a ground age has solid ground below y 0, a void
     * age has nothing there.
     */
    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void agesHaveFullHeightUnderground(GameTestHelper helper) {
        // Only terrain and biome symbols are written here, with no lighting or weather pages.
        AgeData flatData = AgeManager.createAge(helper.getLevel().getServer());
        flatData.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id("terrainflat")),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle"))));
        flatData.setSeed(2L);
        ServerLevel flat = AgeManager.getOrLoadLevel(helper.getLevel().getServer(), flatData.getId());
        helper.assertValueEqual(flat.getMinY(), -64, "age floor");
        // getMaxY is inclusive, so adding one gives the exclusive height limit of 320.
        helper.assertValueEqual(flat.getMaxY() + 1, 320, "age ceiling");

        // Chunk 4, 4 covers blocks 64 to 79, so column 70 is inside it.
        flat.getChunk(4, 4);
        BlockPos column = new BlockPos(70, 0, 70);
        helper.assertTrue(flat.getBlockState(column.atY(-64)).is(Blocks.BEDROCK),
                "no bedrock at the bottom of a ground age");
        // A solid block at y -30 shows that terrain fills the space below zero and does not start
        // there.
        helper.assertTrue(flat.getBlockState(column.atY(-30)).isSolid(),
                "no underground below y 0 in a ground age");

        AgeData data = AgeManager.createAge(helper.getLevel().getServer());
        data.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id("terrainvoid")),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle"))));
        ServerLevel voidAge = AgeManager.getOrLoadLevel(helper.getLevel().getServer(), data.getId());
        // Chunk 6, 6 covers blocks 96 to 111, which holds the checked column at 100.
        voidAge.getChunk(6, 6);
        // Nothing should stand below y 0 in a void age.
        helper.assertTrue(voidAge.getBlockState(new BlockPos(100, -30, 100)).isAir(),
                "a void age has ground below y 0");
        helper.succeed();
    }

    /** A falling meteor leaves a crater where it lands. */
    @InkGameTest(template = EMPTY, timeoutTicks = 300)
    public static void meteorLeavesACrater(GameTestHelper helper) {
        AgeData data = AgeManager.createAge(helper.getLevel().getServer());
        data.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id("terrainflat")),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle"))));
        data.setSeed(2L);
        ServerLevel age = AgeManager.getOrLoadLevel(helper.getLevel().getServer(), data.getId());
        // Column 900 lies in chunk 56, well away from the spawn.
        BlockPos column = new BlockPos(900, 0, 900);
        age.getChunk(column);
        // MOTION_BLOCKING height is the first y above the top blocking block, so a lower value
        // after impact means blocks were removed.
        int ground = age.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                column.getX(), column.getZ());

        // Keep the chunks around the column loaded so the meteor ticks while it falls.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                age.setChunkForced((column.getX() >> 4) + dx, (column.getZ() >> 4) + dz, true);
        // The meteor starts 40 blocks above the ground, centred in the column, moving straight
        // down.
        Vec3 start = new Vec3(column.getX() + 0.5, ground + 40, column.getZ() + 0.5);
        MeteorEntity meteor = new MeteorEntity(age, 1f, 0, start.x, start.y, start.z,
                new Vec3(0, -3, 0));
        age.addFreshEntity(meteor);

        // Chunk forcing is released inside the check only after both assertions pass; a failing
        // attempt leaves the chunks forced for the next try.
        helper.succeedWhen(() -> {
            helper.assertTrue(meteor.isRemoved(), "the meteor is still falling at y " + meteor.getY());
            int after = age.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                    column.getX(), column.getZ());
            // The crater must lower the surface of this exact column below where it was before
            // impact.
            helper.assertTrue(after < ground, "no crater: ground " + ground + ", after " + after);
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    age.setChunkForced((column.getX() >> 4) + dx, (column.getZ() >> 4) + dz, false);
        });
    }

    /** A bolt struck with a colour takes that colour; with no colour it is a plain bolt. */
    @InkGameTest(template = EMPTY)
    public static void chargedBoltsTakeTheirColour(GameTestHelper helper) {
        // A gradient holding one colour, pure red, which packs to 0xFF0000 as RGB.
        ColorGradient red = new ColorGradient();
        red.pushColor(new com.galnetec.worldsinink.api.util.Color(1f, 0f, 0f));
        // The strike position is turned from structure-relative into absolute coordinates.
        BlockPos pos = helper.absolutePos(new BlockPos(3, 1, 3));

        LightningBolt colored = SymbolEnvironment.strike(helper.getLevel(), pos, red);
        // A coloured strike must come back as the coloured bolt subclass carrying the packed red
        // value.
        helper.assertTrue(colored instanceof com.galnetec.worldsinink.entity.ColoredLightningBolt bolt
                        && bolt.getColor() == 0xFF0000, "the bolt is not red");

        // With a null gradient the strike falls back to the vanilla lightning type.
        LightningBolt plain = SymbolEnvironment.strike(helper.getLevel(), pos, null);
        helper.assertValueEqual(plain.getType(), EntityTypes.LIGHTNING_BOLT, "bolt without a colour");
        helper.succeed();
    }

    /** Floating islands carry the biome of their page while the ground below keeps its own. */
    @InkGameTest(template = EMPTY, timeoutTicks = 600)
    public static void floatingIslandsHaveTheirOwnBiome(GameTestHelper helper) {
        AgeData data = AgeManager.createAge(helper.getLevel().getServer());
        data.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id("terrainflat")),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle")),
                Page.createSymbolPage(WorldsInInk.id("biome/minecraft/cherry_grove")),
                Page.createSymbolPage(WorldsInInk.id("floatislands"))));
        data.setSeed(2L);
        ServerLevel age = AgeManager.getOrLoadLevel(helper.getLevel().getServer(), data.getId());

        // Chunks 40 to 51 cover blocks 640 to 831; every fourth column, offset by 2 to sit inside
        // each 4 by 4 cell, gives 16 columns per chunk and 2304 in all.
        ResourceKey<Biome> cherry = net.minecraft.world.level.biome.Biomes.CHERRY_GROVE;
        // Scan a region for the first island block and check its biome against the ground's.
        for (int cx = 40; cx < 52; cx++)
            for (int cz = 40; cz < 52; cz++) {
                age.getChunk(cx, cz);
                for (int x = 0; x < 16; x += 4)
                    for (int z = 0; z < 16; z += 4) {
                        BlockPos column = new BlockPos(cx * 16 + x + 2, 0, cz * 16 + z + 2);
                        // From y 230 down to 121, the first block that is not air is taken as
                        // island, and only that block is checked.
                        for (int y = 230; y > 120; y--) {
                            var state = age.getBlockState(column.atY(y));
                            if (state.isAir()) continue;
                            helper.assertTrue(age.getBiome(column.atY(y)).is(cherry),
                                    "island at " + column.atY(y) + " is " + age.getBiome(column.atY(y)).getRegisteredName());
                            // And the ground below keeps its own biome.
                            helper.assertFalse(age.getBiome(column.atY(60)).is(cherry),
                                    "the ground under the island took its biome");
                            helper.succeed();
                            // The test ends at the first island block found, so only one island is
                            // checked.
                            return;
                        }
                    }
            }
        // Reached only when no column in the region had a solid block between y 121 and 230.
        helper.fail("no floating island found");
    }
}
