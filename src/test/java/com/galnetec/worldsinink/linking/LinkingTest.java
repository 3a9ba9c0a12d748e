/*
 * Tests linking between two flat ages: books used through the book menu, per-player permissions,
 * and the LinkInfo flags that refuse a link or shape where and how an entity arrives. Helpers
 * build a player holding a book to one age while standing in another, open the book and press
 * link, and find an entity after it crosses. LinkController.travelEntity is called directly where
 * no book is needed, and its result tells whether the link went through.
 */
package com.galnetec.worldsinink.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class LinkingTest {
    static BlockPos spawn(ServerLevel age) {
        // Reads the spawn that AgeManager records for this level's age.
        return AgeManager.getAge(age.getServer(), age.dimension()).getSpawn();
    }

    static Pig pig(ServerLevel level, double x, double y, double z) {
        Pig pig = EntityTypes.PIG.create(level, EntitySpawnReason.COMMAND);
        pig.snapTo(x, y, z);
        level.addFreshEntity(pig);
        return pig;
    }

    /** Where the entity went: a linked entity other than a player arrives in the other level as a new instance. */
    static Entity arrived(ServerLevel level, Entity entity) {
        // orElseThrow fails the test when no entity in the level carries the UUID, meaning nothing
        // arrived.
        return level.getAllEntities().stream().filter(e -> e.getUUID().equals(entity.getUUID())).findFirst().orElseThrow();
    }

    /** A player standing at the target who opens a fresh linking book there, then stands at the start with it. */
    static ServerPlayer bookHolder(ServerLevel target, ServerLevel start, String name) {
        ServerPlayer player = TestServer.player(target, name, spawn(target));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LINKING_BOOK.get()));
        // Using the blank book at the target sets that level as its link. The menu this opens is
        // closed before the player is moved.
        player.gameMode.useItem(player, target, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        player.closeContainer();
        // atBottomCenterOf gives the block's centre at floor height, so the player's blockPosition
        // is exactly the start spawn.
        Vec3 at = Vec3.atBottomCenterOf(spawn(start));
        player.teleportTo(start, at.x, at.y, at.z, Set.of(), 0, 0, true);
        return player;
    }

    /** Opens the held book and presses its link button; returns the menu. */
    static BookMenu link(ServerPlayer player) {
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // assertInstanceOf fails unless the use opened a BookMenu, and returns it already cast.
        BookMenu menu = assertInstanceOf(BookMenu.class, player.containerMenu);
        menu.broadcastChanges();
        menu.clickMenuButton(player, BookMenu.BUTTON_LINK);
        return menu;
    }

    @Test
    void linkButtonMovesPlayerAndMountAndDropsBook() {
        MinecraftServer server = TestServer.boot();
        ServerLevel a = TestServer.age(server, "terrainflat", "bioconsingle"), b = TestServer.age(server, "terrainflat", "bioconsingle");
        ServerPlayer player = bookHolder(b, a, "Atrus");
        Pig pig = pig(a, player.getX(), player.getY(), player.getZ());
        player.startRiding(pig);

        link(player);
        assertSame(b, player.level());
        assertEquals(spawn(b), player.blockPosition());
        assertTrue(pig.isRemoved());
        // The player stays mounted: its vehicle in b is the pig's new instance, while the old pig
        // in a is removed.
        assertSame(arrived(b, pig), player.getVehicle());
        assertTrue(player.getMainHandItem().isEmpty());
        // The used book does not travel; it lies in the start level as a LinkbookEntity that holds
        // a linking book.
        LinkbookEntity dropped = (LinkbookEntity) a.getAllEntities().stream().filter(e -> e instanceof LinkbookEntity).findFirst().orElseThrow();
        assertTrue(dropped.getBook().is(ModItems.LINKING_BOOK.get()));
    }

    @Test
    void permissionsRefuseByDirectionAndAll() {
        MinecraftServer server = TestServer.boot();
        ServerLevel a = TestServer.age(server, "terrainflat", "bioconsingle"), b = TestServer.age(server, "terrainflat", "bioconsingle");
        ServerPlayer player = bookHolder(b, a, "Atrus");
        String cmd = "worldsinink permissions Atrus ";

        TestServer.console(server, cmd + "restrict entry " + b.dimension().identifier());
        // Restricting entry to b makes the menu report the link as not permitted. The player stays
        // in a and keeps the book.
        assertFalse(link(player).isLinkPermitted());
        assertSame(a, player.level());
        assertTrue(player.getMainHandItem().is(ModItems.LINKING_BOOK.get()));
        // Entry rules for the start and departure rules apply to their own direction only.
        TestServer.console(server, cmd + "restrict entry " + a.dimension().identifier());
        TestServer.console(server, cmd + "permit entry " + b.dimension().identifier());
        // The reply to "restrict depart all" lists no dimension Atrus may link out of.
        assertEquals(java.util.List.of("Atrus may link out of: none"), TestServer.console(server, cmd + "restrict depart all"));
        // Entry to b is allowed again, but departing a is now blocked, so the player still stays.
        link(player);
        assertSame(a, player.level());
        // "all" leaves an empty allow list, which a single permit opens for that dimension.
        TestServer.console(server, cmd + "permit depart " + a.dimension().identifier());
        // Permitting departure from a alone is enough for this link to go through.
        assertTrue(link(player).isLinkPermitted());
        assertSame(b, player.level());
    }

    @Test
    void flagsDecideWhichLinksAreRefused() {
        MinecraftServer server = TestServer.boot();
        ServerLevel a = TestServer.age(server, "terrainflat", "bioconsingle"), b = TestServer.age(server, "terrainflat", "bioconsingle");
        LinkInfo toB = DimensionUtils.createLinkInfoFromPosition(b, null).withSpawn(spawn(b));
        Pig pig = pig(a, 0.5, 64, 0.5);
        LinkInfo here = DimensionUtils.createLinkInfoFromPosition(a, null).withSpawn(new BlockPos(3, 64, 3));
        // A link into the same level is refused without Intra Linking. With that flag, the pig
        // moves to 3, 64, 3 within a.
        assertFalse(LinkController.travelEntity(a, pig, here));
        assertTrue(LinkController.travelEntity(a, pig, here.withFlag("Intra Linking", true)));
        assertEquals(new BlockPos(3, 64, 3), pig.blockPosition());
        // Intra Linking Only refuses a link into another level, and so does a random target UUID.
        assertFalse(LinkController.travelEntity(a, pig, toB.withFlag("Intra Linking Only", true)));
        assertFalse(LinkController.travelEntity(a, pig, toB.withTargetUuid(java.util.UUID.randomUUID())));
        ItemEntity item = new ItemEntity(a, 0.5, 64, 0.5, new ItemStack(Items.PAPER));
        a.addFreshEntity(item);
        // Disarm refuses an item entity.
        assertFalse(LinkController.travelEntity(a, item, toB.withFlag("Disarm", true)));
        AgeManager.getAge(server, b.dimension()).markDead();
        // Once b's age is marked dead, even a plain link there fails, and both entities stay in a.
        assertFalse(LinkController.travelEntity(a, pig, toB));
        assertSame(a, pig.level());
        assertSame(a, item.level());
    }

    @Test
    void flagsShapeTheArrival() {
        MinecraftServer server = TestServer.boot();
        ServerLevel a = TestServer.age(server, "terrainflat", "bioconsingle"), b = TestServer.age(server, "terrainflat", "bioconsingle");
        LinkInfo toB = DimensionUtils.createLinkInfoFromPosition(b, null).withSpawn(spawn(b));

        Pig still = pig(a, 0.5, 64, 0.5), moving = pig(a, 0.5, 64, 0.5);
        still.setDeltaMovement(0, 0, 1);
        moving.setDeltaMovement(1, 0, 0);
        LinkController.travelEntity(a, still, toB);
        LinkController.travelEntity(a, moving, toB.withFlag("Maintain Momentum", true));
        // Without Maintain Momentum, the still pig's movement of 0, 0, 1 is replaced by 0, 0.2, 0
        // on arrival.
        assertEquals(new Vec3(0, 0.2, 0), arrived(b, still).getDeltaMovement());
        // Any heading leaves along the spawn yaw.
        assertEquals(-1, arrived(b, moving).getDeltaMovement().z, 1e-6);

        // An age written but never loaded is loaded by the link, which lands at its new spawn.
        com.galnetec.worldsinink.world.AgeData unloaded = AgeManager.createAge(server);
        // The new age gets only a link page, and the LinkInfo carries nothing but its dimension.
        unloaded.setPages(java.util.List.of(com.galnetec.worldsinink.page.Page.createLinkPage()));
        Pig first = pig(a, 0.5, 64, 0.5);
        assertTrue(LinkController.travelEntity(a, first, LinkInfo.EMPTY.withDimension(unloaded.getDimensionKey())));
        // The level is looked up after the link, and the pig must stand at the age's spawn.
        assertEquals(unloaded.getSpawn(), arrived(AgeManager.getOrLoadLevel(server, unloaded.getId()), first).blockPosition());

        BlockPos high = new BlockPos(5, 100, 5);
        LinkController.travelEntity(a, pig(a, 0.5, 64, 0.5), toB.withSpawn(high).withFlag("Generate Platform", true));
        // Generate Platform puts stone under the arrival point, at 5, 99, 5.
        assertTrue(b.getBlockState(high.below()).is(Blocks.STONE));

        Pig offset = pig(a, spawn(a).getX() + 3.5, spawn(a).getY(), spawn(a).getZ() + 2.5);
        LinkController.travelEntity(a, offset, toB.withFlag("Relative", true));
        // Relative keeps the offset from a's spawn: 3.5 and 2.5 become block offsets of 3 and 2
        // from b's spawn.
        assertEquals(spawn(b).offset(3, 0, 2), arrived(b, offset).blockPosition());

        ServerPlayer follower = bookHolder(b, a, "Yeesha");
        ItemStack book = follower.getMainHandItem();
        // Rewrites the held book to link to b with the Following and Disarm flags.
        ModItems.LINKING_BOOK.get().setLinkInfo(book, toB.withFlag("Following", true).withFlag("Disarm", true));
        follower.getInventory().add(new ItemStack(Items.EMERALD));
        link(follower);
        assertSame(b, follower.level());
        assertTrue(follower.getMainHandItem().isEmpty());
        assertEquals(1, a.getAllEntities().stream().filter(e -> e instanceof LinkbookEntity).count());
        // After the link, a holds one dropped book and exactly one ItemEntity, though the player
        // also had an emerald in the inventory.
        assertEquals(1, a.getAllEntities().stream().filter(e -> e instanceof ItemEntity).count());
    }
}
