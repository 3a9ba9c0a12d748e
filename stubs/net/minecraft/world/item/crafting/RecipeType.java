// Stand-in: a kind of recipe (crafting, ...).
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Not put in any registry here, unlike the game's crafting type.
     */
    RecipeType<CraftingRecipe> CRAFTING = simple("crafting");

    static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
