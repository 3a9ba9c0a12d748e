/*
 * Game tests for the Small Library. They build a throwaway age from pages and a fixed seed, place
 * the structure with the vanilla place command, and count blocks in a box around it. They also
 * roll the treasure and vanilla dungeon loot tables many times, since single rolls are random. One
 * test checks which book holders take a page, and one checks that the place command refuses to
 * build over an age with no ground.
 */
package com.galnetec.worldsinink.gametest;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.symbol.SymbolManager;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;
import com.galnetec.worldsinink.world.gen.structure.SmallLibraryPiece;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Tests for the Small Library structure: age generation, the treasure loot table, and the
 * lectern's page slot.
 */
public class LibraryGameTests {

    /**
     * Name of the test template each test runs in; the tests below use the level around it, not
     * its blocks.
     */
    private static final String EMPTY = "empty_8x8";

    /**
     * Rolls a loot table once, as a chest would, and returns the items from that one roll.
     */
    private static List<ItemStack> roll(GameTestHelper helper, ResourceKey<LootTable> key) {
        // Loot tables are looked up from the server's reloadable registries on every call, so each
        // roll sees the tables currently loaded.
        LootTable table = helper.getLevel().getServer()
                .reloadableRegistries().getLootTable(key);
        // The CHEST parameter set needs an origin; Vec3.ZERO is enough here because nothing in
        // these tables is expected to depend on where the chest is.
        LootParams params = new LootParams.Builder(helper.getLevel())
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .create(LootContextParamSets.CHEST);
        return table.getRandomItems(params);
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 400)
    public static void smallLibraryGeneratesInAges(GameTestHelper helper) throws CommandSyntaxException {
        // Each call makes a new age, so repeated runs do not share pages or seed.
        AgeData age = AgeManager.createAge(helper.getLevel().getServer());
        List<ItemStack> pages = new ArrayList<>();
        pages.add(Page.createLinkPage());
        // Page order matters to the test: the link page comes first, then one symbol page per id
        // in the order given here.
        for (String s : new String[]{"terrainflat", "bioconsingle", "lightingnormal", "weathernorm"}) {
            pages.add(Page.createSymbolPage(WorldsInInk.id(s)));
        }
        age.setPages(pages);
        // A fixed seed keeps the generated terrain, and so the block counts below, the same from
        // run to run.
        age.setSeed(2L);

        // Loads the age's level; it has to exist before its dimension key can be used in the
        // command below.
        ServerLevel level = AgeManager.getOrLoadLevel(helper.getLevel().getServer(), age.getId());
        BlockPos at = new BlockPos(400, 100, 400);
        // Loads the chunk at the target so the terrain exists before the structure is placed on
        // it.
        level.getChunk(at);

        MinecraftServer server = helper.getLevel().getServer();
        // Runs the vanilla place command inside the age's dimension; a failed placement throws
        // CommandSyntaxException and fails the test.
        server.getCommands().getDispatcher().execute(
                "execute in " + level.dimension().identifier() + " run place structure worldsinink:small_library "
                        + at.getX() + " " + at.getY() + " " + at.getZ(),
                server.createCommandSourceStack().withSuppressedOutput());

        int shelves = 0;
        int lecterns = 0;
        int pagesOnLecterns = 0;
        int chests = 0;
        // The scan box is inclusive on both corners, 49 x 81 x 49 = 194,481 positions, wide enough
        // to hold the whole library around the placement point.
        for (BlockPos p : BlockPos.betweenClosed(at.offset(-24, -40, -24), at.offset(24, 40, 24))) {
            BlockState state = level.getBlockState(p);
            if (state.is(Blocks.BOOKSHELF)) shelves++;
            if (state.is(ModBlocks.LECTERN.get())) {
                lecterns++;
                // A lectern only counts as holding a page when its book has a symbol, so an empty
                // lectern or a link page does not count.
                if (level.getBlockEntity(p) instanceof BookHolderBlockEntity be
                        && Page.getSymbol(be.getBook()) != null) {
                    pagesOnLecterns++;
                }
            }
            // Counting needs both the chest block and its block entity, so a chest block without a
            // chest block entity is left out.
            if (state.is(Blocks.CHEST) && level.getBlockEntity(p) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity) {
                chests++;
            }
        }
        // The counts are exact, so any change to the structure's layout needs these numbers
        // updated.
        helper.assertValueEqual(shelves, 47, "bookshelves");
        helper.assertValueEqual(lecterns, 5, "lecterns");
        // Every lectern carries a symbol page.
        helper.assertValueEqual(pagesOnLecterns, 5, "lecterns holding a symbol page");
        helper.assertValueEqual(chests, 1, "treasure chests");
        helper.succeed();
    }

