/*
 * Holds pages as a list of stacks, called groups, with at most MAX_GROUPS of them. Each operation
 * reads a copy with PageCollectionItem.readPages, changes that copy, stores it with writePages and
 * returns any leftover to the caller. Use opens the shared page collection menu, and the tooltip
 * shows the total page count.
 */
package com.galnetec.worldsinink.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

// The only saved data is its pages.
public class PortfolioItem extends Item implements PageCollectionItem
{
    /**
     * Caps the number of groups, not pages; each group can hold up to its own max stack size.
     */
    public static final int MAX_GROUPS = 256;

    public PortfolioItem(Properties pProperties)
    {
        super(pProperties);
    }

    @Override
    public List<ItemStack> getPages(ItemStack holder)
    {
        return PageCollectionItem.readPages(holder);
    }

    @Override
    public ItemStack addPage(ItemStack holder, ItemStack stack)
    {
        // Paper becomes blank pages; a stack that is neither paper nor a page comes back
        // unchanged.
        ItemStack pages = PageCollectionItem.asPages(stack);
        if(pages.isEmpty()) return stack;

        List<ItemStack> list = getPages(holder); // Copy list of pages

        // Try to merge with each stack
        for(ItemStack group : list)
        {
            if(pages.isEmpty()) break;
            if(ItemStack.isSameItemSameComponents(group, pages))
            {
                // If a group holds 60 with a max of 64 and 10 pages arrive, 4 move in and 6 stay
                // in pages.
                int move = Math.min(pages.getCount(), group.getMaxStackSize() - group.getCount());
                group.grow(move);
                pages.shrink(move);
            }
        }
        // Put the remainder wherever there is room
        while(!pages.isEmpty() && list.size() < MAX_GROUPS)
        {
            // New groups are split off at the max stack size until the pages run out or the cap is
            // reached.
            list.add(pages.split(pages.getMaxStackSize()));
        }
        PageCollectionItem.writePages(holder, list);
        // Leftover pages go back as paper when paper came in.
        return PageCollectionItem.restore(stack, pages);
    }

    @Override
    public ItemStack placePage(ItemStack holder, ItemStack carried, int index, boolean single)
    {
        if(!single)
        {
            return addPage(holder, carried);
        }
        // A single-page copy is added; any leftover means it did not fit, and the carried stack is
        // returned whole.
        if(!addPage(holder, carried.copyWithCount(1)).isEmpty())
        {
            return carried; // Nothing was added, put it back
        }
        else // Remove one from that stack only
        {
            return carried.copyWithCount(carried.getCount() - 1);
        }
    }

    @Override
    public ItemStack takePage(ItemStack holder, int index, boolean single)
    {
        List<ItemStack> list = getPages(holder);

        // An out-of-range index returns empty and leaves the stored pages untouched.
        if(index < 0 || index >= list.size()) return ItemStack.EMPTY;

        ItemStack group = list.get(index);
        ItemStack taken = group.split(single ? 1 : group.getCount());
        if(group.isEmpty())
        {
            // Removing an emptied group shifts every later group down by one index.
            list.remove(index);
        }
        // writePages trims trailing empty stacks and removes the component once nothing is left.
        PageCollectionItem.writePages(holder, list);

        return taken;
    }

    // =========================================================
    // Interactions
    // =========================================================

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        return PageCollectionItem.openInHand(level, player, hand);
    }

    // =========================================================
    // Tooltips
    // =========================================================

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, TooltipDisplay pTooltipDisplay, Consumer<Component> pTooltipAdder, TooltipFlag pTooltipFlag)
    {
        pTooltipAdder.accept(PageCollectionItem.pageCountText(pStack));
    }
}
