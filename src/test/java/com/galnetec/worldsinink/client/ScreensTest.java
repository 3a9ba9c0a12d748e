/*
 * Drives each of the mod's container screens from the client side and checks that its clicks and
 * typed text change the server's open menu. place() sets a block and uses it with an empty hand to
 * open its menu, and screen() asserts the class of the client's open screen and draws it once.
 * click() presses at panel-relative coordinates, then ticks the client and draws a frame. The
 * player field is set at the start of the first test and read by carry() and place(), so those
 * helpers work only after that. The second test opens the mod's configuration screen over a parent
 * and checks that Escape returns to it.
 */
package com.galnetec.worldsinink.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.blockentity.InkMixerBlockEntity;
import com.galnetec.worldsinink.client.screen.BookBinderScreen;
import com.galnetec.worldsinink.client.screen.BookScreen;
import com.galnetec.worldsinink.client.screen.InkMixerScreen;
import com.galnetec.worldsinink.client.screen.PageCollectionScreen;
import com.galnetec.worldsinink.client.screen.ShelfScreen;
import com.galnetec.worldsinink.client.screen.WritingDeskScreen;
import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.menu.BookBinderMenu;
import com.galnetec.worldsinink.menu.WritingDeskMenu;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.world.AgeManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.lwjgl.glfw.GLFW;

class ScreensTest {
    /**
     * Null until the first test assigns it.
     */
    private ServerPlayer player;

    /** The screen open on the client, of the given class, drawn once. */
    private static <S extends AbstractContainerScreen<?>> S screen(Class<S> type) {
        S screen = assertInstanceOf(type, Minecraft.getInstance().screen);
        screen.extractRenderState(new GuiGraphicsExtractor(), 0, 0, 0);
        return screen;
    }

    /** A click at the point of the screen's panel, then a client tick and a frame. */
    private static void click(AbstractContainerScreen<?> screen, int x, int y, int button) {
        // Coordinates are offsets from the panel's top-left corner, so click(screen, 10, 12, 0)
        // presses at getGuiLeft() + 10, getGuiTop() + 12. Button 0 is the left button and 1 the
        // right.
        screen.mouseClicked(new MouseButtonEvent(screen.getGuiLeft() + x, screen.getGuiTop() + y, button, 0), false);
        // The client tick runs between the press and the frame, and the frame is drawn with the
        // mouse at the clicked point.
        Minecraft.getInstance().tick();
        screen.extractRenderState(new GuiGraphicsExtractor(), screen.getGuiLeft() + x, screen.getGuiTop() + y, 0);
    }

    private static void type(AbstractContainerScreen<?> screen, String text) {
        // Text is sent one code point at a time, each as its own character event.
        text.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
    }

    private void carry(ItemStack stack) {
        // The stack is set on the server menu's cursor, so the next click acts with it.
        player.containerMenu.setCarried(stack);
    }

    private BlockPos place(int x, net.minecraft.world.level.block.Block block) {
        // Every block goes on the row at y = -60, z = 4, four blocks in front of the player
        // standing at (4, -60, 8).
        BlockPos pos = new BlockPos(x, -60, 4);
        player.level().setBlock(pos, block.defaultBlockState(), 3);
        // Using the block with an empty hand is what opens its screen for the checks that follow.
        TestServer.useOn(player, ItemStack.EMPTY, pos);
        return pos;
    }

