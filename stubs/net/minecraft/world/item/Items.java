// Stand-in: the vanilla items the mod names, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only the items listed here and the woods' planks and slabs are registered, so any other vanilla
 * id is unknown in this stub.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item BOOK = register("book");
    public static final Item CHERRY_PLANKS = register("cherry_planks");
    public static final Item CHERRY_SLAB = register("cherry_slab");
    public static final Item CHORUS_FRUIT = register("chorus_fruit");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item COMPASS = register("compass");
    public static final Item EMERALD = register("emerald");
    public static final Item ENDER_PEARL = register("ender_pearl");
    public static final Item FEATHER = register("feather");
    public static final Item GLASS_BOTTLE = register("glass_bottle");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item LEAD = register("lead");
    public static final Item LEATHER = register("leather");
    public static final Item PAPER = register("paper");
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1));
    public static final Item SPLASH_POTION = register("splash_potion", new Item.Properties().stacksTo(1));
    public static final Item LINGERING_POTION = register("lingering_potion", new Item.Properties().stacksTo(1));
    public static final Item WRITABLE_BOOK = register("writable_book", new Item.Properties().stacksTo(1));
    public static final Item WRITTEN_BOOK = register("written_book", new Item.Properties().stacksTo(16));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1));

    static {
        // The other woods' planks and slabs, which the mod's furniture recipes name.
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "bamboo", "crimson", "warped"}) {
            // These are plain Items with no block, whereas the game's planks and slabs are block
            // items that place their blocks.
            register(wood + "_planks");
            register(wood + "_slab");
        }
    }

    private static Item register(String name) {
        return register(name, new Item.Properties());
    }

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = new Item(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        BuiltInRegistries.ITEM.register(id, item);
        return item;
    }
}
