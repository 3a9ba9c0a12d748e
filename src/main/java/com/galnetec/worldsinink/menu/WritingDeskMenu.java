/*
 * Server-side and client-side menu for the writing desk block. One constructor adds four fixed
 * desk slots, one paged slot per tab, the player inventory and a single data slot for the ink
 * level. The custom screen sends actions as packed button ids, built with button() and unpacked in
 * clickMenuButton, which hands them to the block entity's surface methods for a tab. Every call
 * that changes the desk is skipped when no desk block entity was found at the position.
 */
package com.galnetec.worldsinink.menu;

import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;
import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModMenus;
import com.galnetec.worldsinink.util.ItemStackHandler;
import com.galnetec.worldsinink.util.SlotItemHandler;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

public class WritingDeskMenu extends AbstractContainerMenu
{
    /**
     * Offsets applied to the fixed desk slots and the player inventory; tab slots are placed
     * without them.
     */
    public static final int X_SHIFT = 233;
    public static final int Y_SHIFT = 20;

    public static final int TABS_PER_PAGE = 4;
    /**
     * The four fixed slots come first, so tab i is at slot list index 4 + i, as getTab relies on.
     */
    public static final int TAB_SLOT_START = 4;
    private static final int MACHINE_SLOTS = 29;

    /**
     * Operation codes carried in the top byte of a button id.
     */
    public static final int PLACE = 1;
    public static final int PLACE_SINGLE = 2;
    public static final int TAKE = 3;
    public static final int TAKE_SINGLE = 4;
    public static final int COPY = 5;

    // Null if no writing desk block entity is found at the position.
    @Nullable
    private final WritingDeskBlockEntity blockEntity;
    private final ContainerLevelAccess access;
    private final DataSlot ink;
    /**
     * Selects which group of four tabs is active. No data slot carries it, so each side keeps its
     * own value.
     */
    private int tabPage = 0;

    public WritingDeskMenu(int containerId, Inventory inventory, BlockPos pos)
    {
        super(ModMenus.WRITING_DESK.get(), containerId);
        var level = inventory.player.level();
        blockEntity = level.getBlockEntity(pos) instanceof WritingDeskBlockEntity be ? be : null;
        access = ContainerLevelAccess.create(level, pos);

        // machine slots
        var handler = blockEntity != null ? blockEntity.getInventory() : new ItemStackHandler(WritingDeskBlockEntity.MAIN_SLOTS);
        var tabs = blockEntity != null ? blockEntity.getTabs() : new ItemStackHandler(WritingDeskBlockEntity.TAB_COUNT);
        addSlot(new SlotItemHandler(handler, WritingDeskBlockEntity.TARGET, X_SHIFT + 8, Y_SHIFT + 60));
        addSlot(new SlotItemHandler(handler, WritingDeskBlockEntity.PAPER, X_SHIFT + 8, Y_SHIFT + 8));
        addSlot(new SlotItemHandler(handler, WritingDeskBlockEntity.INK_IN, X_SHIFT + 152, Y_SHIFT + 8));
        // Output slot: items can be taken from it but mayPlace refuses any insert.
        addSlot(new SlotItemHandler(handler, WritingDeskBlockEntity.INK_OUT, X_SHIFT + 152, Y_SHIFT + 60)
        {
            // Take-only slot.
            @Override
            public boolean mayPlace(ItemStack stack)
            {
                return false;
            }
        });
        for (var i = 0; i < WritingDeskBlockEntity.TAB_COUNT; i++)
            addSlot(new TabSlot(tabs, i));

        MenuHelper.addPlayerInventory((slot) -> addSlot(slot), inventory, X_SHIFT + 8, Y_SHIFT + 84, Y_SHIFT + 84 + 58);

        // We can get away with just one single DataSlot when all it needs to do is track the ink level.
        if (!level.isClientSide() && blockEntity != null)
            ink = new DataSlot()
            {
                @Override
                public int get()
                {
                    return blockEntity.getInk();
                }

                @Override
                public void set(int target) { }
            };
        else ink = DataSlot.standalone();
        addDataSlot(ink);
    }

