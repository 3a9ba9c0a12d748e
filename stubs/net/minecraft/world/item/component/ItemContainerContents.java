// Stand-in: an ordered, immutable list of item stacks stored on an item.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    private static final ItemStack AIR_SLOT = ItemStack.EMPTY;
    public static final Codec<ItemContainerContents> CODEC = ItemStack.CODEC.listOf()
        .xmap(ItemContainerContents::fromItems, c -> c.items);

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        // Keeps every slot, trailing empty ones too; the game's fromItems drops the empty slots
        // after the last filled one.
        return items.isEmpty() ? EMPTY : new ItemContainerContents(items.stream().map(s -> s.isEmpty() ? AIR_SLOT : s.copy()).toList());
    }

    public Stream<ItemStack> itemCopies() {
        return items.stream().map(ItemStack::copy);
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = items.size();
        for (ItemStack s : items) h = h * 31 + s.getItem().hashCode() * 7 + s.getCount();
        return h;
    }
}
