// Stand-in: a crafting grid, read row by row.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    private final int width, height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /**
     * Keeps empty border rows and columns, whereas the game's of() trims the grid to the box
     * holding its non-empty stacks.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (items.size() != width * height) throw new IllegalArgumentException("Grid of " + width + "x" + height + " needs " + width * height + " items");
        return new CraftingInput(width, height, List.copyOf(items));
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    public ItemStack getItem(int x, int y) {
        return items.get(x + y * width);
    }

    @Override
    public int size() {
        return items.size();
    }
}
