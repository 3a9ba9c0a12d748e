/*
 * Game tests for the mod's book and linking behaviour, all run on the same 8 by 8 empty template.
 * They cover crafting a link panel with leather into an unlinked book, binding that book to where
 * its reader stands, moving entities within a dimension, building an age's symbols from the
 * grammar, and writing ages from descriptive books. Other tests check link portals that open when
 * a receptacle on a crystal frame holds a linking book and close when it is emptied. A lectern
 * test checks that repeated links through one book reuse one age. Private helpers build age books,
 * crystal frames and Nether linking books, and check portal openings. Each test builds its own
 * state from these.
 */
package com.galnetec.worldsinink.gametest;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.BookReceptacleBlock;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.blockentity.BookReceptacleBlockEntity;
import com.galnetec.worldsinink.item.DescriptiveBookItem;
import com.galnetec.worldsinink.linking.DimensionUtils;
import com.galnetec.worldsinink.linking.LinkController;
import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModComponents;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Game tests for crafting and binding books, linking entities, generating ages and opening link portals.
 */
public class WorldsInInkGameTests
{
    /**
     * Template name passed to every test annotation in this class.
     */
    private static final String EMPTY = "empty_8x8";

    @InkGameTest(template = EMPTY)
    public static void linkPanelAndLeatherMakeUnlinkedBook(GameTestHelper helper)
    {
        ItemStack panel = Page.createLinkPage("Disarm");
        // A 2 by 1 grid with the panel on the left and leather on the right. If no recipe matches,
        // the result falls back to the empty stack, so a missing recipe fails the item check
        // below.
        CraftingInput input = CraftingInput.of(2, 1, List.of(panel, new ItemStack(Items.LEATHER)));
        ItemStack result = helper.getLevel().recipeAccess()
                .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel())
                .map(r -> r.value().assemble(input)).orElse(ItemStack.EMPTY);

