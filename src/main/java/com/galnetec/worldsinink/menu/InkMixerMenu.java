/*
 * Menu for the ink mixer block, with ink input, paper and ink output slots from the block entity,
 * the player inventory, and a result slot that previews the crafted item. Two button ids hand the
 * carried stack, or one item of it, to the mixer while it has ink. broadcastChanges refreshes the
 * preview before syncing. With no mixer at the position, a three-slot handler keeps the layout,
 * and buttons return false.
 */
package com.galnetec.worldsinink.menu;

import com.galnetec.worldsinink.blockentity.InkMixerBlockEntity;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModMenus;
import com.galnetec.worldsinink.util.ItemStackHandler;
import com.galnetec.worldsinink.util.SlotItemHandler;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class InkMixerMenu extends AbstractContainerMenu
{
    /**
     * Button ids sent by the screen: 0 offers the whole carried stack and 1 offers a single item.
     */
    public static final int BUTTON_ADD_ALL = 0;
    public static final int BUTTON_ADD_ONE = 1;
    /**
     * Size of the fallback handler, matching the three machine slots. It is also the count passed
     * to MenuHelper.quickMove.
     */
    private static final int MACHINE_SLOTS = 3;

    @Nullable
    private final InkMixerBlockEntity blockEntity;
    private final ContainerLevelAccess access;
    private final CraftedResultSlot resultSlot;

    public InkMixerMenu(int id, Inventory inventory, BlockPos pos)
    {
        super(ModMenus.INK_MIXER.get(), id);

        Level level = inventory.player.level();
        this.blockEntity = level.getBlockEntity(pos) instanceof InkMixerBlockEntity be ? be : null;
        this.access = ContainerLevelAccess.create(level, pos);

        ItemStackHandler handler = this.blockEntity != null ? this.blockEntity.getInventory() : new ItemStackHandler(MACHINE_SLOTS);
        // The machine slots come first as indices 0 to 2, in this order.
        this.addSlot(new SlotItemHandler(handler, InkMixerBlockEntity.INK_IN, 8, 27));
        this.addSlot(new SlotItemHandler(handler, InkMixerBlockEntity.PAPER, 8, 48));
        this.addSlot(new SlotItemHandler(handler, InkMixerBlockEntity.INK_OUT, 152, 27));

        MenuHelper.addPlayerInventory(this::addSlot, inventory, 99, 157);

        // Result slot below the ink output. Taking from it calls buildItem on the mixer.
        this.resultSlot = new CraftedResultSlot(() -> this.blockEntity == null ? ItemStack.EMPTY : this.blockEntity.getCraftedItem(), (stack, player) -> {
            if (this.blockEntity != null)
                this.blockEntity.buildItem(stack, player);
        }, 152, 48);
        this.addSlot(this.resultSlot);
    }

    public InkMixerMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf)
    {
        this(id, inventory, buf.readBlockPos());
    }

    @Nullable
    public InkMixerBlockEntity getBlockEntity()
    {
        return this.blockEntity;
    }

    public boolean hasInk()
    {
        // False when there is no mixer, which disables adding items.
        return this.blockEntity != null && this.blockEntity.hasInk();
    }

    @Override
    public void broadcastChanges()
    {
        // The preview is refreshed before super so the synced slot is current.
        this.resultSlot.update();
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id)
    {
        if (this.blockEntity != null && (id == BUTTON_ADD_ALL || id == BUTTON_ADD_ONE))
        {
            ItemStack carried = this.getCarried();
            // Refused when nothing is carried or the mixer has no ink. The carried stack is left
            // as it is.
            if (carried.isEmpty() || !this.blockEntity.hasInk())
                return false;
            // Example: carrying 16 items, ADD_ONE offers 1 and ADD_ALL offers 16.
            int amount = id == BUTTON_ADD_ONE ? 1 : carried.getCount();
            // The stack addItems returns becomes the new cursor stack.
            this.setCarried(this.blockEntity.addItems(carried, amount));
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index)
    {
        // Shift-clicking the result slot does nothing, so the slot is only emptied through a
        // normal take, which runs the builder.
        if (this.slots.get(index) == this.resultSlot)
            return ItemStack.EMPTY;
        return MenuHelper.quickMove(this, index, MACHINE_SLOTS, this::moveItemStackTo);
    }

    @Override
    public boolean stillValid(Player player)
    {
        // Standard check that the block is still an ink mixer and the player is in range.
        return stillValid(this.access, player, ModBlocks.INK_MIXER.get());
    }
}
