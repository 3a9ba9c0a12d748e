/*
 * Tests the writing desk menu. Setup places a desk at 2, 65, 2 by using it on stone and opens it
 * with an empty hand. Tests fill slots through simulated left clicks, press copy buttons, and
 * deliver network payloads as if sent by the player. The ink vials fill a tank of up to 1000, and
 * their bottles go to an output slot. Each copy of a symbol page from the folder in the tab slot
 * costs 50 ink, whether it lands on paper, a blank page or a folder. Tests follow the ink and
 * paper counts through writes, refusals, renaming and creative-only reference pages.
 */
package com.galnetec.worldsinink.furniture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.item.FolderItem;
import com.galnetec.worldsinink.menu.WritingDeskMenu;
import com.galnetec.worldsinink.network.ModNetwork;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

class WritingDeskTest {
    private static final Identifier CAVES = WorldsInInk.id("caves");
    private static final Identifier LAKES = WorldsInInk.id("lakesdeep");
    /**
     * Menu slot indices; TAB holds the folder whose pages are copied, and TAB + 1 also takes a
     * folder.
     */
    private static final int TARGET = 0, PAPER = 1, VIALS = 2, BOTTLES = 3, TAB = 4;

    private MinecraftServer server;
    private ServerPlayer player;
    private WritingDeskMenu menu;

    /** A desk placed by the player and opened by using it with an empty hand. */
    @BeforeEach
    void openDesk() {
        server = TestServer.boot();
        var level = server.overworld();
        player = TestServer.player(level, "Ann", new BlockPos(5, 65, 5));
        level.setBlock(new BlockPos(2, 64, 2), Blocks.STONE.defaultBlockState(), 3);
        // Using the desk on the stone at y 64 places it at y 65, which the next line opens.
        TestServer.useOn(player, new ItemStack(ModItems.WRITING_DESK.get()), new BlockPos(2, 64, 2));
        TestServer.useOn(player, ItemStack.EMPTY, new BlockPos(2, 65, 2));
        menu = (WritingDeskMenu) player.containerMenu;
    }

    /** Puts the stack into the menu slot as a left click with it on the cursor does; returns what stays carried. */
    private ItemStack put(int slot, ItemStack stack) {
        menu.setCarried(stack);
        menu.clicked(slot, 0, ContainerInput.PICKUP, player);
        ItemStack left = menu.getCarried();
        // The cursor is cleared so the next put or take starts empty-handed.
        menu.setCarried(ItemStack.EMPTY);
        return left;
    }

    private ItemStack take(int slot) {
        menu.clicked(slot, 0, ContainerInput.PICKUP, player);
        ItemStack taken = menu.getCarried();
        menu.setCarried(ItemStack.EMPTY);
        return taken;
    }

    private boolean copy(int tab, int index) {
        // The action, tab and index are packed into one button id; the result says whether the
        // desk accepted the copy.
        return menu.clickMenuButton(player, WritingDeskMenu.button(WritingDeskMenu.COPY, tab, index));
    }

    private ItemStack folder(ItemStack... pages) {
        ItemStack folder = new ItemStack(ModItems.FOLDER.get());
        // Pages are added in argument order, so a copy index matches the page's position.
        for (ItemStack page : pages) ((FolderItem) ModItems.FOLDER.get()).addPage(folder, page);
        return folder;
    }

