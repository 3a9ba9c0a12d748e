// Stand-in: one villager trade: what it costs and what it gives.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public record MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp) {
    public ItemStack getCostA() {
        return costA;
    }

    public ItemStack getResult() {
        return result;
    }
}
