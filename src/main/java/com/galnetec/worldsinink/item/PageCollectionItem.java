package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.menu.PageCollectionMenu;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

/**
 * Items that keep a list of page stacks in the BOOK_PAGES component.
 */
public interface PageCollectionItem
{
    /**
     * Returns a copy of all the pages in this container.
     */
    List<ItemStack> getPages(ItemStack holder);

    /**
     * Adds all pages from the stack and returns any remaining items.
     * This should be called when shift-clicking a page-stack onto the container.
     */
    ItemStack addPage(ItemStack holder, ItemStack stack);

    /**
     * Attempts to place a single page at the given index.
     * If it's a stack of pages, only 1 should be consumed.
     * If the index is out of bounds, it should append to the end instead.
     * This should be called when left-clicking a page onto the container.
     */
    ItemStack placePage(ItemStack holder, ItemStack stack, int slot, boolean single);

    /**
     * Removes a stack of pages at the given index
     * and returns the removed items.
     * This should be called when left-clicking or right-clicking on a slot.
     */
    ItemStack takePage(ItemStack holder, int slot, boolean single);

    /**
     * Attempts to write a symbol onto a single one of the pages in a container.
     * The underlying data structure should be the same, so it's dependent on
     * the class itself how to do this.
     */
    default boolean writeSymbol(ItemStack holder, Identifier symbol)
    {
        return false;
    }

    /**
     * The default use method.
     * Opens the page collection's menu.
     */
    static InteractionResult openInHand(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.getItemInHand(hand);
        if(level.isClientSide()) return InteractionResult.SUCCESS;
        if(player instanceof ServerPlayer serverPlayer)
        {
            // Offhand stacks are addressed as inventory slot 40, and main-hand stacks by the
            // selected hotbar slot.
            int slot = hand == InteractionHand.OFF_HAND ? PageCollectionMenu.OFFHAND : player.getInventory().getSelectedSlot();
            // The slot is written to the buffer so the client-side menu finds the same stack.
            serverPlayer.openMenu(
              new SimpleMenuProvider((i, inv, p) -> new PageCollectionMenu(i, inv, slot), stack.getHoverName()),
              buf -> buf.writeVarInt(slot)
            );
        }
        return InteractionResult.SUCCESS;
    }

    // =========================================================
    // Utility Methods for Helping with Page Collections
    // =========================================================

    /**
     * A list of just the pages
     */
    static List<ItemStack> readPages(ItemStack holder)
    {
        // Returns copies. Changing them does not touch the holder until writePages is called.
        List<ItemStack> list = new ArrayList<>();
        holder.getOrDefault(ModComponents.BOOK_PAGES.get(), ItemContainerContents.EMPTY)
          .itemCopies()
          .forEach(list::add);
        return list;
    }

    static void writePages(ItemStack holder, List<ItemStack> pages)
    {
        // Only trailing empty entries are dropped, and inner ones keep their place so indices
        // don't shift. For example, [A, empty, B, empty, empty] is stored as 3 entries.
        int last = pages.size();
        while(last > 0 && pages.get(last - 1).isEmpty())
        {
            last--;
        }
        if(last == 0)
        {
            // When every entry is empty, the component is removed entirely instead of storing an
            // empty container.
            holder.remove(ModComponents.BOOK_PAGES.get());
        }
        else
        {
            holder.set(
              ModComponents.BOOK_PAGES.get(),
              ItemContainerContents.fromItems(pages.subList(0, last))
            );
        }
    }

    static int countPages(ItemStack holder)
    {
        // This counts pages, not groups. Groups of 16 and 3 give 19.
        return holder.getOrDefault(ModComponents.BOOK_PAGES.get(), ItemContainerContents.EMPTY)
          .nonEmptyItemCopyStream()
          .mapToInt(ItemStack::getCount)
          .sum();
    }

    static Component pageCountText(ItemStack holder)
    {
        int amt = countPages(holder);
        // The singular key is used only for exactly 1. Zero uses the plural key.
        return Component.translatable(
          amt == 1
            ? "item.worldsinink.page_count.one"
            : "item.worldsinink.page_count",
          amt
        );
    }

    /**
     * Converts a paper stack or page stack
     * into a page stack to be used in a collection.
     */
    static ItemStack asPages(ItemStack stack)
    {
        if(stack.is(Items.PAPER))
        {
            // Paper turns into the same number of blank pages.
            return Page.createPage().copyWithCount(stack.getCount());
        }
        if(Page.isPage(stack))
        {
            return stack.copy();
        }
        // Anything that is neither paper nor a page gives EMPTY, which callers treat as "not
        // accepted".
        return ItemStack.EMPTY;
    }

    static ItemStack restore(ItemStack original, ItemStack leftover)
    {
        // When paper was inserted, the leftover pages go back as paper. For example, 20 paper with
        // 4 not fitting returns 4 paper.
        if(leftover.isEmpty()) return ItemStack.EMPTY;
        if(original.is(Items.PAPER))
        {
            return original.copyWithCount(leftover.getCount());
        }
        return leftover;
    }
}
