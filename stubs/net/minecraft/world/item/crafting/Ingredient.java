// Stand-in: what a recipe slot accepts: listed items, or the items of a tag.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    private final Predicate<Item> accepts;

    private Ingredient(Predicate<Item> accepts) {
        this.accepts = accepts;
    }

    /** From data: "id", "#tag", or a list of those. */
    public static Ingredient fromJson(Object json) {
        // An empty list makes an ingredient that accepts nothing, while vanilla rejects an empty
        // ingredient when it reads data.
        List<Predicate<Item>> parts = new ArrayList<>();
        for (Object o : json instanceof List<?> l ? l : List.of(json)) {
            String text = (String) o;
            if (text.startsWith("#")) {
                TagKey<Item> tag = TagKey.create(Registries.ITEM, Identifier.parse(text.substring(1)));
                parts.add(item -> BuiltInRegistries.ITEM.is(tag, item));
            } else {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(text));
                if (item == null) throw new IllegalArgumentException("Unknown item " + text);
                parts.add(i -> i == item);
            }
        }
        return new Ingredient(item -> parts.stream().anyMatch(p -> p.test(item)));
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && accepts.test(stack.getItem());
    }
}