    @Test
    void eachScreenOpensForItsMenuAndItsClicksAndTextReachTheServerMenu() {
        MinecraftServer server = TestServer.boot();
        ServerLevel level = server.overworld();
        player = TestServer.player(level, "Gehn", new BlockPos(4, -60, 8));
        StandInLoader.connectClient(player);

        // Bookcase: a slot click puts the carried book into the shelf.
        place(0, ModBlocks.BOOKCASE.get());
        ShelfScreen shelf = screen(ShelfScreen.class);
        carry(new ItemStack(Items.BOOK));
        // The +1 puts the press just inside the corner of slot 0.
        click(shelf, player.containerMenu.slots.get(0).x + 1, player.containerMenu.slots.get(0).y + 1, 0);
        assertTrue(player.containerMenu.slots.get(0).getItem().is(Items.BOOK));
        player.closeContainer();
        // The client tick after the server closes the container is what clears the client's
        // screen.
        Minecraft.getInstance().tick();
        assertEquals(null, Minecraft.getInstance().screen);

        // Ink mixer: a click in the basin mixes the carried feathers into the ink (button 0).
        BlockPos mixer = place(2, ModBlocks.INK_MIXER.get());
        InkMixerBlockEntity mixerEntity = (InkMixerBlockEntity) level.getBlockEntity(mixer);
        mixerEntity.getInventory().setStackInSlot(InkMixerBlockEntity.INK_IN, new ItemStack(ModItems.INK_VIAL.get()));
        // One server tick runs after the ink vial is set in INK_IN and before the screen is read
        // and the feathers are clicked.
        TestServer.tick(server, 1);
        InkMixerScreen inkMixer = screen(InkMixerScreen.class);
        carry(new ItemStack(Items.FEATHER, 2));
        click(inkMixer, 88, 49, 0);
        assertTrue(player.containerMenu.getCarried().isEmpty());
        // The expected value is kept as the computation 0.25 * 0.75 + 0.25, which is 0.4375.
        assertEquals(Map.of("Maintain Momentum", 0.25F * 0.75F + 0.25F), mixerEntity.getInkProperties());

        // Book binder: the typed title reaches the binder, and a click on the strip inserts the carried page.
        place(4, ModBlocks.BOOK_BINDER.get());
        BookBinderScreen binder = screen(BookBinderScreen.class);
        BookBinderMenu binderMenu = (BookBinderMenu) player.containerMenu;
        // The press at (10, 12) comes before typing, and the typed text then shows up as the
        // menu's pending title.
        click(binder, 10, 12, 0);
        type(binder, "Riven");
        assertEquals("Riven", binderMenu.getPendingTitle());
        carry(Page.createLinkPage());
        // The link page dropped at (10, 50) becomes the first entry of the page list.
        click(binder, 10, 50, 0);
        assertEquals(1, binderMenu.getPageList().size());
        assertTrue(Page.isLinkPanel(binderMenu.getPageList().get(0)));
        // A right click inserts one page of the carried stack.
        carry(Page.createSymbolPage(WorldsInInk.id("terrainflat")).copyWithCount(2));
        // A right click with two symbol pages carried adds one page to the list and leaves one on
        // the cursor.
        click(binder, 10, 50, 1);
        assertEquals(2, binderMenu.getPageList().size());
        assertEquals(1, player.containerMenu.getCarried().getCount());
        // The leftover page is cleared so the desk step starts with an empty cursor.
        player.containerMenu.setCarried(ItemStack.EMPTY);

        // Writing desk: the rename box names the target folder, a surface click files the carried page in tab 0.
        level.setBlock(new BlockPos(6, -61, 4), Blocks.STONE.defaultBlockState(), 3);
        // The desk is placed from its item onto the top of the stone at y = -61, so it stands at
        // (6, -60, 4), which the next line uses.
        TestServer.useOn(player, new ItemStack(ModItems.WRITING_DESK.get()), new BlockPos(6, -61, 4));
        TestServer.useOn(player, ItemStack.EMPTY, new BlockPos(6, -60, 4));
        WritingDeskScreen desk = screen(WritingDeskScreen.class);
        WritingDeskMenu deskMenu = (WritingDeskMenu) player.containerMenu;
        // Slot 0 and the first tab slot each get a folder, and a client tick runs before the
        // rename click.
        deskMenu.slots.get(0).set(new ItemStack(ModItems.FOLDER.get()));
        deskMenu.slots.get(WritingDeskMenu.TAB_SLOT_START).set(new ItemStack(ModItems.FOLDER.get()));
        Minecraft.getInstance().tick();
        // The rename box is pressed at panel (263, 83), written as 233 + 30 and 20 + 63, before
        // "Ages" is typed.
        click(desk, 233 + 30, 20 + 63, 0);
        type(desk, "Ages");
        assertEquals("Ages", deskMenu.getTarget().getHoverName().getString());
        carry(Page.createSymbolPage(WorldsInInk.id("terrainflat")));
        // The surface click at (89, 31) files the page into tab 0, which getSurfacePages(0) reads
        // back.
        click(desk, 84 + 5, 26 + 5, 0);
        assertEquals(List.of(WorldsInInk.id("terrainflat")), deskMenu.getSurfacePages(0).stream().map(Page::getSymbol).toList());
        player.closeContainer();

        // Folder in hand: a surface click files the carried page into it.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FOLDER.get()));
        // Calling use directly opens the folder's screen with no block involved.
        ModItems.FOLDER.get().use(level, player, InteractionHand.MAIN_HAND);
        PageCollectionScreen folder = screen(PageCollectionScreen.class);
        carry(Page.createSymbolPage(WorldsInInk.id("bioconsingle")));
        click(folder, 32 + 5, 22 + 5, 0);
        assertEquals(1, PageCollectionItem.countPages(player.getMainHandItem()));
        // A left click with nothing carried takes the page back.
        click(folder, 32 + 5, 22 + 5, 0);
        assertEquals(WorldsInInk.id("bioconsingle"), Page.getSymbol(player.containerMenu.getCarried()));
        assertEquals(0, PageCollectionItem.countPages(player.getMainHandItem()));
        player.closeContainer();

        // Linking book: a right click on the link panel links the player, riding a pig, to the age the book was bound in.
        ServerLevel age = TestServer.age(server, "terrainflat", "bioconsingle");
        BlockPos spawn = AgeManager.getAge(server, age.dimension()).getSpawn();
        // The book is used once while the player stands in the age. The container is then closed
        // and the player moved back to (4.5, -60, 8.5) in the overworld.
        player.teleportTo(age, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, java.util.Set.of(), 0, 0, true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LINKING_BOOK.get()));
        ModItems.LINKING_BOOK.get().use(age, player, InteractionHand.MAIN_HAND);
        player.closeContainer();
        player.teleportTo(level, 4.5, -60, 8.5, java.util.Set.of(), 0, 0, true);
        Pig pig = EntityTypes.PIG.create(level, EntitySpawnReason.COMMAND);
        pig.snapTo(player.position());
        level.addFreshEntity(pig);
        // The pig is created at the player's position and ridden, so the checks after the link can
        // look at the vehicle.
        player.startRiding(pig);
        ModItems.LINKING_BOOK.get().use(level, player, InteractionHand.MAIN_HAND);
        BookScreen book = screen(BookScreen.class);
        // A server tick runs between opening the book screen and the right click.
        TestServer.tick(server, 1);
        // The right click at panel (200, 50) with button 1 is what links.
        click(book, 200, 50, 1);
        assertEquals(age, player.level());
        // The vehicle is matched by the pig's UUID, not by the Pig object held earlier.
        assertEquals(pig.getUUID(), assertInstanceOf(Pig.class, player.getVehicle()).getUUID());
        Minecraft.getInstance().tick();
        // After a client tick the client's level is in the age's dimension as well.
        assertEquals(age.dimension(), Minecraft.getInstance().level.dimension());
    }

    @Test
    void theConfigScreenEditsTheModsSpecsAndReturnsToItsParent() {
        TestServer.boot();
        ModContainer container = StandInLoader.getContainer(WorldsInInk.MODID);
        Screen mods = new Screen(Component.literal("Mods")) { };
        // The screen comes from the factory registered on the mod's container, with the empty
        // "Mods" screen as its parent.
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, mods);
        // The common and client specs are compared as sets, so their order on the screen does not
        // matter.
        assertEquals(java.util.Set.of(WorldsInInkConfig.COMMON_SPEC, WorldsInInkConfig.CLIENT_SPEC),
                java.util.Set.copyOf(assertInstanceOf(ConfigurationScreen.class, screen).getConfigs().stream().map(ModConfig::getSpec).toList()));
        Minecraft.getInstance().setScreen(screen);
        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_ESCAPE, 0, 0));
        // Escape must leave the very parent object passed to the factory as the client's screen.
        assertEquals(mods, Minecraft.getInstance().screen);
        Minecraft.getInstance().setScreen(null);
    }
}
