/*
 * Static helpers that read and rewrite the page data component on a page item stack. Each mutator
 * reads the current PageData, builds a new record with one part changed and writes it back through
 * setData. setData removes the component entirely when nothing is left in it. A stack without the
 * component reads as the blank default, so the helpers never see null data.
 */
package com.galnetec.worldsinink.page;

import com.galnetec.worldsinink.data.InkEffects;
import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.registry.ModComponents;
import com.galnetec.worldsinink.registry.ModItems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Handles the parts of a page relevant to ink
 */
public final class Page {
    private Page() {}

    public static PageData getData(ItemStack page) {
        // A stack with no page component reads as BLANK, never as null.
        return page.getOrDefault(ModComponents.PAGE.get(), PageData.BLANK);
    }


    private static void setData(ItemStack page, PageData data) {
        // A page with no symbol, no link panel and no quality ends up without the component,
        // rather than holding an empty record.
        if (data.isBlank() && data.quality().isEmpty()) {
            page.remove(ModComponents.PAGE.get());
        }
        else {
            page.set(ModComponents.PAGE.get(), data);
        }
    }

    public static boolean isPage(ItemStack stack) {
        return stack.is(ModItems.PAGE.get());
    }



    public static boolean isBlank(ItemStack page) {
        return getData(page).isBlank();
    }

    public static boolean isLinkPanel(ItemStack page) {
        return getData(page).isLinkPanel();
    }

    public static void setQuality(ItemStack page, String trait, int quality) {
        PageData data = getData(page);
        // The record holds an immutable map, so a mutable copy is made; any earlier value for the
        // trait is replaced.
        Map<String, Integer> map = new HashMap<>(data.quality());
        map.put(trait, quality);
        setData(page, new PageData(data.symbol(), data.linkPanel(), map));
    }

    @Nullable
    public static Integer getQuality(ItemStack page, String trait) {
        // Null means the trait was never set, which is different from a stored 0.
        return getData(page).quality().get(trait);
    }

    public static int getTotalQuality(ItemStack page) {
        // Sums every trait: for example, {a=3, b=4} gives 7, and a page with no quality gives 0.
        return getData(page).quality().values().stream().mapToInt(Integer::intValue).sum();
    }


    /**
     * Makes the item into a link panel. Will do nothing if the stack is empty or already a link panel.
     */
    public static void makeLinkPanel(ItemStack page) {
        if (page.isEmpty()) return;
        PageData data = getData(page);
        if (!data.isLinkPanel()) {
            // An empty list marks a link panel with no properties yet, which is distinct from
            // having no panel at all.
            setData(page, new PageData(data.symbol(), Optional.of(List.of()), data.quality()));
        }
    }

    public static void addLinkProperty(ItemStack page, String linkproperty) {
        if (page.isEmpty()) return;
        PageData data = getData(page);
        // This also turns a plain page into a link panel, and a property already present is
        // appended again rather than merged.
        List<String> props = new ArrayList<>(data.linkPanel().orElse(List.of()));
        // Copy, since the stored list is immutable
        props.add(linkproperty);
        setData(page, new PageData(data.symbol(), Optional.of(props), data.quality()));
    }

    @Nullable
    public static Collection<String> getLinkProperties(ItemStack page) {
        // Null for a page that is not a link panel, and an empty collection for a panel with no
        // properties.
        return getData(page).linkPanel().orElse(null);
    }

    /**
     * Applies the link panel's status to the given LinkInfo.
     * Returns the linkinfo that has been modified.
     */
    public static LinkInfo applyLinkPanel(ItemStack linkpanel, LinkInfo info) {
        Collection<String> properties = getLinkProperties(linkpanel);
        if (properties == null) return info;
        // Each property is set as a true flag in stored order, with each withFlag result feeding
        // the next; a page that is not a panel returns info unchanged.
        for (String property : properties) {
            info = info.withFlag(property, true);
        }
        return info;
    }

    public static void setSymbol(ItemStack page, @Nullable Identifier symbol) {
        if (page.isEmpty()) return;
        PageData data = getData(page);
        // Passing null clears the symbol, and if no link panel or quality remains, the component
        // is removed.
        setData(page, new PageData(Optional.ofNullable(symbol), data.linkPanel(), data.quality()));
    }

    @Nullable
    public static Identifier getSymbol(ItemStack page) {
        return getData(page).symbol().orElse(null);
    }

    /** Gets the item tooltip for the page. Uses a consumer for easy addition by the caller
     */
    public static void getTooltip(ItemStack page, Consumer<Component> list) {
        // Collect the link panel effects
        Collection<String> properties = getLinkProperties(page);
        // Only link panel properties add lines; the symbol and quality add none here.
        if (properties != null) {
            for (String property : properties) {
                list.accept(InkEffects.getDisplayName(property));
            }
        }
    }


    public static ItemStack createPage() {
        return new ItemStack(ModItems.PAGE.get());
    }

    public static ItemStack createLinkPage() {
        ItemStack page = createPage();
        makeLinkPanel(page);
        return page;
    }

    public static ItemStack createLinkPage(String property) {
        ItemStack page = createPage();
        // addLinkProperty creates the panel itself, so makeLinkPanel is not needed first.
        addLinkProperty(page, property);
        return page;
    }

    public static ItemStack createSymbolPage(Identifier symbol) {
        ItemStack page = createPage();
        setSymbol(page, symbol);
        return page;
    }

}
