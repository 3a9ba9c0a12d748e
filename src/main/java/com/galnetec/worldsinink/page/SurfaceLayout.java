package com.galnetec.worldsinink.page;

import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.item.FolderItem;
import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.symbol.SymbolManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Ordering for the page grid of a page collection.
 */
public final class SurfaceLayout {
    private SurfaceLayout() {
    }

    /**
     * One grid cell. A real slot (index >= 0) holds a page stored in the holder. A
     * reference (index < 0) is a symbol page that the holder does not contain.
     */
    public record Cell(ItemStack page, int index) {
        public boolean isReference() {
            return index < 0;
        }
    }

    /**
     * Folders list every page plus one empty slot while they hold fewer than 256 pages.
     * Other collections list their matching pages, then, when {@code all} is set, reference
     * pages for matching symbols they lack; the result is sorted by name when
     * {@code alphabetical} or {@code all} is set.
     *
     * @param search substring to match on the display name; blank matches everything
     */
    public static List<Cell> arrange(ItemStack holder, String search, boolean alphabetical, boolean all) {
        if (!(holder.getItem() instanceof PageCollectionItem collection)) {
            return List.of();
        }
        List<ItemStack> pages = collection.getPages(holder);
        List<Cell> out = new ArrayList<>();
        if (holder.getItem() instanceof FolderItem) {
            for (int i = 0; i < pages.size(); i++) {
                out.add(new Cell(pages.get(i), i));
            }
            // The extra empty cell's index is the next free position. A folder holding 256 pages
            // gets no empty cell.
            if (pages.size() < FolderItem.CAPACITY) {
                out.add(new Cell(ItemStack.EMPTY, pages.size()));
            }
            return out;
        }
        // Lowercasing with Locale.ROOT keeps matching the same in every locale.
        String filter = search.trim().toLowerCase(Locale.ROOT);
        // Symbols are collected from every page, including ones the filter hides, so a hidden
        // owned page still suppresses its reference.
        Set<Identifier> present = new HashSet<>();
        for (int i = 0; i < pages.size(); i++) {
            ItemStack page = pages.get(i);
            Identifier id = Page.getSymbol(page);
            if (id != null) {
                present.add(id);
            }
            if (matches(page, filter)) {
                out.add(new Cell(page, i));
            }
        }
        if (all) {
            for (AgeSymbol symbol : SymbolManager.getAgeSymbols()) {
                if (present.contains(symbol.id())) {
                    continue;
                }
                ItemStack surface = Page.createSymbolPage(symbol.id());
                if (matches(surface, filter)) {
                    // Index -1 marks the cell as a reference rather than a stored page.
                    out.add(new Cell(surface, -1));
                }
            }
        }
        if (alphabetical || all) {
            // List.sort is stable, so cells with equal names keep their holder order.
            out.sort(Comparator.comparing(cell -> sortName(cell.page())));
        }
        return out;
    }

    private static boolean matches(ItemStack page, String filter) {
        return filter.isEmpty() || displayName(page).toLowerCase(Locale.ROOT).contains(filter);
    }

    public static String displayName(ItemStack page) {
        Identifier id = Page.getSymbol(page);
        if (id == null) {
            return page.getHoverName().getString();
        }
        AgeSymbol symbol = SymbolManager.getAgeSymbol(id);
        // Falls back to the identifier's path when the symbol is not known to SymbolManager.
        return symbol != null ? symbol.getDisplayName().getString() : id.getPath();
    }

    // Pages without a symbol sort first.
    private static String sortName(ItemStack page) {
        // For example, a plain page named "Page" sorts as "0page", ahead of a symbol page "Apple",
        // which sorts as "1apple".
        return (Page.getSymbol(page) == null ? "0" : "1") + displayName(page).toLowerCase(Locale.ROOT);
    }

}
