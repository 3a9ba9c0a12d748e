// Stand-in: an item with its data components but no count; equal when the item and components match.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Wraps a one-count copy of a stack; equality checks item and components, but the hash uses only
 * the item.
 */
public final class ItemResource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) {
        this.prototype = prototype;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    public boolean isEmpty() {
        return prototype.isEmpty();
    }

    public Item getItem() {
        return prototype.getItem();
    }

    public ItemStack toStack(int count) {
        return isEmpty() || count <= 0 ? ItemStack.EMPTY : prototype.copyWithCount(count);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource r && (isEmpty() ? r.isEmpty() : ItemStack.isSameItemSameComponents(prototype, r.prototype));
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : getItem().hashCode();
    }

    @Override
    public String toString() {
        return "ItemResource[" + prototype + "]";
    }
}
