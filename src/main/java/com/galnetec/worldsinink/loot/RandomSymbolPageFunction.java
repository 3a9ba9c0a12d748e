/*
 * Makes symbol pages from loot rolls. If trade pricing is enabled and the context carries the
 * additional-cost parameter, one symbol is picked uniformly from the configured rank range and the
 * page gets a trade cost. Otherwise randomPage makes a weighted draw with minRank and no upper
 * bound, and the stack size depends on the symbol's card rank. randomPage is public and static, so
 * it can be called outside a loot table. When the weighted draw yields nothing, the original stack
 * is kept.
 */
package com.galnetec.worldsinink.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.symbol.SymbolManager;
import com.galnetec.worldsinink.villager.ArchivistTrades;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class RandomSymbolPageFunction extends LootItemConditionalFunction
{
    /**
     * Fields beyond the condition list: "min_rank" defaults to 0, "max_rank" is optional, and
     * "include_additional_cost_component" defaults to false.
     */
    public static final MapCodec<RandomSymbolPageFunction> CODEC = RecordCodecBuilder.mapCodec(i -> commonFields(i)
        .and(Codec.INT.optionalFieldOf("min_rank", 0).forGetter(f -> f.minRank))
        .and(Codec.INT.optionalFieldOf("max_rank").forGetter(f -> f.maxRank))
        .and(Codec.BOOL.optionalFieldOf("include_additional_cost_component", false).forGetter(f -> f.tradeCost))
        .apply(i, RandomSymbolPageFunction::new));
    private final int minRank;
    private final Optional<Integer> maxRank;
    private final boolean tradeCost;

    public RandomSymbolPageFunction(Optional<Holder<LootItemCondition>> condition, int minRank, Optional<Integer> maxRank, boolean tradeCost)
    {
        super(condition);
        this.minRank = minRank;
        this.maxRank = maxRank;
        this.tradeCost = tradeCost;
    }

    public MapCodec<RandomSymbolPageFunction> codec()
    {
        return CODEC;
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context)
    {
        // Both the flag and the context parameter are required. This branch returns EMPTY when no
        // symbol matches, unlike the fallback branch, which keeps the input stack.
        if (this.tradeCost && context.hasParameter(LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED))
            return this.tradePage(context.getRandom());
        ItemStack page = randomPage(context.getRandom(), this.minRank);
        return page.isEmpty() ? stack : page;
    }

    private ItemStack tradePage(RandomSource random)
    {
        // An absent max rank is passed on as null.
        List<AgeSymbol> symbols = SymbolManager.getSymbolsByRank(this.minRank, this.maxRank.orElse(null));
        if (symbols.isEmpty())
            return ItemStack.EMPTY;
        // Uniform choice: weights play no part here, unlike randomPage.
        AgeSymbol symbol = symbols.get(random.nextInt(symbols.size()));
        ItemStack page = Page.createSymbolPage(symbol.id());
        // The price from ArchivistTrades is stored on the page as its additional trade cost
        // component.
        page.set(DataComponents.ADDITIONAL_TRADE_COST, ArchivistTrades.getPagePrice(symbol));
        return page;
    }

    /**
     * Weighted draw that sums every weight, then subtracts each weight from the roll until the
     * roll goes negative. With weights 2, 3, 5 the total is 10. A roll of 4 becomes 2 after the
     * first symbol and -1 after the second, so the second symbol is chosen.
     */
    public static ItemStack randomPage(RandomSource random, int minRank)
    {
        List<AgeSymbol> symbols = SymbolManager.getSymbolsByRank(minRank, null);
        int totalWeight = 0;
        for (AgeSymbol symbol : symbols)
            totalWeight += SymbolManager.getSymbolItemWeight(symbol.id());
        // A total of zero means either no symbols or only zero weights. That case returns early,
        // because nextInt needs a positive bound.
        if (totalWeight <= 0)
            return ItemStack.EMPTY;
        int roll = random.nextInt(totalWeight);
        for (AgeSymbol symbol : symbols)
        {
            roll -= SymbolManager.getSymbolItemWeight(symbol.id());
            // A zero-weight symbol never pushes the roll below zero, so it is never chosen.
            if (roll >= 0)
                continue;
            Integer rank = SymbolManager.getCardRank(symbol.id());
            // Stack size range: rank 0 gives 1 to 3, rank 1 gives 1 to 2, and any other or missing
            // rank gives exactly 1. nextInt(maxCount) returns 0 to maxCount-1, and one is added.
            int maxCount = rank == null ? 1 : rank == 0 ? 3 : rank == 1 ? 2 : 1;
            return Page.createSymbolPage(symbol.id()).copyWithCount(1 + random.nextInt(maxCount));
        }
        return ItemStack.EMPTY;
    }
}
