// Stand-in: a menu slot that shows and writes one index of an item resource handler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;

/**
 * Reads the handler's resource and amount at its index to build the shown stack, and routes every
 * write, including remove, through the setter instead of a container.
 */
public class ResourceHandlerSlot extends Slot {
    @FunctionalInterface
    public interface StackSetter {
        void set(int index, ItemResource resource, int amount);
    }

    private final ResourceHandler<ItemResource> handler;
    private final StackSetter setter;

    public ResourceHandlerSlot(ResourceHandler<ItemResource> handler, StackSetter setter, int index, int x, int y) {
        super(null, index, x, y);
        this.handler = handler;
        this.setter = setter;
    }

    @Override
    public ItemStack getItem() {
        return handler.getResource(getContainerSlot()).toStack((int) handler.getAmountAsLong(getContainerSlot()));
    }

    @Override
    public void set(ItemStack stack) {
        setter.set(getContainerSlot(), ItemResource.of(stack), stack.getCount());
        setChanged();
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && handler.isValid(getContainerSlot(), ItemResource.of(stack));
    }

    @Override
    public int getMaxStackSize() {
        return (int) Math.min(Integer.MAX_VALUE, handler.getCapacityAsLong(getContainerSlot(), ItemResource.EMPTY));
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return (int) Math.min(Integer.MAX_VALUE, handler.getCapacityAsLong(getContainerSlot(), ItemResource.of(stack)));
    }

    @Override
    public ItemStack remove(int amount) {
        ItemStack here = getItem();
        int n = Math.min(amount, here.getCount());
        if (n <= 0) return ItemStack.EMPTY;
        set(here.copyWithCount(here.getCount() - n));
        return here.copyWithCount(n);
    }
}
