// Stand-in: a player's 41 slots: hotbar 0-8, main 9-35, armour 36-39, offhand 40.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Hotbar slot " + slot);
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    /** Puts the stack in: onto equal stacks first (selected, offhand, then in order), then empty slots. True if all fit. */
    public boolean add(ItemStack stack) {
        // A creative player gets no special case here; Minecraft voids what does not fit and
        // returns true for a player with infinite materials.
        if (stack.isEmpty()) return false;
        int[] order = new int[INVENTORY_SIZE + 2];
        order[0] = selected;
        order[1] = SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) order[i + 2] = i;
        for (int slot : order) {
            ItemStack here = items[slot];
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int n = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
                if (n > 0) {
                    here.grow(n);
                    stack.shrink(n);
                }
            }
            if (stack.isEmpty()) return true;
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) items[slot] = stack.split(getMaxStackSize(stack));
        }
        return stack.isEmpty();
    }

    /** Drops every stack at the player's feet and empties the slots. */
    public void dropAll() {
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty()) {
                player.drop(items[i], true);
                items[i] = ItemStack.EMPTY;
            }
        }
    }
}