    @Test
    void deskFillsInkWritesCopiesRenamesAndGivesReferencePages() {
        put(VIALS, new ItemStack(ModItems.INK_VIAL.get(), 2));
        // After two ticks one vial has been used: the tank holds 1000 and its bottle is in
        // BOTTLES.
        TestServer.tick(server, 2);
        assertEquals(1000, menu.getInk());
        assertEquals(1, menu.slots.get(VIALS).getItem().getCount());
        assertTrue(menu.slots.get(BOTTLES).getItem().is(Items.GLASS_BOTTLE));

        put(PAPER, new ItemStack(Items.PAPER, 3));
        put(TAB, folder(Page.createSymbolPage(CAVES), Page.createSymbolPage(LAKES)));
        // onto paper: a new page from one sheet
        assertTrue(copy(0, 0));
        assertEquals(CAVES, Page.getSymbol(menu.getTarget()));
        assertEquals(2, menu.slots.get(PAPER).getItem().getCount());
        assertEquals(950, menu.getInk());
        var write = server.getAdvancements().get(WorldsInInk.id("write"));
        assertTrue(player.getAdvancements().getOrStartProgress(write).isDone());
        // onto a blank page, in place, with no paper
        assertTrue(Page.getSymbol(take(TARGET)) != null);
        // A blank page in the target is written in place, so paper stays at 2 while the ink drops
        // to 900.
        put(TARGET, Page.createPage());
        copy(0, 1);
        assertEquals(LAKES, Page.getSymbol(menu.getTarget()));
        assertEquals(2, menu.slots.get(PAPER).getItem().getCount());
        // into a collection: a new page from paper
        take(TARGET);
        // A folder target gets a new page made from one sheet: paper 2 to 1, and the third write
        // brings the ink to 850.
        put(TARGET, folder());
        copy(0, 0);
        assertEquals(CAVES, Page.getSymbol(((FolderItem) ModItems.FOLDER.get()).getPages(menu.getTarget()).get(0)));
        assertEquals(1, menu.slots.get(PAPER).getItem().getCount());
        assertEquals(850, menu.getInk());

        // Delivered as from the player, the payload renames the item in the target slot.
        PayloadRegistrar.deliver(new ModNetwork.SetDeskTargetName(menu.containerId, "Notes"), true, player);
        assertEquals("Notes", menu.getTarget().getHoverName().getString());

        PayloadRegistrar.deliver(new ModNetwork.SurfaceReference(menu.containerId, CAVES, false), true, player);
        assertTrue(menu.getCarried().isEmpty(), "a survival player took a reference page");
        // The same reference request is refused in survival mode and puts a caves page on the
        // cursor in creative mode.
        player.setGameMode(GameType.CREATIVE);
        PayloadRegistrar.deliver(new ModNetwork.SurfaceReference(menu.containerId, CAVES, false), true, player);
        assertEquals(CAVES, Page.getSymbol(menu.getCarried()));
    }

    @Test
    void eachWriteCostsFiftyInkAndARefusedWriteCostsNothing() {
        put(VIALS, new ItemStack(ModItems.INK_VIAL.get(), 2));
        put(PAPER, new ItemStack(Items.PAPER, 22));
        // Two vials, 22 sheets and one caves page; the tick below fills the tank to 1000.
        put(TAB, folder(Page.createSymbolPage(CAVES)));
        TestServer.tick(server, 1);
        // a written page is not written over, and an empty tab position copies nothing
        assertTrue(copy(0, 0));
        assertFalse(Page.getSymbol(menu.getTarget()) == null);
        // Copying onto the written page and copying index 5, past the folder's one page, both cost
        // nothing, so the ink stays at 950.
        copy(0, 0);
        copy(0, 5);
        assertEquals(950, menu.getInk());
        // 19 more writes make 20 at 50 ink each, using all 1000 ink and 20 of the 22 sheets.
        for (int i = 1; i < 20; i++) {
            TestServer.tick(server, 1);
            take(TARGET);
            copy(0, 0);
        }
        // the tank was not refilled while it held ink: twenty writes emptied it
        assertEquals(0, menu.getInk());
        assertEquals(1, menu.slots.get(VIALS).getItem().getCount());
        take(TARGET);
        // With an empty tank, the write is refused and uses no paper.
        copy(0, 0);
        assertTrue(menu.getTarget().isEmpty(), "wrote without ink");
        assertEquals(2, menu.slots.get(PAPER).getItem().getCount(), "paper taken without ink");
        // Once the tank is empty, the next tick uses the second vial: ink back to 1000 and two
        // bottles.
        TestServer.tick(server, 1);
        assertEquals(1000, menu.getInk());
        assertEquals(2, menu.slots.get(BOTTLES).getItem().getCount());
        take(PAPER);
        // With no paper the write is refused and no ink is spent.
        copy(0, 0);
        assertTrue(menu.getTarget().isEmpty(), "wrote without paper");
        assertEquals(1000, menu.getInk());
    }

    @Test
    void deskSlotsTakeOnlyTheirItems() {
        // Each slot refuses the wrong item and hands it back: a vial for PAPER, paper for VIALS, a
        // bottle for the BOTTLES output, a loose page for TAB and a book for TARGET.
        assertEquals(1, put(PAPER, new ItemStack(ModItems.INK_VIAL.get())).getCount());
        assertEquals(3, put(VIALS, new ItemStack(Items.PAPER, 3)).getCount());
        assertEquals(1, put(BOTTLES, new ItemStack(Items.GLASS_BOTTLE)).getCount());
        assertEquals(1, put(TAB, Page.createPage()).getCount());
        assertEquals(1, put(TARGET, new ItemStack(Items.BOOK)).getCount());
        assertEquals(2, put(TARGET, new ItemStack(ModItems.PAGE.get(), 3)).getCount(), "the target holds one page");
        take(TARGET);
        // TARGET accepts a portfolio, and the slot after TAB accepts a folder.
        assertTrue(put(TARGET, new ItemStack(ModItems.PORTFOLIO.get())).isEmpty());
        assertTrue(put(TAB + 1, new ItemStack(ModItems.FOLDER.get())).isEmpty());
    }
}
