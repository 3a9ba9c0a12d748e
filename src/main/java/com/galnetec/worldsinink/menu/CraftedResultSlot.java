/*
 * Output-only slot whose content mirrors a preview supplier. It is kept in its own one-slot
 * container. Owners call update before syncing. Taking the item sends it to the builder callback
 * on the server, then refreshes the preview.
 */
package com.galnetec.worldsinink.menu;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CraftedResultSlot extends Slot
{
    private final Supplier<ItemStack> preview;
    private final BiConsumer<ItemStack, Player> builder;

    public CraftedResultSlot(Supplier<ItemStack> preview, BiConsumer<ItemStack, Player> builder, int x, int y)
    {
        // A private one-slot container, separate from any block inventory, that only holds the
        // preview.
        super(new SimpleContainer(1), 0, x, y);
        this.preview = preview;
        this.builder = builder;
    }

    public void update()
    {
        ItemStack current = this.getItem();
        ItemStack next = this.preview.get();
        // The container is written only when the preview actually changed.
        if (!ItemStack.matches(current, next))
            this.container.setItem(0, next);
    }

    @Override
    public boolean mayPlace(ItemStack stack)
    {
        // Players can never put items into the result slot.
        return false;
    }

    @Override
    public ItemStack remove(int amount)
    {
        // Returns the whole current preview whatever amount is asked for, and clears the slot
        // until the next update.
        ItemStack stack = this.preview.get();
        this.container.setItem(0, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void onTake(Player player, ItemStack stack)
    {
        // The builder runs only on the server. The client just refreshes its preview.
        if (!player.level().isClientSide())
            this.builder.accept(stack, player);
        super.onTake(player, stack);
        // Refreshing right after the take shows the next preview without waiting for the next
        // broadcast.
        this.update();
    }
}
