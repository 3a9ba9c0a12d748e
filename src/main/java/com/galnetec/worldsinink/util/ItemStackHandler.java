package com.galnetec.worldsinink.util;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A fixed row of item slots. Block entities override isItemValid, getSlotLimit and
 * onContentsChanged; menus and capabilities reach the same slots through the ResourceHandler side.
 */
public class ItemStackHandler implements ResourceHandler<ItemResource> {
    /**
     * Saved as a map from slot index to stack, so empty slots take no space.
     */
    private static final Codec<Map<String, ItemStack>> ITEMS_CODEC = Codec.unboundedMap(Codec.STRING, ItemStack.CODEC);

    private final ItemStack[] stacks;

    /**
     * Keeps the slots from before a transaction's first change, to put back if it aborts. Slots
     * hold new stacks after each change, so a changed slot is one whose stack is not the same
     * object.
     */
    private final SnapshotJournal<ItemStack[]> journal = new SnapshotJournal<>() {
        @Override
        protected ItemStack[] createSnapshot() {
            return stacks.clone();
        }

        @Override
        protected void revertToSnapshot(ItemStack[] snapshot) {
            System.arraycopy(snapshot, 0, stacks, 0, stacks.length);
        }

        @Override
        protected void onRootCommit(ItemStack[] original) {
            for (int i = 0; i < stacks.length; i++) {
                if (stacks[i] != original[i]) onContentsChanged(i);
            }
        }
    };

    public ItemStackHandler(int size) {
        this.stacks = new ItemStack[size];
        Arrays.fill(this.stacks, ItemStack.EMPTY);
    }

    public int getSlots() {
        return stacks.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    /**
     * Replaces the slot without checking isItemValid or the limit, and always reports the change.
     */
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    public int getSlotLimit(int slot) {
        return 64;
    }

    protected void onContentsChanged(int slot) {
    }

    /**
     * The most the slot holds of this stack: the slot limit, capped by the item's own stack size.
     */
    private int getStackLimit(int slot, ItemStack stack) {
        return Math.min(getSlotLimit(slot), stack.getMaxStackSize());
    }

    /**
     * Returns what did not fit; the given stack is never changed. With simulate set nothing is
     * stored, so callers can test first and insert after.
     */
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks[slot];
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) return stack;

        int room = getStackLimit(slot, stack) - existing.getCount();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.getCount());
        if (!simulate) {
            setStackInSlot(slot, stack.copyWithCount(existing.getCount() + moved));
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    /**
     * Returns up to amount items taken from the slot, or EMPTY when there is nothing to take.
     */
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (amount <= 0 || existing.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, existing.getCount());
        if (!simulate) {
            setStackInSlot(slot, taken == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken));
        }
        return existing.copyWithCount(taken);
    }

    public void serialize(ValueOutput output) {
        Map<String, ItemStack> items = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            if (!stacks[i].isEmpty()) items.put(Integer.toString(i), stacks[i]);
        }
        output.store("Items", ITEMS_CODEC, items);
    }

    /**
     * Every slot is cleared first, so slots missing from the saved data end up empty. Indexes
     * outside this handler's size are skipped. onContentsChanged is not called while loading.
     */
    public void deserialize(ValueInput input) {
        Arrays.fill(stacks, ItemStack.EMPTY);
        input.read("Items", ITEMS_CODEC).ifPresent(items -> items.forEach((key, stack) -> {
            try {
                int slot = Integer.parseInt(key);
                if (slot >= 0 && slot < stacks.length) stacks[slot] = stack;
            } catch (NumberFormatException ignored) {
            }
        }));
    }

    /**
     * Writes a slot from a menu slot: the resource and amount replace whatever the slot held.
     */
    public void set(int index, ItemResource resource, int amount) {
        setStackInSlot(index, resource.isEmpty() || amount <= 0 ? ItemStack.EMPTY : resource.toStack(amount));
    }

    // ResourceHandler side. Changes go through the same checks as insertItem and extractItem, join
    // the transaction, and are reported once the outermost transaction commits.

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(stacks[index]);
    }

    @Override
    public long getAmountAsLong(int index) {
        return stacks[index].getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? getSlotLimit(index) : getStackLimit(index, resource.toStack(1));
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return !resource.isEmpty() && isItemValid(index, resource.toStack(1));
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext tx) {
        if (resource.isEmpty() || amount <= 0) return 0;
        int moved = amount - insertItem(index, resource.toStack(amount), true).getCount();
        if (moved > 0) {
            journal.updateSnapshots(tx);
            stacks[index] = resource.toStack(stacks[index].getCount() + moved);
        }
        return moved;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext tx) {
        if (resource.isEmpty() || amount <= 0 || !ItemStack.isSameItemSameComponents(stacks[index], resource.toStack(1))) return 0;
        int taken = extractItem(index, amount, true).getCount();
        journal.updateSnapshots(tx);
        stacks[index] = stacks[index].copyWithCount(stacks[index].getCount() - taken);
        return taken;
    }
}
