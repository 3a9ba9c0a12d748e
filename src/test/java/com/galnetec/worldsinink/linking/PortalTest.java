/*
 * Tests portals opened by putting a linking book into a book receptacle above a crystal frame. The
 * frame must be closed and large enough. The opening then fills with link portal blocks that send
 * entities through. Taking the book back or breaking the frame clears those blocks, and random
 * ticks remove portal blocks that have no receptacle. frame builds the frame, portalBlocks counts
 * portal blocks in a fixed box around it, and fire puts a book linking to the nether into the
 * receptacle.
 */
package com.galnetec.worldsinink.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.block.BookReceptacleBlock;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.world.AgeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class PortalTest {
    /** A crystal frame in the plane z = 0 around a w by h opening from (1, 1); the receptacle on its top row. */
    static BlockPos frame(ServerLevel level, int w, int h) {
        // The bottom and top rows at y 0 and h + 1 span x 1..w, and the sides at x 0 and w + 1
        // span y 1..h, so the four corners stay empty. For w 3 and h 3, the opening is x 1..3 by y
        // 1..3, which is 9 blocks.
        for (int x = 1; x <= w; x++) {
            level.setBlockAndUpdate(new BlockPos(x, 0, 0), ModBlocks.CRYSTAL.get().defaultBlockState());
            level.setBlockAndUpdate(new BlockPos(x, h + 1, 0), ModBlocks.CRYSTAL.get().defaultBlockState());
        }
        for (int y = 1; y <= h; y++) {
            level.setBlockAndUpdate(new BlockPos(0, y, 0), ModBlocks.CRYSTAL.get().defaultBlockState());
            level.setBlockAndUpdate(new BlockPos(w + 1, y, 0), ModBlocks.CRYSTAL.get().defaultBlockState());
        }
        // The receptacle sits one block above the top row's first block, facing up.
        BlockPos receptacle = new BlockPos(1, h + 2, 0);
        level.setBlockAndUpdate(receptacle, ModBlocks.BOOK_RECEPTACLE.get().defaultBlockState().setValue(BookReceptacleBlock.ROTATION, Direction.UP));
        return receptacle;
    }

    static int portalBlocks(ServerLevel level) {
        int n = 0;
        // The box spans x and y -2..8 and z -2..2, which covers the openings of every frame these
        // tests build, the largest being 5 by 5.
        for (BlockPos p : BlockPos.betweenClosed(-2, -2, -2, 8, 8, 2))
            if (level.getBlockState(p).is(ModBlocks.LINK_PORTAL.get())) n++;
        return n;
    }

    @Test
    void bookInReceptacleOpensPortalThatLinks() {
        MinecraftServer server = TestServer.boot();
        ServerLevel age = TestServer.age(server, "terrainflat", "bioconsingle"), over = server.overworld();
        ServerPlayer player = TestServer.player(age, "Catherine", AgeManager.getAge(server, age.dimension()).getSpawn());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LINKING_BOOK.get()));
        player.gameMode.useItem(player, age, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        player.closeContainer();
        player.teleportTo(over, 3.5, 1, 3.5, java.util.Set.of(), 0, 0, true);

        BlockPos receptacle = frame(over, 3, 3);
        player.gameMode.useItemOn(player, over, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(receptacle), Direction.UP, receptacle, false));
        // The 3 by 3 opening fills with 9 portal blocks.
        assertEquals(9, portalBlocks(over));

        // At 2.5, 1, 0.5 the pig stands in the portal block at 2, 1, 0. After one tick, arrived
        // fails the test unless the pig is in the age.
        Pig pig = LinkingTest.pig(over, 2.5, 1, 0.5);
        TestServer.tick(server, 1);
        LinkingTest.arrived(age, pig);

        player.setShiftKeyDown(true);
        // A sneaking use with an empty hand takes the book back out, and every portal block goes.
        player.gameMode.useItemOn(player, over, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(receptacle), Direction.UP, receptacle, false));
        assertTrue(player.getMainHandItem().is(ModItems.LINKING_BOOK.get()));
        assertEquals(0, portalBlocks(over));
    }

    /** Puts a book linking to the nether into the receptacle; returns the portal blocks made. */
    static int fire(ServerLevel level, BlockPos receptacle) {
        ItemStack book = new ItemStack(ModItems.LINKING_BOOK.get());
        ModItems.LINKING_BOOK.get().setLinkInfo(book, LinkInfo.EMPTY.withDimension(Level.NETHER));
        ServerPlayer player = TestServer.player(level, "Gehn", new BlockPos(3, 1, 3));
        player.gameMode.useItemOn(player, level, book, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(receptacle), Direction.UP, receptacle, false));
        return portalBlocks(level);
    }

    @Test
    void frameMustBeClosedAndLargeEnough() {
        MinecraftServer server = TestServer.boot();
        ServerLevel level = server.overworld();
        // A frame 2 wide and 3 high lights nothing.
        assertEquals(0, fire(level, frame(level, 2, 3)));

        // A freshly booted server gives an overworld without the failed frame.
        level = TestServer.boot().overworld();
        BlockPos receptacle = frame(level, 4, 3);
        // Opening a gap at 5, 2, 0 in the right side leaves the frame unclosed, so nothing lights.
        level.setBlockAndUpdate(new BlockPos(5, 2, 0), Blocks.AIR.defaultBlockState());
        assertEquals(0, fire(level, receptacle));
        level.setBlockAndUpdate(new BlockPos(5, 2, 0), ModBlocks.CRYSTAL.get().defaultBlockState());
        level.setBlockAndUpdate(receptacle, Blocks.AIR.defaultBlockState());
        // After the gap is refilled, the receptacle is removed and placed again, this time in its
        // default state. The closed 4 by 3 frame then lights 12 blocks.
        level.setBlockAndUpdate(receptacle, ModBlocks.BOOK_RECEPTACLE.get().defaultBlockState());
        assertEquals(12, fire(level, receptacle));
        // A frame block broken later shuts the portal.
        level.destroyBlock(new BlockPos(0, 2, 0), false);
        assertEquals(0, portalBlocks(level));
    }

    @Test
    void randomTicksRemovePortalBlocksLeftWithoutAReceptacle() {
        MinecraftServer server = TestServer.boot();
        ServerLevel level = server.overworld();
        // A whole portal with its book, and the player who lit it standing near.
        assertEquals(25, fire(level, frame(level, 5, 5)));
        // A sheet of portal blocks with no receptacle, set without telling their neighbours.
        for (BlockPos p : BlockPos.betweenClosed(32, 5, 32, 41, 5, 41))
            level.setBlock(p, ModBlocks.LINK_PORTAL.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        TestServer.tick(server, 400);
        for (BlockPos p : BlockPos.betweenClosed(32, 5, 32, 41, 5, 41))
            assertTrue(level.getBlockState(p).isAir());
        // After 400 ticks all 100 blocks of the sheet are air, while the 25 blocks of the lit
        // portal remain.
        assertEquals(25, portalBlocks(level));
    }
}