    /**
     * Rolls the treasure table 200 times and checks both item kinds turn up, and how often each
     * does.
     */
    @InkGameTest(template = EMPTY)
    public static void treasureHoldsPagesAndBoosters(GameTestHelper helper) {
        int pages = 0;
        int boosters = 0;
        for (int i = 0; i < 200; i++) {
            for (ItemStack stack : roll(helper, SmallLibraryPiece.TREASURE)) {
                if (Page.getSymbol(stack) != null) pages++;
                if (stack.is(ModItems.BOOSTER_PACK.get())) boosters++;
            }
        }
        helper.assertTrue(pages > 0, "the treasure never held a symbol page");
        helper.assertTrue(boosters > 0, "the treasure never held a booster pack");
        // Boosters must be under one twentieth of the pages; for example 10 packs need more than
        // 200 pages to pass.
        helper.assertTrue(boosters * 20 < pages, "booster packs are not rare: " + boosters
                + " packs to " + pages + " pages in 200 chests");
        // A common symbol must be found more often than a rare one.
        helper.assertTrue(SymbolManager.getSymbolItemWeight(WorldsInInk.id("caves"))
                        > SymbolManager.getSymbolItemWeight(WorldsInInk.id("denseores")),
                "rare symbols are not rarer than common ones");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void vanillaChestsCarryWorldsInInkTreasure(GameTestHelper helper) {
        // The vanilla simple dungeon table, which this mod is expected to add its items to.
        ResourceKey<LootTable> dungeon =
                ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                        net.minecraft.resources.Identifier.withDefaultNamespace("chests/simple_dungeon"));

        int found = 0;
        for (int i = 0; i < 60; i++) {
            // Counts chests holding at least one page or booster, not how many such items there
            // are, so found is at most 60.
            if (roll(helper, dungeon).stream().anyMatch(s -> s.is(ModItems.PAGE.get())
                    || s.is(ModItems.BOOSTER_PACK.get()))) found++;
        }
        // About 40%, not a fixed count, so the bounds are loose.
        helper.assertTrue(found > 5 && found < 45,
                "dungeon chests held WorldsInInk treasure " + found + " times in 60, expected about 24");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void lecternHoldsAPage(GameTestHelper helper) {
        // Positions here are relative to the test structure, so the two holders stand two blocks
        // apart on the same row.
        BlockPos pos = new BlockPos(2, 1, 2);
        helper.setBlock(pos, ModBlocks.LECTERN.get());
        BookHolderBlockEntity lectern = helper.getBlockEntity(pos,
                BookHolderBlockEntity.class);

        // The same symbol page is offered to both holders, so only the block type differs between
        // the two checks.
        helper.assertTrue(lectern.canAcceptItem(Page.createSymbolPage(WorldsInInk.id("caves"))),
                "a lectern refused a page");

        // Only the lectern accepts pages.
        helper.setBlock(new BlockPos(4, 1, 2), ModBlocks.BOOKSTAND.get());
        BookHolderBlockEntity stand = helper.getBlockEntity(new BlockPos(4, 1, 2),
                BookHolderBlockEntity.class);
        helper.assertTrue(!stand.canAcceptItem(Page.createSymbolPage(WorldsInInk.id("caves"))),
                "a bookstand took a page");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 200)
    public static void noSmallLibraryOverTheVoid(GameTestHelper helper) {
        // Built like the generation test but with the void terrain symbol, so the age has no
        // ground to build on.
        AgeData age = AgeManager.createAge(helper.getLevel().getServer());
        age.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id("terrainvoid")),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle"))));
        age.setSeed(2L);

        ServerLevel level = AgeManager.getOrLoadLevel(helper.getLevel().getServer(), age.getId());
        BlockPos at = new BlockPos(600, 100, 600);
        // The chunk must be generated before the heightmap can be read from it.
        level.getChunk(at);

        // There is no ground, so the surface height is the bottom of the world.
        helper.assertValueEqual(level.getHeight(Heightmap.Types.WORLD_SURFACE, at.getX(), at.getZ()),
                level.getMinY(), "ground height in the void age");

        MinecraftServer server = helper.getLevel().getServer();
        // Only a CommandSyntaxException from the command passes the test; if the command returns
        // normally the structure was placed and the test fails.
        try {
            server.getCommands().getDispatcher().execute(
                    "execute in " + level.dimension().identifier() + " run place structure worldsinink:small_library "
                            + at.getX() + " " + at.getY() + " " + at.getZ(),
                    server.createCommandSourceStack().withSuppressedOutput());
        } catch (CommandSyntaxException expected) {
            helper.succeed();
            return;
        }
        helper.fail("A Small Library generated over the void");
    }
}