        helper.assertTrue(result.is(ModItems.UNLINKED_BOOK.get()), "Expected an unlinked book, got " + result);
        // The null check comes first, because a missing property list would otherwise throw before
        // the assertion could report.
        helper.assertTrue(Page.getLinkProperties(result) != null && Page.getLinkProperties(result).contains("Disarm"),
                "Link panel properties were not kept");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void unlinkedBookBindsToReaderPosition(GameTestHelper helper)
    {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack unlinked = new ItemStack(ModItems.UNLINKED_BOOK.get());
        Page.addLinkProperty(unlinked, "Intra Linking");
        player.setItemInHand(InteractionHand.MAIN_HAND, unlinked);
        // The book may be replaced in either of two ways: through the Success result's transformed
        // held item, or directly in the player's main hand. The result is taken from whichever one
        // is present.
        ItemStack book = ModItems.UNLINKED_BOOK.get().use(helper.getLevel(), player, InteractionHand.MAIN_HAND) instanceof InteractionResult.Success success && success.heldItemTransformedTo() != null ? success.heldItemTransformedTo() : player.getMainHandItem();

        helper.assertTrue(book.is(ModItems.LINKING_BOOK.get()), "Expected a linking book, got " + book);
        LinkInfo info = book.get(ModComponents.LINK_INFO.get());
        helper.assertTrue(info != null, "Linking book has no link info");
        helper.assertValueEqual(info.dimension(), Optional.of(helper.getLevel().dimension()), "dimension");
        // The bound spawn must equal the block the mock player stands on when reading.
        helper.assertValueEqual(info.spawn(), Optional.of(player.blockPosition()), "spawn");
        helper.assertTrue(info.getFlag("Intra Linking"), "Panel property was not applied as a flag");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void intraLinkMovesEntity(GameTestHelper helper)
    {
        Pig pig = helper.spawn(EntityTypes.PIG, new BlockPos(1, 1, 1));
        // Spawning uses test-relative positions, but the link target is stored in world
        // coordinates, so it is converted here.
        BlockPos target = helper.absolutePos(new BlockPos(5, 1, 5));
        // Link info for the test's own level, with its spawn moved to the target and the Intra
        // Linking flag set.
        LinkInfo info = DimensionUtils.createLinkInfoFromPosition(helper.getLevel(), null)
                .withSpawn(target)
                .withFlag("Intra Linking", true);

        helper.assertTrue(LinkController.travelEntity(helper.getLevel(), pig, info), "Link was refused");
        helper.assertValueEqual(pig.blockPosition(), target, "pig position");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void sameDimensionLinkNeedsIntraFlag(GameTestHelper helper)
    {
        Pig pig = helper.spawn(EntityTypes.PIG, new BlockPos(1, 1, 1));
        LinkInfo info = DimensionUtils.createLinkInfoFromPosition(helper.getLevel(), null)
                .withSpawn(helper.absolutePos(new BlockPos(5, 1, 5)));

        // Same setup as the previous test but without the Intra Linking flag, so travelEntity must
        // return false.
        helper.assertTrue(!LinkController.travelEntity(helper.getLevel(), pig, info), "Same-dimension link without Intra Linking was allowed");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void grammarFillsAnEmptyBook(GameTestHelper helper)
    {
        AgeData age = new AgeData(9999, 12345L);
        // No pages are set on this age, so every symbol in the list comes from the grammar.
        List<Identifier> symbols = age.getSymbols(false);

        helper.assertTrue(symbols.size() > 3, "Grammar produced too few symbols: " + symbols);
        // The controller is built from the grammar's output and must have all three of these
        // sub-controllers.
        AgeController controller = new AgeController(age, false);
        helper.assertTrue(controller.getBiomeController() != null, "No biome controller");
        helper.assertTrue(controller.getWeatherController() != null, "No weather controller");
        helper.assertTrue(controller.getLightingController() != null, "No lighting controller");
        helper.succeed();
    }

    /**
     * The first page is a link page, followed by one symbol page for each name, resolved in the
     * mod's namespace. The link info has no dimension, only a display name and the Generate
     * Platform flag, so activating the book has to create a new age.
     */
    private static ItemStack makeAgeBook(String title, String... symbols)
    {
        ItemStack book = new ItemStack(ModItems.DESCRIPTIVE_BOOK.get());
        List<ItemStack> pages = new ArrayList<>();
        pages.add(Page.createLinkPage());
        for (String symbol : symbols)
        {
            pages.add(Page.createSymbolPage(WorldsInInk.id(symbol)));
        }
        DescriptiveBookItem.setPageList(book, pages);
        book.set(ModComponents.LINK_INFO.get(), LinkInfo.EMPTY.withDisplayName(title).withFlag("Generate Platform", true));
        return book;
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 400)
    public static void descriptiveBookWritesAndLinksToAnAge(GameTestHelper helper)
    {
        Pig pig = helper.spawn(EntityTypes.PIG, new BlockPos(1, 1, 1));
        ItemStack book = makeAgeBook("Test Age", "terrainflat", "bioconsingle", "weatheroff", "lightingnormal");
        // The pig is the entity sent through the book.
        ModItems.DESCRIPTIVE_BOOK.get().activate(book, helper.getLevel(), pig);

        LinkInfo info = book.get(ModComponents.LINK_INFO.get());
        helper.assertTrue(info != null && info.dimension().isPresent(), "The book was not bound to an age");

        ResourceKey<Level> key = info.dimension().get();
        ServerLevel ageLevel = helper.getLevel().getServer().getLevel(key);
        helper.assertTrue(ageLevel != null, "The age level was not created");
        // The pig being removed from the test level shows it was moved into the age.
        helper.assertTrue(pig.isRemoved(), "The pig did not leave the test world");

        BlockPos spawn = DimensionUtils.getSpawnPos(ageLevel);
        // The spawn block must be air with something solid beneath it, so the entity lands on
        // generated ground rather than inside or above it.
        helper.assertTrue(!ageLevel.getBlockState(spawn.below()).isAir(), "No generated ground under the age spawn " + spawn);
        helper.assertTrue(ageLevel.getBlockState(spawn).isAir(), "The age spawn " + spawn + " is inside terrain");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 2400)
    public static void featureAgesGenerate(GameTestHelper helper)
    {
        // Seven books, each listing a terrain symbol first, then a biome layout symbol, then
        // feature symbols, so each age exercises a different set of generators.
        String[][] books = {
            {"terrainnormal", "biocontiny", "caves", "ravines", "dungeons", "lakessurface", "lakesdeep", "villages", "mineshafts"},
            {"terrainamplified", "bioconnative", "genspikes", "obelisks", "cryform", "strongholds", "denseores"},
            {"terrainnether", "bioconsingle", "netherfort", "termodspheres", "tendrils", "envexplosions"},
            {"terrainend", "bioconhuge", "starsendsky"},
            {"terrainflat", "biocongrid", "hugetrees", "envaccel", "envscorch"},
            {"terrainvoid", "biocontiled", "rainbow"},
            {"terrainnormal", "bioconlarge", "skylands", "floatislands", "sunnormal", "moonnormal", "starstwinkle"},
        };
        Pig pig = helper.spawn(EntityTypes.PIG, new BlockPos(1, 1, 1));
        for (String[] symbols : books)
        {
            // The joined symbol list serves as the age's title and as the label in failure
            // messages.
            ItemStack book = makeAgeBook(String.join(",", symbols), symbols);
            // After a successful link the pig has left the test level, so a fresh pig is spawned
            // for each later book; the first book uses the original pig.
            ModItems.DESCRIPTIVE_BOOK.get().activate(book, helper.getLevel(), pig.isRemoved() ? helper.spawn(EntityTypes.PIG, new BlockPos(1, 1, 1)) : pig);
            LinkInfo info = book.get(ModComponents.LINK_INFO.get());
            helper.assertTrue(info != null && info.dimension().isPresent(), "Book " + String.join(",", symbols) + " was not bound");
            ServerLevel ageLevel = helper.getLevel().getServer().getLevel(info.dimension().get());
            helper.assertTrue(ageLevel != null, "Age for " + String.join(",", symbols) + " was not created");
            // Loads the nine chunks from x and z of -1 to 1 in the new age, so terrain and
            // features generate for this symbol set within the test.
            for (int x = -1; x <= 1; x++)
            {
                for (int z = -1; z <= 1; z++)
                {
                    ageLevel.getChunk(x, z);
                }
            }
        }
        helper.succeed();
    }

    /**
     * Builds a vertical crystal frame in the plane z = 1: rows at y = 1 and y = h + 2 for x from 1
     * to w, and columns at x = 0 and x = w + 1 for y from 2 to h + 1. The four corners are left
     * empty. The receptacle sits on the top row at (1, h + 3, 1) facing up. For example, w = 3 and
     * h = 3 gives an opening of x 1 to 3 and y 2 to 4, with the receptacle at y 6.
     */
    private static BlockPos buildFrame(GameTestHelper helper, int w, int h)
    {
        for (int x = 1; x <= w; x++)
        {
            helper.setBlock(x, 1, 1, ModBlocks.CRYSTAL.get());
            helper.setBlock(x, h + 2, 1, ModBlocks.CRYSTAL.get());
        }
        for (int y = 2; y <= h + 1; y++)
        {
            helper.setBlock(0, y, 1, ModBlocks.CRYSTAL.get());
            helper.setBlock(w + 1, y, 1, ModBlocks.CRYSTAL.get());
        }
        BlockPos receptacle = new BlockPos(1, h + 3, 1);
        helper.setBlock(receptacle, ModBlocks.BOOK_RECEPTACLE.get().defaultBlockState().setValue(BookReceptacleBlock.ROTATION, Direction.UP));
        return receptacle;
    }

    private static void assertOpening(GameTestHelper helper, int w, int h, boolean portal)
    {
        // Checks every block of the w by h opening, using the same bounds buildFrame left empty.
        for (int x = 1; x <= w; x++)
        {
            for (int y = 2; y <= h + 1; y++)
            {
                if (portal)
                {
                    helper.assertBlockPresent(ModBlocks.LINK_PORTAL.get(), x, y, 1);
                }
                else
                {
                    helper.assertBlockNotPresent(ModBlocks.LINK_PORTAL.get(), x, y, 1);
                }
            }
        }
    }

    private static ItemStack makeLinkingBook(GameTestHelper helper)
    {
        ItemStack book = new ItemStack(ModItems.LINKING_BOOK.get());
        // The link info targets the Nether, carrying the Nether's dimension UUID as its target.
        ModItems.LINKING_BOOK.get().setLinkInfo(book, DimensionUtils.createLinkInfoFromPosition(helper.getLevel(), null).withDimension(Level.NETHER).withTargetUuid(DimensionUtils.getDimensionUUID(Level.NETHER)));
        return book;
    }

    @InkGameTest(template = EMPTY)
    public static void receptacleFiresAndShutsDownPortal(GameTestHelper helper)
    {
        BlockPos receptacle = buildFrame(helper, 3, 3);
        BookReceptacleBlockEntity be = helper.getBlockEntity(receptacle, BookReceptacleBlockEntity.class);

        be.setBook(makeLinkingBook(helper));
        assertOpening(helper, 3, 3, true);
        // These two spots are the frame's empty lower-left and upper-left corners; the portal must
        // not spread into them.
        helper.assertBlockNotPresent(ModBlocks.LINK_PORTAL.get(), 0, 1, 1);
        helper.assertBlockNotPresent(ModBlocks.LINK_PORTAL.get(), 0, 5, 1);

        // Emptying the receptacle must remove every portal block it placed.
        be.setBook(ItemStack.EMPTY);
        assertOpening(helper, 3, 3, false);
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void portalNeedsThreeByThreeInside(GameTestHelper helper)
    {
        // The opening here is 2 wide and 3 high, and the frame must not fire.
        BlockPos receptacle = buildFrame(helper, 2, 3);
        BookReceptacleBlockEntity be = helper.getBlockEntity(receptacle, BookReceptacleBlockEntity.class);

        be.setBook(makeLinkingBook(helper));
        assertOpening(helper, 2, 3, false);
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void largePortalFillsItsFrame(GameTestHelper helper)
    {
        // A 5 by 4 opening must be filled completely, not just a 3 by 3 part of it.
        BlockPos receptacle = buildFrame(helper, 5, 4);
        BookReceptacleBlockEntity be = helper.getBlockEntity(receptacle, BookReceptacleBlockEntity.class);

        be.setBook(makeLinkingBook(helper));
        assertOpening(helper, 5, 4, true);
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void floorPortalFillsItsFrame(GameTestHelper helper)
    {
        // Builds a horizontal ring at y = 1 around the square x and z from 1 to 3, with the
        // corners left out.
        for (int i = 1; i <= 3; i++)
        {
            helper.setBlock(i, 1, 0, ModBlocks.CRYSTAL.get());
            helper.setBlock(i, 1, 4, ModBlocks.CRYSTAL.get());
            helper.setBlock(0, 1, i, ModBlocks.CRYSTAL.get());
            helper.setBlock(4, 1, i, ModBlocks.CRYSTAL.get());
        }
        // The receptacle rests on the ring's crystal at (1, 1, 0) and faces up.
        BlockPos receptacle = new BlockPos(1, 2, 0);
        helper.setBlock(receptacle, ModBlocks.BOOK_RECEPTACLE.get().defaultBlockState().setValue(BookReceptacleBlock.ROTATION, Direction.UP));
        BookReceptacleBlockEntity be = helper.getBlockEntity(receptacle, BookReceptacleBlockEntity.class);

        be.setBook(makeLinkingBook(helper));
        for (int x = 1; x <= 3; x++)
        {
            for (int z = 1; z <= 3; z++)
            {
                // The portal fills the 3 by 3 floor at the ring's own height.
                helper.assertBlockPresent(ModBlocks.LINK_PORTAL.get(), x, 1, z);
            }
        }
        helper.succeed();
    }

    @InkGameTest(template = EMPTY, timeoutTicks = 400)
    public static void lecternBookKeepsItsAge(GameTestHelper helper)
    {
        BlockPos pos = new BlockPos(3, 1, 3);
        helper.setBlock(pos, ModBlocks.LECTERN.get());
        BookHolderBlockEntity lectern = helper.getBlockEntity(pos, BookHolderBlockEntity.class);

        lectern.setBook(makeAgeBook("Lectern Age", "terrainflat", "bioconsingle", "weathernorm", "lightingnormal"));
        LevelChunk chunk = helper.getLevel().getChunkAt(helper.absolutePos(pos));
        // Clears the chunk's unsaved flag, so the isUnsaved check below only detects changes made
        // by linking.
        chunk.tryMarkSaved();
        // The number of saved ages before any link, used below to check that exactly one age was
        // added.
        int agesBefore = AgeManager.getSavedData(helper.getLevel().getServer()).getAll().size();

        lectern.link(helper.spawn(EntityTypes.PIG, new BlockPos(1, 1, 1)));
        LinkInfo info = lectern.getBook().get(ModComponents.LINK_INFO.get());
        helper.assertTrue(info != null && info.dimension().isPresent(), "The lectern's book was not bound to its new age");
        helper.assertTrue(chunk.isUnsaved(), "The lectern was not marked for saving after binding its book");

        // A second link through the same, now bound book must reuse its age: the age count rises
        // by exactly one and the destination dimension stays the same.
        lectern.link(helper.spawn(EntityTypes.PIG, new BlockPos(1, 1, 2)));
        int agesAfter = AgeManager.getSavedData(helper.getLevel().getServer()).getAll().size();
        helper.assertValueEqual(agesAfter, agesBefore + 1, "ages written by two links through the same book");
        helper.assertValueEqual(lectern.getBook().get(ModComponents.LINK_INFO.get()).dimension(), info.dimension(), "destination of the second link");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void starFissureOnlyWhenWritten(GameTestHelper helper)
    {
        Identifier fissure = WorldsInInk.id("starfissure");
        // The grammar must never add a Star Fissure to any of these ages.
        for (int i = 0; i < 200; i++)
        {
            // The first argument runs from 200000 to 200199, and the second is 7919 times (i + 3):
            // for example, i = 0 gives 23757 and i = 199 gives 1599638. Each age has only a link
            // page and a flat terrain page, so the grammar supplies the rest.
            AgeData age = new AgeData(200000 + i, 7919L * (i + 3));
            age.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id("terrainflat"))));
            helper.assertTrue(!age.getSymbols(false).contains(fissure),
                "the grammar added a Star Fissure to an age with seed " + age.getSeed());
        }
        // A page written by hand must be kept.
        AgeData written = new AgeData(200500, 42L);
        // A book whose only symbol page is the fissure itself.
        written.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(fissure)));
        helper.assertTrue(written.getSymbols(false).contains(fissure), "a written Star Fissure page was dropped");
        helper.succeed();
    }
}
