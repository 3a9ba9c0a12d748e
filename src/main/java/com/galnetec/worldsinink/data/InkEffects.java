package com.galnetec.worldsinink.data;

import com.galnetec.worldsinink.registry.ModItems;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The link panel properties the Ink Mixer can write, the colour each gives the ink, and the items
 * that mix properties into the ink, each with the chance it lands on the panel.
 */
public final class InkEffects {
    /** Every property with its ink colour (RGB), in a fixed order. */
    private static final Map<String, Integer> COLORS = new LinkedHashMap<>();
    private static final Map<Item, Map<String, Float>> ITEMS = new HashMap<>();

    static {
        COLORS.put("Disarm", 0xC03030);
        COLORS.put("Following", 0xE0B030);
        COLORS.put("Generate Platform", 0x909090);
        COLORS.put("Intra Linking", 0x3070E0);
        COLORS.put("Intra Linking Only", 0x7040C0);
        COLORS.put("Maintain Momentum", 0x40B060);
        COLORS.put("Relative", 0x30B0B0);
    }

    private InkEffects() {}

    /** Registers the mixing items. Runs after the items exist, and again does no harm. */
    public static void init() {
        ITEMS.clear();
        // A share of 0.25 puts the property on a quarter of the panels made from ink with one
        // item mixed in; more items raise it while thinning the properties already mixed.
        item(Items.GUNPOWDER, "Disarm", 0.25F);
        item(Items.LEAD, "Following", 0.25F);
        item(Items.COBBLESTONE, "Generate Platform", 0.25F);
        item(Items.ENDER_PEARL, "Intra Linking", 0.25F);
        item(Items.CHORUS_FRUIT, "Intra Linking Only", 0.25F);
        item(Items.FEATHER, "Maintain Momentum", 0.25F);
        item(Items.COMPASS, "Relative", 0.25F);
        // Crystal carries a little of the three properties that change how travellers arrive.
        item(ModItems.CRYSTAL.get(), "Generate Platform", 0.1F);
        item(ModItems.CRYSTAL.get(), "Maintain Momentum", 0.1F);
        item(ModItems.CRYSTAL.get(), "Relative", 0.1F);
    }

    private static void item(Item item, String property, float chance) {
        ITEMS.computeIfAbsent(item, i -> new LinkedHashMap<>()).put(property, chance);
    }

    /** Every property, in a fixed order; the view cannot be changed. */
    public static Set<String> getProperties() {
        return Collections.unmodifiableSet(COLORS.keySet());
    }

    /** The tooltip line for a property, e.g. linkeffect.worldsinink.intra_linking. */
    public static Component getDisplayName(String property) {
        return Component.translatable("linkeffect.worldsinink." + property.toLowerCase(Locale.ROOT).replace(' ', '_'));
    }

    /** The properties an item mixes into the ink with their chances, or null if it mixes none. */
    @Nullable
    public static Map<String, Float> getItemEffects(ItemStack stack) {
        Map<String, Float> effects = ITEMS.get(stack.getItem());
        return effects == null ? null : Collections.unmodifiableMap(effects);
    }

    /** The ink colour of a property as RGB; unknown properties are grey. */
    public static int getPropertyColor(String property) {
        return COLORS.getOrDefault(property, 0x808080);
    }
}
