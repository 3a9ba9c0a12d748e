/*
 * Game tests for the writing desk, each run in an empty 8x8 template and building its own desk.
 * The helpers create a mock survival player, simulate an item used on a block's top face, and
 * place an east-facing desk pair directly. One test covers placing and breaking the desk as a
 * whole, one covers tick-driven ink filling, one covers symbol copying through the block entity,
 * and one moves pages through menu buttons.
 */
package com.galnetec.worldsinink.gametest;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;
import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.menu.WritingDeskMenu;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Individual more complex functionality for {@link com.galnetec.worldsinink.block.WritingDeskBlock} */
public class WritingDeskGameTests {
    /**
     * Template shared by every test's annotation; the tests assume it starts empty apart from what
     * they place.
     */
    private static final String EMPTY = "empty_8x8";

    /**
     * Two distinct symbols, so a copy, swap or write can be checked by which one comes out.
     */
    private static final Identifier CAVES = WorldsInInk.id("caves");
    private static final Identifier LAKES = WorldsInInk.id("lakesdeep");

    /**
     * A mock survival player standing inside the test area.
     */
    private static net.minecraft.world.entity.player.Player player(
            net.minecraft.gametest.framework.GameTestHelper helper) {
        var player = helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
        // Stands the player at the centre of block (6,1,6), inside the area but clear of the x
        // 2-3, z 2 blocks the tests build on.
        player.snapTo(helper.absoluteVec(new Vec3(6.5, 1.0, 6.5)));
        return player;
    }

    /** Simulates a click on the top face of {@code clickedPos} (relative to the test). */
    private static void use(net.minecraft.gametest.framework.GameTestHelper helper,
            net.minecraft.world.entity.player.Player player, ItemStack stack,
            BlockPos clickedPos) {
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
        BlockPos abs = helper.absolutePos(clickedPos);
        // The hit point is the centre of the top face with Direction.UP. Clicking stone at (2,0,2)
        // therefore places onto (2,1,2).
        var hit = new BlockHitResult(Vec3.atCenterOf(abs).add(0, 0.5, 0), Direction.UP, abs, false);
        // Calls the stack's useOn directly, so the item's own placement logic runs without going
        // through the clicked block's interaction.
        stack.useOn(new net.minecraft.world.item.context.UseOnContext(player, net.minecraft.world.InteractionHand.MAIN_HAND, hit));
    }

    /**
     * If no block entity exists at the main position, the cast of null returns null rather than
     * throwing.
     */
    private static WritingDeskBlockEntity placeDesk(
            net.minecraft.gametest.framework.GameTestHelper helper, BlockPos pos) {
        // The desk faces EAST, so its foot goes one block east of the main half. This is the same
        // offset deskPlacesAndBreaksAsAPair derives from FACING.
        var state = ModBlocks.WRITING_DESK.get().defaultBlockState()
                .setValue(WritingDeskBlock.FACING, Direction.EAST);
        // placePair works in level coordinates, so the relative test position is converted first.
        BlockPos main = helper.absolutePos(pos);
        WritingDeskBlock.placePair(helper.getLevel(), main, state,
                main.east(), state.setValue(WritingDeskBlock.FOOT, true), null);
        // The block entity lives on the main half only; the foot is looked up from the same
        // position.
        return (WritingDeskBlockEntity) helper.getLevel().getBlockEntity(main);
    }

    /**
     * Places the base as a pair, adds the top via the item, then breaking the foot
     * breaks the whole object at once with none of its parts floating.
     */
    @InkGameTest(template = EMPTY)
    public static void deskPlacesAndBreaksAsAPair(net.minecraft.gametest.framework.GameTestHelper helper) {
        var player = player(helper);
        helper.setBlock(new BlockPos(2, 0, 2), Blocks.STONE);
        // A desk item used on top of the stone should put its main half at (2,1,2), checked next.
        use(helper, player, new ItemStack(ModItems.WRITING_DESK.get()), new BlockPos(2, 0, 2));

        BlockPos main = new BlockPos(2, 1, 2);
        BlockState state = helper.getBlockState(main);
        helper.assertTrue(state.is(ModBlocks.WRITING_DESK.get()) && WritingDeskBlock.isMain(state),
                "Main half was not placed");
        // The foot is found from whatever FACING the placement chose, not assumed to be east as in
        // placeDesk.
        BlockPos foot = main.relative(state.getValue(WritingDeskBlock.FACING));
        helper.assertTrue(helper.getBlockState(foot).is(ModBlocks.WRITING_DESK.get())
                        && helper.getBlockState(foot).getValue(WritingDeskBlock.FOOT),
                "Foot half was not placed");
        helper.assertTrue(helper.getLevel().getBlockEntity(helper.absolutePos(main))
                instanceof WritingDeskBlockEntity, "Main half has no block entity");

        // The top item is used on the foot, yet both halves must gain a backboard block above
        // them.
        use(helper, player, new ItemStack(ModItems.WRITING_DESK_TOP.get()), foot);
        helper.assertTrue(helper.getBlockState(main.above()).is(ModBlocks.WRITING_DESK.get())
                        && helper.getBlockState(main.above()).getValue(WritingDeskBlock.TOP),
                "Backboard was not placed over the main half");
        helper.assertTrue(helper.getBlockState(foot.above()).is(ModBlocks.WRITING_DESK.get()),
                "Backboard was not placed over the foot");
        helper.assertTrue(helper.getBlockEntity(main, WritingDeskBlockEntity.class).hasTop(),
                "Desk does not see its backboard");

        // Breaking only the foot, with drops on, must remove the main half and both backboard
        // blocks too.
        helper.getLevel().destroyBlock(helper.absolutePos(foot), true);
        helper.assertBlockNotPresent(ModBlocks.WRITING_DESK.get(), main);
        helper.assertBlockNotPresent(ModBlocks.WRITING_DESK.get(), main.above());
        helper.assertBlockNotPresent(ModBlocks.WRITING_DESK.get(), foot.above());
        // Exactly one desk item and one top item within radius 3, so the four blocks drop once per
        // part, not once per block.
        helper.assertItemEntityCountIs(ModItems.WRITING_DESK.get(), foot, 3, 1);
        helper.assertItemEntityCountIs(ModItems.WRITING_DESK_TOP.get(), foot, 3, 1);
        helper.succeed();
    }

