/*
 * Tests that the world survives a stop and a new boot from the same folder. One test links a
 * player into an age through a descriptive book, places a lectern holding a linking book, fills an
 * inventory slot, restricts another player's entry and ticks once. After rebooting it checks each
 * of these and the age's chunk profiler count. The other test creates an age that no one visits
 * and checks that its level appears only once a console teleport sends a player there.
 */
package com.galnetec.worldsinink.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.item.DescriptiveBookItem;
import com.galnetec.worldsinink.linking.LinkPermissions;
import com.galnetec.worldsinink.menu.BookMenu;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInLoader;

class SaveTest {
    /**
     * JUnit supplies this folder, and both boots in a test save to it and load from it.
     */
    @TempDir
    Path folder;

    /** The local player joins as the console's start joins it, with the client. */
    private static ServerPlayer join(MinecraftServer server) {
        ServerPlayer player = StandInLoader.join(server, "Player");
        StandInLoader.connectClient(player);
        return player;
    }

    @Test
    void ageBooksPermissionsAndPlayerLastBetweenStarts() {
        MinecraftServer server = StandInLoader.boot(folder);
        ServerPlayer player = join(server);
        ItemStack book = new ItemStack(ModItems.DESCRIPTIVE_BOOK.get());
        DescriptiveBookItem.create(book, player, List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id("terrainflat")),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle"))), "Saved Age");
        player.setItemInHand(InteractionHand.MAIN_HAND, book);
        book.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        // Using the book opens its menu, and the link button sends the player into the new age,
        // which the next line reads.
        player.containerMenu.clickMenuButton(player, BookMenu.BUTTON_LINK);
        ServerLevel age = (ServerLevel) player.level();
        BlockPos lectern = player.blockPosition().offset(2, 0, 0);
        // The lectern is used on the block below the chosen spot so it lands there, and the
        // linking book is then used on the lectern.
        TestServer.useOn(player, new ItemStack(ModItems.LECTERN.get()), lectern.below());
        TestServer.useOn(player, new ItemStack(ModItems.LINKING_BOOK.get()), lectern);
        player.getInventory().setItem(3, new ItemStack(Items.PAPER, 5));
        ServerPlayer steve = TestServer.player(server.overworld(), "Steve", new BlockPos(0, 64, 0));
        TestServer.console(server, "worldsinink permissions Steve restrict entry all");
        TestServer.tick(server, 1);
        // Recorded after one tick, to be matched by the count the reloaded age reports.
        int profiled = AgeManager.getController(age.dimension()).getChunkProfiler().getCount();
        StandInLoader.stop(server);

        server = StandInLoader.boot(folder);
        ServerLevel loaded = server.getLevel(age.dimension());
        assertNotNull(loaded);
        player = join(server);
        // The rejoining player comes back in the age, and rejoining sends the age to the client
        // again.
        assertSame(loaded, player.level());
        assertNotNull(ClientAges.get(age.dimension()));
        assertEquals(5, player.getInventory().getItem(3).getCount());
        TestServer.tick(server, 1);
        assertTrue(loaded.getBlockEntity(lectern) instanceof BookHolderBlockEntity holder && holder.getBook().is(ModItems.LINKING_BOOK.get()));
        assertFalse(LinkPermissions.get(server).isAllowed(steve.getUUID(), LinkPermissions.Direction.ENTRY, age.dimension().identifier()));
        assertEquals(profiled, AgeManager.getController(age.dimension()).getChunkProfiler().getCount());
    }

    @Test
    void anUnvisitedAgeLoadsOnlyWhenLinkedInto() {
        MinecraftServer server = StandInLoader.boot(folder);
        AgeData age = AgeManager.createAge(server);
        age.setPages(List.of(Page.createLinkPage(), Page.createSymbolPage(WorldsInInk.id("terrainflat")),
                Page.createSymbolPage(WorldsInInk.id("bioconsingle"))));
        StandInLoader.stop(server);

        server = StandInLoader.boot(folder);
        // The age was created but never entered, so the reboot loads no level for it.
        assertNull(server.getLevel(age.getDimensionKey()));
        ServerPlayer steve = TestServer.player(server.overworld(), "Steve", new BlockPos(0, 64, 0));
        // Teleporting by the age's id makes its level, so the level read next is the one Steve
        // stands in.
        TestServer.console(server, "worldsinink tp Steve " + age.getId());
        assertSame(server.getLevel(age.getDimensionKey()), steve.level());
        assertNotNull(steve.level());
    }
}
