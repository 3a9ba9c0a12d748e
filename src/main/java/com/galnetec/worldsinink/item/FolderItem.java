/*
 * Stores up to CAPACITY pages in a slot list where empty stacks mark free slots, and builds page
 * insertion, swapping, removal and symbol writing on PageCollectionItem's read and write helpers.
 * Each mutating method reads the list, changes it and writes it back to the holder stack, so a
 * change is lost unless writePages runs.
 */
package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.page.Page;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class FolderItem extends Item implements PageCollectionItem {
    public static final int CAPACITY = 256;

    public FolderItem(Properties properties) {
        super(properties);
    }


    @Override
    public List<ItemStack> getPages(ItemStack holder) {
        return PageCollectionItem.readPages(holder);
    }

    /**
     * Slots past the end of the stored list read as empty, so the list can be shorter than
     * CAPACITY.
     */
    private static ItemStack get(List<ItemStack> list, int index) {
        return index < list.size() ? list.get(index) : ItemStack.EMPTY;
    }

    /**
     * Pads with empty stacks up to the index, e.g. setting index 5 on a list of size 2 first adds
     * slots 2 to 5.
     */
    private static void set(List<ItemStack> list, int index, ItemStack stack) {
        while (list.size() <= index) {
            list.add(ItemStack.EMPTY);
        }
        list.set(index, stack);
    }

    /** Fills free slots from {@code start} onwards, one page each, with pages from {@code pages}. */
    private static void fill(List<ItemStack> list, ItemStack pages, int start) {
        // Stops at CAPACITY or when the source stack runs out; split shrinks pages in place, which
        // is how callers learn what is left.
        for (int i = start; i < CAPACITY && !pages.isEmpty(); i++) {
            if (get(list, i).isEmpty()) {
                set(list, i, pages.split(1));
            }
        }
    }

    @Override
    public ItemStack addPage(ItemStack holder, ItemStack stack) {
        ItemStack pages = PageCollectionItem.asPages(stack);
        if (pages.isEmpty()) {
            return stack;
        }
        List<ItemStack> list = getPages(holder);
        fill(list, pages, 0);
        PageCollectionItem.writePages(holder, list);
        return PageCollectionItem.restore(stack, pages);
    }

    @Override
    public ItemStack placePage(ItemStack holder, ItemStack carried, int index, boolean single) {
        ItemStack pages = PageCollectionItem.asPages(carried);
        // An out-of-range index or a stack that yields no pages leaves everything unchanged and
        // returns the carried stack.
        if (pages.isEmpty() || index < 0 || index >= CAPACITY) {
            return carried;
        }
        List<ItemStack> list = getPages(holder);
        ItemStack previous = get(list, index);
        if (!previous.isEmpty()) {
            // Swapping into an occupied slot works only with exactly one carried page; the old
            // page becomes the new carried stack.
            if (pages.getCount() != 1) {
                return carried;
            }
            set(list, index, pages);
            PageCollectionItem.writePages(holder, list);
            return previous;
        } else {
            set(list, index, pages.split(1));
            // Placing into an empty slot puts one page there and, unless single, spreads the rest
            // over later free slots, e.g. three pages at index 4 with slot 5 taken fill slots 4, 6
            // and 7.
            if (!single) {
                fill(list, pages, index + 1);
            }
            PageCollectionItem.writePages(holder, list);
            return PageCollectionItem.restore(carried, pages);
        }
    }

    @Override
    public ItemStack takePage(ItemStack holder, int index, boolean single) {
        // Clears the slot and returns its whole stack; single is not used here.
        List<ItemStack> list = getPages(holder);
        ItemStack page = get(list, index);
        if (page.isEmpty()) {
            return ItemStack.EMPTY;
        }
        set(list, index, ItemStack.EMPTY);
        PageCollectionItem.writePages(holder, list);
        return page;
    }

    @Override
    public boolean writeSymbol(ItemStack holder, Identifier symbol) {
        // Writes the symbol onto the first blank page in slot order and saves; false means no
        // blank page was found.
        List<ItemStack> list = getPages(holder);
        for (ItemStack page : list) {
            if (Page.isPage(page) && Page.isBlank(page)) {
                Page.setSymbol(page, symbol);
                PageCollectionItem.writePages(holder, list);
                return true;
            }
        }
        return false;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return PageCollectionItem.openInHand(level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(PageCollectionItem.pageCountText(stack));
    }
}
