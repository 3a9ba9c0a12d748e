package com.galnetec.worldsinink.menu;

import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A menu over the player's own inventory whose collection item sits in holderSlot. Page moves
 * arrive as encoded button ids, not as slot clicks.
 */
public class PageCollectionMenu extends AbstractContainerMenu
{
    public static final int SURFACE_TOP = 16;
    public static final int INVENTORY_TOP = 154;
    public static final int OFFHAND = 40;

    public static final int PLACE = 1;
    public static final int PLACE_SINGLE = 2;
    public static final int TAKE = 3;
    public static final int TAKE_SINGLE = 4;

    private final Inventory inventory;
    private final int holderSlot;

    public PageCollectionMenu(int containerId, Inventory inventory, int holderSlot)
    {
        super(ModMenus.PAGE_COLLECTION.get(), containerId);
        this.inventory = inventory;
        this.holderSlot = holderSlot;

        // player inventory slots
        // implemented manually so the slot holding the collection can be locked
        for (var y = 0; y < 3; y++)
        {
            for (var x = 0; x < 9; x++)
            {
                // Inventory indexes 9 to 35 are the three main rows and 0 to 8 the hotbar. Menu
                // slots therefore run main rows 0 to 26, hotbar 27 to 35, then the offhand as 36
                // when present.
                addSlot(new LockableSlot(inventory, x + y * 9 + 9,
                    8 + x * 18,
                    INVENTORY_TOP + y * 18));
            }
        }
        for (var x = 0; x < 9; x++)
        {
            addSlot(new LockableSlot(inventory, x,
                8 + x * 18,
                INVENTORY_TOP + 58));
        }
        // an off-screen offhand slot, so a collection held there is locked as well
        if (holderSlot == OFFHAND)
            addSlot(new LockableSlot(inventory, OFFHAND, -10_000, -10_000));
    }

    public PageCollectionMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf)
    {
        // The client side reads the holder slot from the opening packet as a VarInt.
        this(containerId, inventory, buf.readVarInt());
    }

    /**
     * Locks only the slot whose inventory index equals holderSlot. Every other slot behaves
     * normally.
     */
    private class LockableSlot extends Slot
    {
        LockableSlot(Inventory inventory, int index, int x, int y)
        {
            super(inventory, index, x, y);
        }

        @Override
        public boolean mayPickup(Player player)
        {
            // You can take anything *except* this, because making the slot
            // disappear is confusing
            return getContainerSlot() != holderSlot;
        }

        @Override
        public boolean mayPlace(ItemStack stack)
        {
            // Cannot replace the item in this position; you can only *change* it
            return getContainerSlot() != holderSlot;
        }
    }

    /**
     * The op goes in the upper 16 bits and the index is clamped to 65535 in the lower 16. For
     * example, button(TAKE, 5) = 3 << 16 | 5 = 196613.
     */
    public static int button(int op, int index)
    {
        return op << 16 | Math.min(index, (1 << 16) - 1);
    }

    public ItemStack getHolder()
    {
        return inventory.getItem(holderSlot);
    }

    public int getHolderSlot()
    {
        return holderSlot;
    }

    /**
     * The cast is unchecked, so the caller must first confirm that the holder is a
     * PageCollectionItem.
     */
    private PageCollectionItem collection()
    {
        // Verify with clickMenuButton and stillValid.
        return (PageCollectionItem) getHolder().getItem();
    }

    // To make a custom menu for the collection, we hijack the button click mechanism.
    @Override
    public boolean clickMenuButton(Player player, int id)
    {
        // A negative id would decode an op from the sign bits, so it is refused before decoding.
        if (id < 0 || !(getHolder().getItem() instanceof PageCollectionItem))
            return false;
        var op = id >>> 16;
        var index = id & ((1 << 16) - 1);

        // Edits go to a copy that is stored back only after a successful op, so a refused click
        // leaves the held stack as it was.
        var holder = getHolder().copy();
        var carried = getCarried();

        switch (op)
        {
            case PLACE, PLACE_SINGLE ->
            {
                if (carried.isEmpty())
                    return false;
                setCarried(collection().placePage(holder, carried, index, op == PLACE_SINGLE));
            }
            case TAKE, TAKE_SINGLE ->
            {
                // Taking needs an empty cursor, because the taken page replaces whatever is
                // carried.
                if (!carried.isEmpty())
                    return false;
                setCarried(collection().takePage(holder, index, op == TAKE_SINGLE));
            }
            default ->
            {
                return false;
            }
        }

        inventory.setItem(holderSlot, holder);
        return true;
    }

    // Reference pages for creative mode players.
    public void takeReferencePage(Player player, Identifier symbol)
    {
        if (player.hasInfiniteMaterials() && getCarried().isEmpty())
            setCarried(Page.createSymbolPage(symbol));
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player)
    {
        // Cannot swap the slot with itself; you can only *change* it
        if (clickType == ContainerInput.SWAP && (button == holderSlot || button == OFFHAND && holderSlot == OFFHAND))
            return;
        super.clicked(slotId, button, clickType, player);
    }

    // Quick moving adds the stack's pages to the collection.
    @Override
    public ItemStack quickMoveStack(Player player, int index)
    {
        // This always returns EMPTY, so a shift-click is handled exactly once.
        var slot = slots.get(index);
        // Do nothing if the slot is empty, is the collection, or the holder is not a collection.
        if (!slot.hasItem() || slot.getContainerSlot() == holderSlot || !(getHolder().getItem() instanceof PageCollectionItem))
            return ItemStack.EMPTY;

        var stack = slot.getItem();
        var holder = getHolder().copy();
        // addPage returns what it could not take. A count unchanged from the original means no
        // page was added.
        var stillInStack = collection().addPage(holder, stack.copy());
        // Do nothing if nothing was moved.
        if (stillInStack.getCount() == stack.getCount())
            return ItemStack.EMPTY;

        inventory.setItem(holderSlot, holder);
        slot.set(stillInStack);
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player)
    {
        // You can get kicked out for two reasons: the collection is destroyed, or it becomes something else.
        return player.isAlive() && getHolder().getItem() instanceof PageCollectionItem;
    }
}
