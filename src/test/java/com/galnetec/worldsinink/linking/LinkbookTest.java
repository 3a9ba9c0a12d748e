/*
 * Follows one linking book from writing to wear. A book opened in age b is carried to age a, where
 * pressing link drops it there as a LinkbookEntity. A second player then uses the dropped book to
 * reach b. The entity then takes damage from water, from elapsed ticks and from fire, and a
 * sneaking player picks it up with that damage. Each damage check counts on from the previous
 * value, so the steps must keep their order.
 */
package com.galnetec.worldsinink.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.entity.LinkbookEntity;
import com.galnetec.worldsinink.menu.BookMenu;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.world.AgeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

class LinkbookTest {
    @Test
    void droppedBookOpensLinksIsPickedUpAndWears() {
        MinecraftServer server = TestServer.boot();
        ServerLevel a = TestServer.age(server, "terrainflat", "bioconsingle"), b = TestServer.age(server, "terrainflat", "bioconsingle");
        ServerPlayer owner = TestServer.player(b, "Atrus", AgeManager.getAge(server, b.dimension()).getSpawn());
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LINKING_BOOK.get()));
        // Using the blank book while in b gives it b as the place it links to.
        owner.gameMode.useItem(owner, b, owner.getMainHandItem(), InteractionHand.MAIN_HAND);
        BlockPos start = AgeManager.getAge(server, a.dimension()).getSpawn();
        owner.teleportTo(a, start.getX() + 0.5, start.getY(), start.getZ() + 0.5, java.util.Set.of(), 0, 0, true);
        owner.gameMode.useItem(owner, a, owner.getMainHandItem(), InteractionHand.MAIN_HAND);
        // Pressing link in a drops the book into a as an entity.
        owner.containerMenu.clickMenuButton(owner, BookMenu.BUTTON_LINK);
        LinkbookEntity book = (LinkbookEntity) a.getAllEntities().stream().filter(e -> e instanceof LinkbookEntity).findFirst().orElseThrow();

        ServerPlayer reader = TestServer.player(a, "Anna", start);
        // A plain interact, without sneaking, opens the dropped book for the reader.
        book.interact(reader, InteractionHand.MAIN_HAND);
        reader.containerMenu.clickMenuButton(reader, BookMenu.BUTTON_LINK);
        assertEquals(b, reader.level());

        // Water soaks it, the years wear it, and fire burns it twice as fast; the book's damage follows.
        BlockPos at = book.blockPosition();
        a.setBlockAndUpdate(at, Blocks.WATER.defaultBlockState());
        TestServer.tick(server, 1);
        // One tick in water adds 1 damage.
        assertEquals(1, book.getBook().getDamageValue());
        a.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState());
        // Under a roof, out of the age's rain.
        a.setBlockAndUpdate(at.above(3), Blocks.STONE.defaultBlockState());
        // 10010 more ticks add one more, bringing the damage to 2.
        TestServer.tick(server, 10010);
        assertEquals(2, book.getBook().getDamageValue());
        book.igniteForSeconds(1);
        TestServer.tick(server, 20);
        // 20 ticks of burning add 2, bringing the damage to 4.
        assertEquals(4, book.getBook().getDamageValue());

        ServerPlayer picker = TestServer.player(a, "Yeesha", start);
        // Sneaking turns interact into a pickup: the entity is removed and the held item keeps its
        // damage of 4.
        picker.setShiftKeyDown(true);
        book.interact(picker, InteractionHand.MAIN_HAND);
        assertTrue(book.isRemoved());
        assertEquals(4, picker.getMainHandItem().getDamageValue());
    }
}
