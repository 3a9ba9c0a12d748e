/*
 * Turns a booster pack into a folder item filled with random symbol pages, drawing a set number of
 * pages from each symbol rank tier.
 */
package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.symbol.SymbolManager;

import java.util.List;

import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BoosterPackItem extends Item {
    public static final int PAGES = 8;

    public BoosterPackItem(Properties properties) {
        super(properties);
    }

    /**
     * Only the server rolls pages; the client just reports success. When consuming one pack
     * empties the hand, the folder takes its place; otherwise it goes into the inventory or, if
     * that is full, is dropped by the player.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        ItemStack folder = generateBooster(player.getRandom());
        held.consume(1, player);
        if (held.isEmpty()) {
            return InteractionResult.SUCCESS.heldItemTransformedTo(folder);
        }
        if (!player.getInventory().add(folder)) {
            player.drop(folder, false, Prediction.SERVER_ONLY);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The default mix is 3 + 2 + 2 + 1 = 8 pages, matching PAGES, drawn from ranks 0, 1, 2 and a
     * range starting at 3 with a null upper bound.
     */
    public static ItemStack generateBooster(RandomSource rand) {
        return generateBooster(rand, 3, 2, 2, 1);
    }

    public static ItemStack generateBooster(RandomSource rand, int veryCommon, int common, int uncommon, int rare) {
        ItemStack folder = new ItemStack(ModItems.FOLDER.get());
        addPages(rand, folder, veryCommon, SymbolManager.getSymbolsByRank(0, 0));
        addPages(rand, folder, common, SymbolManager.getSymbolsByRank(1, 1));
        addPages(rand, folder, uncommon, SymbolManager.getSymbolsByRank(2, 2));
        addPages(rand, folder, rare, SymbolManager.getSymbolsByRank(3, null));
        return folder;
    }

    /**
     * Draws with replacement, so duplicates are possible; a tier with no symbols adds nothing,
     * leaving the folder with fewer pages than requested.
     */
    private static void addPages(RandomSource rand, ItemStack folder, int count, List<AgeSymbol> symbols) {
        if (symbols.isEmpty()) {
            return;
        }
        for (int i = 0; i < count; i++) {
            AgeSymbol symbol = symbols.get(rand.nextInt(symbols.size()));
            ModItems.FOLDER.get().addPage(folder, Page.createSymbolPage(symbol.id()));
        }
    }
}
