package com.galnetec.worldsinink.menu;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Shared slot layout and shift-click handling for the machine menus. Each menu adds its machine
 * slots first and the 36 player slots right after them.
 */
public final class MenuHelper
{
    /** Player inventory slots added by addPlayerInventory: 27 main slots and 9 hotbar slots. */
    public static final int PLAYER_SLOTS = 36;

    private MenuHelper()
    {
    }

    /** The menu's own moveItemStackTo, passed in because it is protected. */
    @FunctionalInterface
    public interface StackMover
    {
        boolean move(ItemStack stack, int startIndex, int endIndex, boolean reverse);
    }

    /** The standard layout at x 8, with the hotbar below the main rows. */
    public static void addPlayerInventory(Consumer<Slot> addSlot, Inventory inventory, int y, int hotbarY)
    {
        addPlayerInventory(addSlot, inventory, 8, y, hotbarY);
    }

    /**
     * Adds the three main rows at (x, y) and the hotbar row at (x, hotbarY), 18 px per slot. The
     * main rows come first, so menu index machineSlots holds inventory slot 9.
     */
    public static void addPlayerInventory(Consumer<Slot> addSlot, Inventory inventory, int x, int y, int hotbarY)
    {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot.accept(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot.accept(new Slot(inventory, col, x + col * 18, hotbarY));
    }

    /**
     * Moves a machine slot's stack into the player inventory (hotbar end first), or a player
     * slot's stack into the machine slots. Returns the stack as it was before the move, or EMPTY
     * when nothing moved, which stops the caller's repeat loop.
     */
    public static ItemStack quickMove(AbstractContainerMenu menu, int index, int machineSlots, StackMover mover)
    {
        Slot slot = menu.slots.get(index);
        if (!slot.hasItem())
            return ItemStack.EMPTY;

        // Worked on a copy and written back, since a handler-backed slot may hand out a copy.
        ItemStack stack = slot.getItem().copy();
        ItemStack original = stack.copy();
        boolean moved = index < machineSlots
                ? mover.move(stack, machineSlots, machineSlots + PLAYER_SLOTS, true)
                : index < machineSlots + PLAYER_SLOTS && mover.move(stack, 0, machineSlots, false);
        if (!moved || stack.getCount() == original.getCount())
            return ItemStack.EMPTY;

        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }
}