    public WritingDeskMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf)
    {
        this(containerId, inventory, buf.readBlockPos());
    }

    private class TabSlot extends SlotItemHandler
    {
        private final int tab;

        TabSlot(ItemStackHandler handler, int tab)
        {
            // tab % 4 picks the row, so tab 5 is drawn at y = 34 + 37 = 71, the second row on page
            // 1.
            super(handler, tab, 37, 34 + tab % TABS_PER_PAGE * 37);
            this.tab = tab;
        }

        @Override
        public boolean isActive()
        {
            // A slot is active only while its page is shown: tab 5 is active when tabPage is 1.
            return tab / TABS_PER_PAGE == tabPage;
        }
    }

    public static int button(int op, int tab, int index)
    {
        // Packs op above bit 24, tab in bits 16–23 and index in the low 16 bits, clamped to 65535;
        // button(PLACE, 2, 7) gives 16777216 + 131072 + 7 = 16908295.
        return op << 24 | tab << 16 | Math.min(index, (1 << 16) - 1);
    }

    public int getTabPage()
    {
        return tabPage;
    }

    public void setTabPage(int tabPage)
    {
        // Clamped to 0..6, so 9 becomes 6 and -1 becomes 0.
        this.tabPage = Math.max(0, Math.min(tabPage, 6));
    }

    // Ink level, synchronized from the block entity through a data slot.
    public int getInk()
    {
        return ink.get();
    }

    public ItemStack getTarget()
    {
        return slots.get(WritingDeskBlockEntity.TARGET).getItem();
    }

    public ItemStack getTab(int tab)
    {
        // Out-of-range tabs yield an empty stack instead of indexing past the tab slots.
        if (tab < 0 || tab >= WritingDeskBlockEntity.TAB_COUNT)
            return ItemStack.EMPTY;
        return slots.get(TAB_SLOT_START + tab).getItem();
    }

    // Pages of the collection in the given tab, if any.
    public List<ItemStack> getSurfacePages(int tab)
    {
        var holder = getTab(tab);
        // A tab holding anything other than a collection has no pages, so the result is an empty
        // list.
        if (holder.getItem() instanceof PageCollectionItem collection)
            return collection.getPages(holder);
        return List.of();
    }

    public void writeSymbol(Player player, Identifier symbol)
    {
        if (blockEntity != null)
            blockEntity.writeSymbol(player, symbol);
    }

    // Reference pages for creative mode players.
    public void takeReferencePage(Player player, Identifier symbol)
    {
        if (player.hasInfiniteMaterials() && getCarried().isEmpty())
            setCarried(Page.createSymbolPage(symbol));
    }

    public void setTargetName(String name)
    {
        if (blockEntity != null)
            blockEntity.setTargetName(name);
    }

    @Override
    public boolean clickMenuButton(Player player, int id)
    {
        // Negative ids would have op bits that no case handles, so they are rejected early along
        // with a missing block entity.
        if (blockEntity == null || id < 0)
            return false;
        var op = id >>> 24;
        // The mask keeps only the 8 tab bits, giving 2 for the example id 16908295.
        var tab = id >> 16 & ((1 << 8) - 1);
        var index = id & ((1 << 16) - 1);

        if (tab >= WritingDeskBlockEntity.TAB_COUNT)
            return false;

        var carried = getCarried();

        switch (op)
        {
            case PLACE, PLACE_SINGLE ->
            {
                // Placing needs a carried stack; the block entity returns what remains, and that
                // becomes the new carried stack.
                if (carried.isEmpty())
                    return false;
                setCarried(blockEntity.placeOnSurface(tab, carried, index, op == PLACE_SINGLE));
            }
            case TAKE, TAKE_SINGLE ->
            {
                // Taking needs an empty hand, so the taken stack never overwrites what the player
                // is carrying.
                if (!carried.isEmpty())
                    return false;
                setCarried(blockEntity.takeFromSurface(tab, index, op == TAKE_SINGLE));
            }
            case COPY ->
            {
                // Copying leaves the carried stack untouched and goes through the block entity
                // with the player.
                blockEntity.copyFromSurface(player, tab, index);
            }
            default ->
            {
                return false;
            }
        }

        // True reports the id as handled; unknown op codes already returned false.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index)
    {
        // MACHINE_SLOTS is the count of desk slots that come before the player inventory in the
        // slot list.
        return MenuHelper.quickMove(this, index, MACHINE_SLOTS, (stack, startIndex, endIndex, reverse) ->
        {
            return moveItemStackTo(stack, startIndex, endIndex, reverse);
        });
    }

    @Override
    public boolean stillValid(Player player)
    {
        // Unlike the shelf, this checks against the writing desk block type itself, together with
        // the player's distance to the stored position.
        return stillValid(access, player, ModBlocks.WRITING_DESK.get());
    }
}
