/*
 * Checks the archivist villager and its page trades. A writing desk placed by a player gives a
 * villager an archivist profession, and at master level its five offers sell one page per level,
 * priced by rank. The page-drawing function is sampled to check its rank weights and stack sizes,
 * and the page price is checked at its cap.
 */
package com.galnetec.worldsinink.villager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.galnetec.worldsinink.TestServer;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.loot.RandomSymbolPageFunction;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.symbol.SymbolManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class ArchivistTest {
    @Test
    void villagerTakesTheDeskAndSellsPagesPricedByRank() {
        MinecraftServer server = TestServer.boot();
        ServerLevel level = server.overworld();
        // The desk is placed on the block three above the minimum Y, with the player two blocks
        // west and one block up from it.
        BlockPos ground = new BlockPos(4, level.getMinY() + 3, 4);
        ServerPlayer player = TestServer.player(level, "Ann", ground.offset(-2, 1, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRITING_DESK.get()));
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        BlockPos head = ground.above();
        // The desk fills two blocks: the head sits above the ground, and the foot is whichever of
        // its four neighbours holds the same block.
        BlockPos foot = List.of(head.north(), head.east(), head.south(), head.west()).stream()
                .filter(p -> level.getBlockState(p).is(level.getBlockState(head).getBlock())).findFirst().orElseThrow();
        assertTrue(level.getBlockState(foot).getValue(WritingDeskBlock.FOOT));
        assertTrue(level.getPoiManager().getType(foot).isEmpty());

        Villager villager = EntityTypes.VILLAGER.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        villager.snapTo(Vec3.atBottomCenterOf(ground.offset(0, 1, -3)));
        level.addFreshEntity(villager);
        // Forty ticks are given for the villager, placed three blocks north of the desk, to take
        // the archivist profession.
        TestServer.tick(server, 40);
        assertTrue(villager.getVillagerData().profession().is(ModVillagers.ARCHIVIST.getKey()));

        // A master archivist sells one page per level: rank level-1 (4 or 5 at level 5) for 1 + 4 × (rank + 1) emeralds.
        villager.setVillagerData(new VillagerData(villager.getVillagerData().type(), villager.getVillagerData().profession(), 5));
        List<MerchantOffer> offers = villager.getOffers();
        assertEquals(5, offers.size());
        for (int i = 0; i < 5; i++) {
            int rank = SymbolManager.getCardRank(Page.getSymbol(offers.get(i).getResult()));
            assertTrue(rank == i || i == 4 && rank == 5, "rank " + rank + " at level " + (i + 1));
            assertTrue(offers.get(i).getCostA().is(Items.EMERALD));
            assertEquals(1 + 4 * (rank + 1), offers.get(i).getCostA().getCount());
        }
    }

    @Test
    void pagesAreDrawnByRankWeight() {
        TestServer.boot();
        RandomSource random = RandomSource.create(7);
        Map<Integer, Integer> pages = new HashMap<>();
        // 3000 draws with a minimum rank of 2, from seed 7; each draw must be of rank 2 or more
        // and a single page.
        for (int i = 0; i < 3000; i++) {
            ItemStack page = RandomSymbolPageFunction.randomPage(random, 2);
            int rank = SymbolManager.getCardRank(Page.getSymbol(page));
            assertTrue(rank >= 2 && page.getCount() == 1, "rank " + rank + " x" + page.getCount());
            pages.merge(rank, 1, Integer::sum);
        }
        // 52 symbols of rank 2 weigh 4 each, 48 of rank 3 weigh 3, 8 of rank 4 weigh 2, 3 of rank 5 weigh 1.
        assertTrue(pages.get(2) > pages.get(3) && pages.get(3) > 7 * pages.get(4) && pages.get(3) > 30 * pages.get(5), pages.toString());
        // Rank 0 pages come one to three at a time.
        int most = 0;
        for (int i = 0; i < 300; i++) {
            ItemStack page = RandomSymbolPageFunction.randomPage(random, 0);
            // Only rank 0 pages count toward the largest stack size seen over 300 draws with a
            // minimum rank of 0.
            if (SymbolManager.getCardRank(Page.getSymbol(page)) == 0) most = Math.max(most, page.getCount());
        }
        assertEquals(3, most);
    }

    @Test
    void pagePriceIsCappedAt64() {
        TestServer.boot();
        assertEquals(16, ArchivistTrades.getPagePrice(SymbolManager.getAgeSymbol(WorldsInInk.id("modmat/minecraft/end_stone"))));
        // Unranked symbols are priced as rank 24: 100 emeralds, capped.
        assertEquals(64, ArchivistTrades.getPagePrice(SymbolManager.getAgeSymbol(WorldsInInk.id("pvpoff"))));
    }
}
