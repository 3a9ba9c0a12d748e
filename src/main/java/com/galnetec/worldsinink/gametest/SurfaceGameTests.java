/*
 * Game tests for page collections on the server. They fill portfolios and folders with symbol
 * pages, then check how SurfaceLayout.arrange orders, filters and pads the cells and that each
 * cell's index points at the right stored page. The last test drives a PageCollectionMenu for a
 * mock player holding a portfolio, covering shift-clicks, menu buttons and reference pages in
 * survival and creative. The menu steps depend on each other, since each assertion counts pages
 * left by the step before.
 */
package com.galnetec.worldsinink.gametest;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.menu.PageCollectionMenu;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.page.SurfaceLayout;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.symbol.SymbolManager;

import java.util.List;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side behaviour of page collections: the portfolio's sort and search, the
 * All-view's reference pages, and moving pages straight between the inventory and an open
 * portfolio.
 */
public class SurfaceGameTests {

    private static final String EMPTY = "empty_8x8";

    /**
     * Builds a portfolio with one symbol page per id, added in argument order, so stored indices
     * follow that order.
     */
    private static ItemStack portfolio(String... symbols) {
        ItemStack portfolio = new ItemStack(ModItems.PORTFOLIO.get());
        for (String s : symbols) {
            ((PageCollectionItem) portfolio.getItem()).addPage(portfolio, Page.createSymbolPage(WorldsInInk.id(s)));
        }
        return portfolio;
    }

