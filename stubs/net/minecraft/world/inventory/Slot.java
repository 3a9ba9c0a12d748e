// Stand-in: a menu slot showing one slot of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** The slot's index in its menu, set by addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /** Takes up to amount for the player, or EMPTY when the slot refuses. */
    public ItemStack safeTake(int amount, Player player) {
        if (!mayPickup(player) || !hasItem()) return ItemStack.EMPTY;
        ItemStack taken = remove(Math.min(amount, getItem().getCount()));
        if (!taken.isEmpty()) onTake(player, taken);
        return taken;
    }

    /** Puts up to count of stack in; returns what is left of it. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack here = getItem();
        int n = Math.min(Math.min(count, stack.getCount()), getMaxStackSize(stack) - here.getCount());
        if (n <= 0) return stack;
        // The slot is filled through set, while vanilla goes through setByPlayer here, which slot
        // subclasses can override to react to a player's placement.
        if (here.isEmpty()) {
            set(stack.split(n));
        } else if (ItemStack.isSameItemSameComponents(here, stack)) {
            stack.shrink(n);
            ItemStack grown = here.copyWithCount(here.getCount() + n);
            set(grown);
        }
        return stack;
    }
}
