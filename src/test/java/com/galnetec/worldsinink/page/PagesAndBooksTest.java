/*
 * Exercises the page items and the blocks and items that handle them: the ink mixer, the book
 * binder, crafting of unlinked books, folders and portfolios, booster packs and the pages creative
 * tab. Before each test, start boots a server and adds a player to the overworld. The helpers
 * drive menus as a client would. placeAndOpen places a block and opens it, click and insert move
 * stacks through the cursor, and title delivers the network payload and then ticks. use goes
 * through server item use and reads the hand back, and craft goes through the crafting recipe
 * lookup.
 */
package com.galnetec.worldsinink.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.data.InkEffects;
import com.galnetec.worldsinink.item.FolderItem;
import com.galnetec.worldsinink.item.LinkingItem;
import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.menu.BookBinderMenu;
import com.galnetec.worldsinink.menu.InkMixerMenu;
import com.galnetec.worldsinink.menu.PageCollectionMenu;
import com.galnetec.worldsinink.network.ModNetwork;
import com.galnetec.worldsinink.registry.ModCreativeTabs;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.symbol.SymbolManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

class PagesAndBooksTest {
    private static final Identifier CAVES = WorldsInInk.id("caves");
    private static final Identifier LAKES = WorldsInInk.id("lakesdeep");

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        server = TestServer.boot();
        level = server.overworld();
        player = TestServer.player(level, "Ann", new BlockPos(5, 65, 5));
    }

    /** Places the block item on stone at (2, 64, 2) and opens the block with an empty hand. */
    private AbstractContainerMenu placeAndOpen(Item item) {
        // Flags 3 notify neighbours and clients. Using the item on top of the stone at (2, 64, 2)
        // puts the block at (2, 65, 2), which the second, empty-handed use opens; the opened menu
        // is then read from the player.
        level.setBlock(new BlockPos(2, 64, 2), Blocks.STONE.defaultBlockState(), 3);
        TestServer.useOn(player, new ItemStack(item), new BlockPos(2, 64, 2));
        TestServer.useOn(player, ItemStack.EMPTY, new BlockPos(2, 65, 2));
        return player.containerMenu;
    }

    /** A left click on the menu slot with the stack on the cursor; returns what the cursor then holds. */
    private ItemStack click(AbstractContainerMenu menu, int slot, ItemStack carried) {
        // Button 0 with PICKUP is a plain left click. The cursor stack goes into the slot, merges
        // with it or swaps with it, so the returned stack is whatever the cursor holds afterwards.
        menu.setCarried(carried);
        menu.clicked(slot, 0, ContainerInput.PICKUP, player);
        return menu.getCarried();
    }

    /** Inserts the carried pages at the index through the binder's button; returns what stays carried. */
    private ItemStack insert(BookBinderMenu menu, ItemStack pages, int index, boolean single) {
        menu.setCarried(pages);
        // insertButton turns the index and the single flag into the int id that clickMenuButton
        // takes; single decides whether one page or the whole carried stack goes in.
        menu.clickMenuButton(player, BookBinderMenu.insertButton(index, single));
        return menu.getCarried();
    }

    private void title(BookBinderMenu menu, String title) {
        // The title takes the same payload path a client would, delivered as from the player; the
        // tick that follows lets the change reach the menu before callers inspect the result slot.
        PayloadRegistrar.deliver(new ModNetwork.SetBinderTitle(menu.containerId, title), true, player);
        TestServer.tick(server, 1);
    }

    private ItemStack use(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
        // The hand is read back because using an item can replace it, as when an unlinked book
        // becomes a linking book or a pack becomes a folder.
        return player.getMainHandItem();
    }

    private ItemStack craft(ItemStack... grid) {
        CraftingInput input = CraftingInput.of(3, 3, List.of(grid));
        // The grid is read row by row, three by three. When no recipe matches, the result is an
        // empty stack, which the tests use to show that a layout is refused.
        return level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level).map(r -> r.value().assemble(input)).orElse(ItemStack.EMPTY);
    }

    @Test
    void inkMixerMakesLinkPanelsWithTheMixedProperties() {
        var menu = (InkMixerMenu) placeAndOpen(ModItems.INK_MIXER.get());
        // The result slot is the menu's last slot, whatever the slot count.
        int result = menu.slots.size() - 1;
        click(menu, 0, new ItemStack(ModItems.INK_VIAL.get()));
        click(menu, 1, new ItemStack(Items.PAPER, 2));
        // Before any tick, the vial in slot 0 has not yet turned into ink, so adding feathers is
        // refused.
        menu.setCarried(new ItemStack(Items.FEATHER));
        assertFalse(menu.clickMenuButton(player, InkMixerMenu.BUTTON_ADD_ALL), "mixed without ink");
        // One tick turns the vial into ink and leaves the empty glass bottle in slot 2.
        TestServer.tick(server, 1);
        assertTrue(menu.hasInk() && menu.slots.get(2).getItem().is(Items.GLASS_BOTTLE));

        menu.setCarried(new ItemStack(Items.GUNPOWDER, 3));
        // BUTTON_ADD_ONE takes a single gunpowder from the three carried, leaving two on the
        // cursor.
        assertTrue(menu.clickMenuButton(player, InkMixerMenu.BUTTON_ADD_ONE));
        assertEquals(2, menu.getCarried().getCount());
        // twenty feathers push the chance of their property past 99 in 100, so the panel has it
        menu.setCarried(new ItemStack(Items.FEATHER, 20));
        assertTrue(menu.clickMenuButton(player, InkMixerMenu.BUTTON_ADD_ALL));
        assertTrue(menu.getCarried().isEmpty());
        TestServer.tick(server, 1);
        // Taking the panel uses one of the two sheets of paper, leaving one in slot 1.
        ItemStack panel = click(menu, result, ItemStack.EMPTY);
        assertTrue(Page.isLinkPanel(panel), panel.toString());
        assertTrue(Page.getLinkProperties(panel).contains("Maintain Momentum"));
        assertEquals(1, menu.slots.get(1).getItem().getCount());
        // the ink went into that panel: none is left for the next one
        assertFalse(menu.hasInk());
        TestServer.tick(server, 1);
        // With no ink left, the result slot stays empty after the next tick, and a paper clicked
        // onto it stays on the cursor because the slot accepts nothing.
        assertTrue(click(menu, result, ItemStack.EMPTY).isEmpty());
        assertEquals(1, click(menu, result, new ItemStack(Items.PAPER)).getCount(), "the result slot took an item");
    }

    @Test
    void binderBindsALinkPanelAndSymbolPagesWithATitleIntoADescriptiveBook() {
        var menu = (BookBinderMenu) placeAndOpen(ModItems.BOOK_BINDER.get());
        int result = menu.slots.size() - 1;
        // Two leather go into slot 0 as the cover; binding uses one of them, leaving one.
        click(menu, 0, new ItemStack(Items.LEATHER, 2));
        // Each page goes in at index 0, so the link panel inserted next ends up ahead of the caves
        // page.
        insert(menu, Page.createSymbolPage(CAVES), 0, false);
        insert(menu, Page.createLinkPage("Following"), 0, true);
        // Index 9 is past the end of the two-page list, so the whole stack of two lakes pages
        // lands last, giving the order panel, caves, lakes, lakes; nothing stays carried.
        assertTrue(insert(menu, Page.createSymbolPage(LAKES).copyWithCount(2), 9, false).isEmpty());
        title(menu, "Deep Lakes");

        // Taking the book also clears the binder's page list and its pending title.
        ItemStack book = click(menu, result, ItemStack.EMPTY);
        assertTrue(book.is(ModItems.DESCRIPTIVE_BOOK.get()));
        assertEquals("Deep Lakes", ((LinkingItem) book.getItem()).getTitle(book));
        List<ItemStack> pages = ((LinkingItem) book.getItem()).getPageList(book);
        assertEquals(4, pages.size());
        assertTrue(Page.isLinkPanel(pages.get(0)));
        assertEquals(List.of(CAVES, LAKES, LAKES), pages.subList(1, 4).stream().map(Page::getSymbol).toList());
        assertTrue(menu.getPageList().isEmpty() && menu.getPendingTitle().isEmpty());
        assertEquals(1, menu.slots.get(0).getItem().getCount());
    }

    @Test
    void binderNeedsTheLinkPanelFirstATitleAndACoverAndRefusesBlankPages() {
        var menu = (BookBinderMenu) placeAndOpen(ModItems.BOOK_BINDER.get());
        int result = menu.slots.size() - 1;
        // A blank page is refused, so the stack of one stays on the cursor.
        assertEquals(1, insert(menu, Page.createPage(), 0, false).getCount(), "a blank page was bound");
        insert(menu, Page.createSymbolPage(CAVES), 0, false);
        // Inserted this way, the link page sits second behind the caves page, so there is no
        // result even with a cover and a title.
        insert(menu, Page.createLinkPage(), 1, false);
        click(menu, 0, new ItemStack(Items.LEATHER));
        title(menu, "Caves");
        assertTrue(menu.slots.get(result).getItem().isEmpty(), "bound with a symbol page first");

        menu.setCarried(ItemStack.EMPTY);
        // takeButton(1) moves the panel back onto the empty cursor, and reinserting it at index 0
        // puts it first.
        assertTrue(menu.clickMenuButton(player, BookBinderMenu.takeButton(1)) && Page.isLinkPanel(menu.getCarried()));
        insert(menu, menu.getCarried(), 0, false);
        // A title of a single space counts as no title.
        title(menu, " ");
        assertTrue(menu.slots.get(result).getItem().isEmpty(), "bound without a title");
        title(menu, "Caves");
        // Picking the leather out of slot 0 removes the cover; putting it back and ticking brings
        // the book into the result slot.
        ItemStack cover = click(menu, 0, ItemStack.EMPTY);
        TestServer.tick(server, 1);
        assertTrue(menu.slots.get(result).getItem().isEmpty(), "bound without a cover");
        click(menu, 0, cover);
        TestServer.tick(server, 1);
        assertTrue(menu.slots.get(result).getItem().is(ModItems.DESCRIPTIVE_BOOK.get()));
    }

    @Test
    void linkPanelAndLeatherMakeAnUnlinkedBookThatBindsWhereThePlayerStands() {
        ItemStack e = ItemStack.EMPTY, panel = Page.createLinkPage("Following");
        // With the grid read row by row, the leather sits in the top centre and the panel in the
        // bottom centre; the book takes the panel's link properties.
        ItemStack book = craft(e, new ItemStack(Items.LEATHER), e, e, e, e, e, panel, e);
        assertTrue(book.is(ModItems.UNLINKED_BOOK.get()));
        assertEquals(Page.getLinkProperties(panel), Page.getLinkProperties(book));
        // Two panels, a symbol page in place of the panel, or an extra sheet of paper each match
        // no recipe.
        assertTrue(craft(panel, new ItemStack(Items.LEATHER), panel, e, e, e, e, e, e).isEmpty());
        assertTrue(craft(Page.createSymbolPage(CAVES), new ItemStack(Items.LEATHER), e, e, e, e, e, e, e).isEmpty());
        assertTrue(craft(panel, new ItemStack(Items.LEATHER), new ItemStack(Items.PAPER), e, e, e, e, e, e).isEmpty());

        // Using a stack of two unlinked books leaves both unchanged, so binding needs a single
        // book.
        assertEquals(2, use(book.copyWithCount(2)).getCount(), "a stack of unlinked books was bound");
        // The player's position is floored to a block for the link's spawn: (40.5, 70, -12.5)
        // gives (40, 70, -13).
        player.snapTo(new net.minecraft.world.phys.Vec3(40.5, 70, -12.5));
        ItemStack linked = use(book);
        assertTrue(linked.is(ModItems.LINKING_BOOK.get()));
        var info = ((LinkingItem) linked.getItem()).getLinkInfo(linked);
        assertEquals(Level.OVERWORLD, info.dimension().orElseThrow());
        assertEquals(new BlockPos(40, 70, -13), info.spawn().orElseThrow());
        // The panel's Following property has carried through crafting and binding and now shows as
        // a flag on the linked book.
        assertTrue(info.getFlag("Following"));
    }

    @Test
    void folderAndPortfolioOpenInHandAndTakeAndGivePages() {
        // Two lakes pages sit in inventory slot 5 before the folder is opened from the main hand.
        player.getInventory().setItem(5, Page.createSymbolPage(LAKES).copyWithCount(2));
        use(new ItemStack(ModItems.FOLDER.get()));
        var menu = (PageCollectionMenu) player.containerMenu;
        menu.setCarried(Page.createSymbolPage(CAVES).copyWithCount(3));
        assertTrue(menu.clickMenuButton(player, PageCollectionMenu.button(PageCollectionMenu.PLACE, 2)));
        List<ItemStack> pages = ((PageCollectionItem) ModItems.FOLDER.get()).getPages(player.getMainHandItem());
        assertEquals(5, pages.size());
        assertTrue(pages.get(1).isEmpty() && Page.getSymbol(pages.get(4)) != null);
        assertTrue(menu.clickMenuButton(player, PageCollectionMenu.button(PageCollectionMenu.TAKE, 3)));
        assertEquals(CAVES, Page.getSymbol(menu.getCarried()));
        menu.setCarried(ItemStack.EMPTY);
        // shift-click puts the stack's pages in; the folder itself stays locked in its slot
        menu.clicked(27 + 5, 0, ContainerInput.QUICK_MOVE, player);
        assertTrue(player.getInventory().getItem(5).isEmpty());
        assertEquals(4, PageCollectionItem.countPages(player.getMainHandItem()));
        // Clicking the folder's own slot picks nothing up.
        menu.clicked(27, 0, ContainerInput.PICKUP, player);
        assertTrue(menu.getCarried().isEmpty() && player.getMainHandItem().is(ModItems.FOLDER.get()));
        // The folder menu is closed before the portfolio is used.
        player.closeContainer();

        ItemStack portfolio = use(new ItemStack(ModItems.PORTFOLIO.get()));
        menu = (PageCollectionMenu) player.containerMenu;
        menu.setCarried(Page.createSymbolPage(CAVES).copyWithCount(2));
        // PLACE_SINGLE puts one caves page at index 0, and PLACE then adds the other to the same
        // entry, so the portfolio has one entry of two pages.
        menu.clickMenuButton(player, PageCollectionMenu.button(PageCollectionMenu.PLACE_SINGLE, 0));
        menu.clickMenuButton(player, PageCollectionMenu.button(PageCollectionMenu.PLACE, 0));
        pages = ((PageCollectionItem) ModItems.PORTFOLIO.get()).getPages(player.getMainHandItem());
        assertEquals(1, pages.size());
        assertEquals(2, pages.get(0).getCount());
        // TAKE_SINGLE takes one page back onto the cursor, leaving one in the portfolio.
        menu.clickMenuButton(player, PageCollectionMenu.button(PageCollectionMenu.TAKE_SINGLE, 0));
        assertEquals(1, menu.getCarried().getCount());
        assertEquals(1, PageCollectionItem.countPages(player.getMainHandItem()));
        assertFalse(portfolio.isEmpty());
    }

    @Test
    void boosterPackGivesAFolderOfPagesByRank() {
        // Opening one pack gives a folder of eight pages: ranks 0, 0, 0, 1, 1, 2, 2 and then one
        // page of rank 3 or higher.
        ItemStack folder = use(new ItemStack(ModItems.BOOSTER_PACK.get()));
        assertTrue(folder.is(ModItems.FOLDER.get()));
        List<ItemStack> pages = ((FolderItem) ModItems.FOLDER.get()).getPages(folder);
        assertEquals(8, pages.size());
        List<Integer> ranks = pages.stream().map(p -> SymbolManager.getCardRank(Page.getSymbol(p))).toList();
        assertEquals(List.of(0, 0, 0, 1, 1, 2, 2), ranks.subList(0, 7));
        assertTrue(ranks.get(7) >= 3, ranks.toString());
        // from a stack, the pack is used up one at a time and the folder goes to the inventory
        assertEquals(1, use(new ItemStack(ModItems.BOOSTER_PACK.get(), 2)).getCount());
        assertTrue(player.getInventory().getItem(1).is(ModItems.FOLDER.get()));
    }

    @Test
    void pagesTabListsPagesThenLinkPagesThenSymbolPagesByRankAndId() {
        List<CreativeModeTab> tabs = new ArrayList<>();
        BuiltInRegistries.registry(Registries.CREATIVE_MODE_TAB).forEach(tabs::add);
        // Exactly two creative tabs are registered, the common tab and then the pages tab.
        assertEquals(List.of(ModCreativeTabs.COMMON.get(), ModCreativeTabs.PAGES.get()), tabs);
        // buildContents has to run before getDisplayItems returns the built list.
        ModCreativeTabs.PAGES.get().buildContents(new CreativeModeTab.ItemDisplayParameters());
        List<ItemStack> items = ModCreativeTabs.PAGES.get().getDisplayItems();
        assertTrue(ItemStack.isSameItemSameComponents(Page.createPage(), items.get(0)));
        assertTrue(ItemStack.isSameItemSameComponents(Page.createLinkPage(), items.get(1)));

        // After the blank page and the plain link page comes one panel per ink property, except
        // Relative, sorted by name; each panel holds a single property, so joining its properties
        // gives just that name.
        List<String> properties = new ArrayList<>(InkEffects.getProperties());
        properties.remove("Relative");
        Collections.sort(properties);
        assertEquals(properties, items.subList(2, 2 + properties.size()).stream().map(p -> String.join(",", Page.getLinkProperties(p))).toList());

        // The remaining items are symbol pages, one per age symbol, ordered by rank and then by
        // identifier string.
        List<Identifier> symbols = items.subList(2 + properties.size(), items.size()).stream().map(Page::getSymbol).toList();
        assertEquals(SymbolManager.getAgeSymbols().size(), symbols.size());
        for (int i = 1; i < symbols.size(); i++) {
            int rank = rank(symbols.get(i)), before = rank(symbols.get(i - 1));
            assertTrue(before < rank || before == rank && symbols.get(i - 1).toString().compareTo(symbols.get(i).toString()) < 0, symbols.toString());
        }
    }

    /**
     * Maps a missing card rank to 0, so unranked symbols sort with rank 0.
     */
    private static int rank(Identifier symbol) {
        Integer rank = SymbolManager.getCardRank(symbol);
        return rank == null ? 0 : rank;
    }
}