    @InkGameTest(template = EMPTY)
    public static void portfolioSortsAndSearches(GameTestHelper helper) {
        // Stored order is deliberately not alphabetical, so sorting has something to reorder.
        ItemStack portfolio = portfolio("weathernorm", "terrainflat", "lightingnormal", "bioconsingle");

        // Unsorted, pages stay in their stored order.
        var unsorted = SurfaceLayout.arrange(portfolio, "", false, false);
        // Only the first cell is checked: with sorting off, the first cell must be stored page 0.
        helper.assertValueEqual(unsorted.get(0).index(), 0, "unsorted keeps the stored order");

        var sorted = SurfaceLayout.arrange(portfolio, "", true, false);
        helper.assertValueEqual(sorted.size(), 4, "sorted page count");
        for (int i = 1; i < sorted.size(); i++) {
            // Both names are lowercased before comparing, so the check ignores case, matching an
            // A-Z order that does not split upper from lower case.
            String a = SurfaceLayout.displayName(sorted.get(i - 1).page()).toLowerCase();
            String b = SurfaceLayout.displayName(sorted.get(i).page()).toLowerCase();
            helper.assertTrue(a.compareTo(b) <= 0, "A-Z puts " + a + " before " + b);
        }
        // Sorted cells carry the real indices of their pages.
        List<ItemStack> pages = ((PageCollectionItem) portfolio.getItem()).getPages(portfolio);
        for (var cell : sorted) {
            helper.assertTrue(ItemStack.isSameItemSameComponents(pages.get(cell.index()), cell.page()),
                    "cell index matches its page");
        }

        // Search matches the display name, ignoring case.
        String name = SurfaceLayout.displayName(Page.createSymbolPage(WorldsInInk.id("terrainflat")));
        // The query is the display name in upper case, so a match shows the search ignores case;
        // with four distinct symbols exactly one cell should match.
        var found = SurfaceLayout.arrange(portfolio, name.toUpperCase(), true, false);
        helper.assertValueEqual(found.size(), 1, "search results for " + name);
        helper.assertValueEqual(Page.getSymbol(found.get(0).page()), WorldsInInk.id("terrainflat"),
                "searched symbol");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void allViewAddsReferencePages(GameTestHelper helper) {
        ItemStack portfolio = portfolio("terrainflat");

        // With the last flag set, every age symbol gets a cell, whether or not the portfolio holds
        // it.
        var all = SurfaceLayout.arrange(portfolio, "", true, true);
        helper.assertValueEqual(all.size(), SymbolManager.getAgeSymbols().size(), "one cell per symbol");
        // Exactly the pages you really hold are not references.
        long real = all.stream().filter(cell -> !cell.isReference()).count();
        // Only terrainflat is really held, so every other cell is a reference.
        helper.assertValueEqual(real, 1L, "pages actually in the portfolio");

        // A folder keeps its pages where they were placed, plus one free cell.
        ItemStack folder = new ItemStack(ModItems.FOLDER.get());
        ((PageCollectionItem) folder.getItem()).placePage(folder,
                Page.createSymbolPage(WorldsInInk.id("terrainflat")), 3, true);
        // The query "zzz" is chosen to match nothing, yet the folder still lays out 5 cells:
        // positions 0 to 3 up to the placed page, plus one free.
        var cells = SurfaceLayout.arrange(folder, "zzz", true, true);
        helper.assertValueEqual(cells.size(), 5, "a folder keeps its positions plus one free one");
        // Cell 3 holds the page placed at position 3, so the folder keeps positions rather than
        // packing pages to the front.
        helper.assertValueEqual(Page.getSymbol(cells.get(3).page()), WorldsInInk.id("terrainflat"),
                "folder page stays at its position");
        helper.succeed();
    }

    @InkGameTest(template = EMPTY)
    public static void handHeldPortfolioMovesPages(GameTestHelper helper) {
        // The mock player is placed in the test level, so menu actions run on the server side.
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // Selecting hotbar slot 0 puts the main hand on inventory slot 0, where the portfolio goes
        // next.
        player.getInventory().setSelectedSlot(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, portfolio("terrainflat"));
        // Three weather pages in inventory slot 5 give the shift-click a whole stack to move.
        player.getInventory().setItem(5, Page.createSymbolPage(WorldsInInk.id("weathernorm")).copyWithCount(3));

        PageCollectionMenu menu = new PageCollectionMenu(1, player.getInventory(), 0);
        // Menu slot numbers differ from inventory slot numbers, so the menu slot backed by
        // inventory slot 5 is looked up by its container slot.
        int slot5 = menu.slots.stream().filter(s -> s.getContainerSlot() == 5).findFirst().orElseThrow().index;

        // Shift-click moves the whole stack.
        menu.quickMoveStack(player, slot5);
        helper.assertTrue(player.getInventory().getItem(5).isEmpty(), "pages left in the inventory");
        // One terrain page plus the three weather pages gives 4.
        helper.assertValueEqual(PageCollectionItem.countPages(menu.getHolder()), 4, "pages in the portfolio");

        // While this menu holds the portfolio, its slot must refuse to be picked up.
        int held = menu.slots.stream().filter(s -> s.getContainerSlot() == 0).findFirst().orElseThrow().index;
        // Inventory slot 0 holds the open portfolio; being able to pick it up would move the
        // portfolio while the menu still reads it.
        helper.assertFalse(menu.slots.get(held).mayPickup(player), "the open portfolio can be moved");

        // Take a single weather page.
        List<SurfaceLayout.Cell> cells = SurfaceLayout.arrange(menu.getHolder(), "", true, false);
        // Cells are looked up after sorting, and a cell's index is the stored page index, which is
        // what the menu button needs.
        int weather = cells.stream()
                .filter(c -> WorldsInInk.id("weathernorm").equals(Page.getSymbol(c.page())))
                .findFirst().orElseThrow().index();
        // button() combines an action code and a page index into one button id for
        // clickMenuButton.
        menu.clickMenuButton(player, PageCollectionMenu.button(4, weather));
        // Only one page of the weather stack is carried, leaving 3 in the portfolio.
        helper.assertValueEqual(menu.getCarried().getCount(), 1, "single page taken");
        helper.assertValueEqual(PageCollectionItem.countPages(menu.getHolder()), 3, "pages after taking one");

        // Put it back.
        menu.clickMenuButton(player, PageCollectionMenu.button(1, 0));
        helper.assertTrue(menu.getCarried().isEmpty(), "the page went back");
        helper.assertValueEqual(PageCollectionItem.countPages(menu.getHolder()), 4, "pages after putting it back");

        // A reference page is never carried out in survival, and appears in creative.
        net.minecraft.resources.Identifier symbol = WorldsInInk.id("lightingnormal");
        player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        // The same symbol is asked for in both modes, so only the game mode decides whether a page
        // is handed out.
        menu.takeReferencePage(player, symbol);
        helper.assertTrue(menu.getCarried().isEmpty(), "a survival player took a reference page");

        player.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
        menu.takeReferencePage(player, symbol);
        // In creative the carried stack is the requested reference page itself.
        helper.assertValueEqual(Page.getSymbol(menu.getCarried()), symbol, "creative reference page");
        helper.succeed();
    }
}