    /**
     * Ink vials refill the tank from slot 2, putting the empty bottle into slot 3.
     */
    @InkGameTest(template = EMPTY)
    public static void deskFillsInkFromVials(net.minecraft.gametest.framework.GameTestHelper helper) {
        var desk = placeDesk(helper, new BlockPos(2, 1, 2));
        desk.getInventory().setStackInSlot(2, new ItemStack(ModItems.INK_VIAL.get(), 2));
        // succeedWhen re-runs the checks each tick until they all pass. One vial is used, leaving
        // ink at 1000, one vial in slot 2 and a bottle in slot 3.
        helper.succeedWhen(() -> {
            helper.assertValueEqual(desk.getInk(), 1000, "ink");
            helper.assertValueEqual(desk.getInventory().getStackInSlot(2).getCount(), 1, "vials left");
            helper.assertTrue(desk.getInventory().getStackInSlot(3).is(Items.GLASS_BOTTLE),
                    "No bottle came out");
        });
    }

    /**
     * Copying a desk tab's symbol onto paper, into a folder, and into a portfolio.
     */
    @InkGameTest(template = EMPTY)
    public static void deskCopiesSymbolsOntoTargets(net.minecraft.gametest.framework.GameTestHelper helper) {
        var player = player(helper);
        var desk = placeDesk(helper, new BlockPos(2, 1, 2));
        // One copy costs 50 ink here: 1000 becomes 950 after the first copy.
        desk.setInk(1000);
        // Slot 1 is the paper supply; three sheets allow the paper copy plus two portfolio copies.
        desk.getInventory().setStackInSlot(1, new ItemStack(Items.PAPER, 3));
        // Tab 0: a folder containing two different symbol pages.
        ItemStack notebook = new ItemStack(ModItems.FOLDER.get());
        ModItems.FOLDER.get().addPage(notebook, Page.createSymbolPage(CAVES));
        ModItems.FOLDER.get().addPage(notebook, Page.createSymbolPage(LAKES));
        // In this test, copyFromSurface(player, 0, 0) reads CAVES and (0, 1) reads LAKES from this
        // folder's pages.
        desk.getTabs().setStackInSlot(0, notebook);

        // Slot 0 is empty, so the copy takes one paper from slot 1 (3 to 2) and writes CAVES onto
        // it.
        helper.assertTrue(desk.copyFromSurface(player, 0, 0), "Copy onto paper failed");
        helper.assertValueEqual(Page.getSymbol(desk.getTarget()), CAVES, "written symbol");
        helper.assertValueEqual(desk.getPaperCount(), 2, "paper");
        helper.assertValueEqual(desk.getInk(), 950, "ink");
        // The target now holds a written page, so a further copy must be refused.
        helper.assertTrue(!desk.copyFromSurface(player, 0, 1),
                "A written page was written over");

        // A folder slot copies the symbol onto a blank page *inside* that folder.
        ItemStack folder = new ItemStack(ModItems.FOLDER.get());
        ModItems.FOLDER.get().addPage(folder, new ItemStack(Items.PAPER));
        desk.getInventory().setStackInSlot(0, folder);
        helper.assertTrue(desk.copyFromSurface(player, 0, 1), "Copy into folder failed");
        // The folder still has one page: the blank page was written in place, not joined by a new
        // one.
        List<ItemStack> pages = ModItems.FOLDER.get().getPages(desk.getTarget());
        helper.assertValueEqual(pages.size(), 1, "folder pages");
        helper.assertValueEqual(Page.getSymbol(pages.get(0)), LAKES, "folder symbol");
        // Writing onto the folder's own blank page uses no paper from the stack.
        helper.assertValueEqual(desk.getPaperCount(), 2, "paper after writing a blank page");

        // A portfolio stacks identical copies.
        desk.getInventory().setStackInSlot(0, new ItemStack(ModItems.PORTFOLIO.get()));
        // Each portfolio copy takes one paper, so the two copies use up the remaining 2.
        helper.assertTrue(desk.copyFromSurface(player, 0, 0), "First copy into portfolio failed");
        helper.assertTrue(desk.copyFromSurface(player, 0, 0), "Second copy into portfolio failed");
        pages = ModItems.PORTFOLIO.get().getPages(desk.getTarget());
        // Identical copies merge into a single group of count 2 rather than two entries.
        helper.assertValueEqual(pages.size(), 1, "portfolio groups");
        helper.assertValueEqual(pages.get(0).getCount(), 2, "portfolio copies");
        helper.assertValueEqual(desk.getPaperCount(), 0, "paper after portfolio");
        // Refused because the paper is gone, even though ink remains.
        helper.assertTrue(!desk.copyFromSurface(player, 0, 0), "Wrote with no paper left");

        // Renaming acts on the item in the target slot, here the portfolio.
        desk.setTargetName("Notes");
        helper.assertValueEqual(desk.getTarget().getHoverName().getString(), "Notes", "target name");
        helper.succeed();
    }

