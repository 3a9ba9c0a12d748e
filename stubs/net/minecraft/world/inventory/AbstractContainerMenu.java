// Stand-in: a menu: slots that move stacks, the carried stack, data slots and button clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Menu has no type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
            && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** Sends changed slots and data to the client; the stand-in only notes data changes. */
    public void broadcastChanges() {
        for (DataSlot slot : dataSlots) slot.checkAndClearUpdateFlag();
    }

    /** Gives the carried stack back to the player when the menu closes. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** A slot click: pick up or put down (button 0 all, 1 half or one), shift-move, or swap with a hotbar slot. */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Out-of-range ids end the click here, while in the game a pickup click outside the window
        // drops the carried stack.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (input) {
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            }
            case SWAP -> {
                var inventory = player.getInventory();
                ItemStack other = inventory.getItem(button);
                ItemStack here = slot.getItem();
                // The slot's stack limit is not checked here; the game places only what fits from
                // a hotbar stack too big for the slot.
                if (!slot.mayPickup(player) || !other.isEmpty() && !slot.mayPlace(other)) return;
                inventory.setItem(button, here);
                slot.set(other);
                if (!here.isEmpty()) slot.onTake(player, here);
            }
            case PICKUP -> {
                ItemStack here = slot.getItem();
                if (carried.isEmpty()) {
                    if (here.isEmpty()) return;
                    int amount = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                    setCarried(slot.safeTake(amount, player));
                } else if (slot.mayPlace(carried)) {
                    if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried)) {
                        setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                    } else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack taken = slot.safeTake(here.getCount(), player);
                        slot.set(carried);
                        setCarried(taken);
                    }
                } else if (ItemStack.isSameItemSameComponents(here, carried) && slot.mayPickup(player)) {
                    int room = carried.getMaxStackSize() - carried.getCount();
                    ItemStack taken = slot.safeTake(Math.min(room, here.getCount()), player);
                    carried.grow(taken.getCount());
                }
                if (carried.isEmpty()) carried = ItemStack.EMPTY;
            }
            default -> {
            }
        }
    }

    /** Merges stack into slots [start, end), first onto equal stacks, then into empty slots. Shrinks stack. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int n = Math.min(stack.getCount(), max - here.getCount());
                    if (n > 0) {
                        stack.shrink(n);
                        slot.set(here.copyWithCount(here.getCount() + n));
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                int n = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                slot.set(stack.split(n));
                moved = true;
            }
        }
        return moved;
    }
}
