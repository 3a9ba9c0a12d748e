/*
 * Menu for the book binder block. It holds one cover slot backed by the block entity's inventory,
 * the player inventory, and a result slot that previews the bound book. Pages are not slots. The
 * screen sends button ids that encode a page index and an action, and clickMenuButton decodes them
 * to insert carried pages or to take a page onto the cursor. broadcastChanges refreshes the
 * preview before syncing. With no binder at the position, a one-slot handler keeps the layout, and
 * page actions do nothing.
 */
package com.galnetec.worldsinink.menu;

import com.galnetec.worldsinink.blockentity.BookBinderBlockEntity;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModMenus;
import com.galnetec.worldsinink.util.ItemStackHandler;
import com.galnetec.worldsinink.util.SlotItemHandler;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BookBinderMenu extends AbstractContainerMenu
{
    /** Take page from the given index (add 100000) */
    private static final int TAKE_OFFSET = 100000;
    /**
     * Size of the fallback handler. It is also the slot count passed to MenuHelper.quickMove.
     */
    private static final int MACHINE_SLOTS = 1;

    @Nullable
    private final BookBinderBlockEntity blockEntity;
    private final ContainerLevelAccess access;
    private final CraftedResultSlot resultSlot;

    public BookBinderMenu(int id, Inventory inventory, BlockPos pos)
    {
        super(ModMenus.BOOK_BINDER.get(), id);

        Level level = inventory.player.level();
        // Null when the block at the position is not a binder. Every use below checks for this.
        this.blockEntity = level.getBlockEntity(pos) instanceof BookBinderBlockEntity be ? be : null;
        this.access = ContainerLevelAccess.create(level, pos);

        // The fallback handler keeps the slot count and order the same as on a real binder, so
        // slot indices match.
        ItemStackHandler handler = this.blockEntity != null ? this.blockEntity.getInventory() : new ItemStackHandler(MACHINE_SLOTS);
        this.addSlot(new SlotItemHandler(handler, BookBinderBlockEntity.COVER, 8, 27));

        // The cover slot is index 0. The result slot is added after the player inventory, so it
        // comes last.
        MenuHelper.addPlayerInventory(this::addSlot, inventory, 99, 157);

        // The preview reads the binder's crafted item, and taking from the slot calls buildItem
        // with the taken stack and player.
        this.resultSlot = new CraftedResultSlot(() -> this.blockEntity == null ? ItemStack.EMPTY : this.blockEntity.getCraftedItem(), (stack, player) -> {
            if (this.blockEntity != null)
                this.blockEntity.buildItem(stack, player);
        }, 152, 27);
        this.addSlot(this.resultSlot);
    }

    public BookBinderMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf)
    {
        // Client constructor: reads the position sent when the menu was opened.
        this(id, inventory, buf.readBlockPos());
    }

    /** Button id: (index * 2) to add all, or (index * 2 + 1) to add one */
    public static int insertButton(int index, boolean single)
    {
        // Example: index 3 gives 7 for one page and 6 for all. Ids for insertion stay below
        // TAKE_OFFSET while the index is at most 49999.
        return index * 2 + (single ? 1 : 0);
    }

    /** Button id: 1{index 5 digits} */
    public static int takeButton(int index)
    {
        // Example: index 42 gives 100042, which clickMenuButton routes to the take branch.
        return TAKE_OFFSET + index;
    }

    public List<ItemStack> getPageList()
    {
        return this.blockEntity == null ? List.of() : this.blockEntity.getPageList();
    }

    public String getPendingTitle()
    {
        return this.blockEntity == null ? "" : this.blockEntity.getPendingTitle();
    }

    public void setTitle(String title)
    {
        if (this.blockEntity != null)
            this.blockEntity.setBookTitle(title);
    }

    @Override
    public void broadcastChanges()
    {
        // The preview is refreshed first, so the value that super compares and sends is already
        // current.
        this.resultSlot.update();
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id)
    {
        if (this.blockEntity == null || id < 0)
            return false;

        //Get carried item and check if inserting or taking
        ItemStack carried = this.getCarried();
        if (id >= TAKE_OFFSET)
        {
            // Taking would replace the cursor stack, so it is refused while anything is held.
            if (!carried.isEmpty()) //can't take page if ingredient is carried
                return false;
            // The removed page becomes the new cursor stack.
            this.setCarried(this.blockEntity.removePage(id - TAKE_OFFSET));
            return true;
        }

        //There are only two options in each page slot (add one or add all),
        //so a large range of menu button ids is fine
        if (carried.isEmpty())
            return false;

        // Decoding: id 7 gives index 3 and the single flag, and id 6 gives index 3 with the whole
        // stack.
        int index = id / 2;
        boolean single = (id & 1) != 0;
        if (single)
        {
            // A one-item copy is offered. The cursor shrinks only when insertPage returns empty,
            // meaning the item was accepted.
            if (this.blockEntity.insertPage(carried.copyWithCount(1), index).isEmpty())
            {
                carried.shrink(1);
                // Once the count reaches zero, the cursor is set to EMPTY.
                this.setCarried(carried.isEmpty() ? ItemStack.EMPTY : carried);
            }
        }
        else
        {
            // The whole carried stack is offered, and whatever insertPage hands back becomes the
            // cursor stack.
            this.setCarried(this.blockEntity.insertPage(carried, index));
        }
        return true;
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
        // Standard check that the block is still a book binder and the player is in range.
        return stillValid(this.access, player, ModBlocks.BOOK_BINDER.get());
    }
}