    /**
     * Pages move between the cursor and the desk's surface through the menu buttons.
     */
    @InkGameTest(template = EMPTY)
    public static void deskSurfaceMovesPages(net.minecraft.gametest.framework.GameTestHelper helper) {
        var player = player(helper);
        BlockPos pos = new BlockPos(2, 1, 2);
        var desk = placeDesk(helper, pos);
        desk.getTabs().setStackInSlot(0, new ItemStack(ModItems.FOLDER.get()));
        desk.getTabs().setStackInSlot(1, new ItemStack(ModItems.PORTFOLIO.get()));
        // Container id 0; the menu is bound to the desk by its absolute position.
        var menu = new WritingDeskMenu(0, player.getInventory(), helper.absolutePos(pos));

        // A stack placed at position 2 fills the folder from there on,
        // leaving the earlier positions empty.
        menu.setCarried(Page.createSymbolPage(CAVES).copyWithCount(3));
        // As used in this test, button(action, tab, position) takes action 1 to place the carried
        // stack, 2 to place one page and 4 to take one back.
        helper.assertTrue(menu.clickMenuButton(player, WritingDeskMenu.button(1, 0, 2)),
                "Place was refused");
        helper.assertTrue(menu.getCarried().isEmpty(), "Pages were left on the cursor");
        List<ItemStack> pages = menu.getSurfacePages(0);
        // Three pages placed from position 2 fill positions 2 to 4, so the folder reports 5
        // positions with 0 and 1 empty.
        helper.assertValueEqual(pages.size(), 5, "folder positions");
        helper.assertTrue(pages.get(1).isEmpty() && !pages.get(2).isEmpty() && !pages.get(4).isEmpty(),
                "Pages landed in the wrong positions");

        // Occupied positions swap, the old page comes back onto the cursor.
        menu.setCarried(Page.createSymbolPage(LAKES));
        // Position 3 held a CAVES page from the earlier placement, so LAKES goes in and CAVES
        // comes back onto the cursor.
        menu.clickMenuButton(player, WritingDeskMenu.button(1, 0, 3));
        helper.assertValueEqual(Page.getSymbol(menu.getCarried()), CAVES, "swapped out");
        helper.assertValueEqual(Page.getSymbol(menu.getSurfacePages(0).get(3)), LAKES, "swapped in");

        // Single placement, and pages in a portfolio stack.
        menu.setCarried(Page.createSymbolPage(CAVES).copyWithCount(4));
        menu.clickMenuButton(player, WritingDeskMenu.button(2, 1, 0));
        // A single placement moves one page: carried 4 becomes 3.
        helper.assertValueEqual(menu.getCarried().getCount(), 3, "carried after single place");
        // Placing the other 3 into the portfolio stacks them with the first, giving 4 and emptying
        // the cursor.
        menu.clickMenuButton(player, WritingDeskMenu.button(1, 1, 0));
        helper.assertValueEqual(PageCollectionItem.countPages(desk.getTab(1)), 4, "portfolio pages");

        // And they come back out again.
        menu.clickMenuButton(player, WritingDeskMenu.button(4, 1, 0));
        // Taking pulls one page back onto the now empty cursor, so carried is 1 and the portfolio
        // drops from 4 to 3.
        helper.assertValueEqual(menu.getCarried().getCount(), 1, "taken");
        helper.assertValueEqual(PageCollectionItem.countPages(desk.getTab(1)), 3, "portfolio pages after take");
        helper.succeed();
    }
}
