// Stand-in: a crafting recipe laid out as a pattern, placed anywhere in the grid, mirrored or not.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width, height;
    private final List<Optional<Ingredient>> pattern;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> pattern, ItemStack result) {
        this.width = width;
        this.height = height;
        this.pattern = List.copyOf(pattern);
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Finds the box of filled slots itself because this stub's input is untrimmed; the game's
        // input arrives trimmed.
        int minX = input.width(), minY = input.height(), maxX = -1, maxY = -1;
        for (int y = 0; y < input.height(); y++)
            for (int x = 0; x < input.width(); x++)
                if (!input.getItem(x, y).isEmpty()) {
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
        if (maxX < 0 || maxX - minX + 1 != width || maxY - minY + 1 != height) return false;
        return matches(input, minX, minY, false) || matches(input, minX, minY, true);
    }

    private boolean matches(CraftingInput input, int ox, int oy, boolean mirrored) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> want = pattern.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack have = input.getItem(ox + x, oy + y);
                if (want.isPresent() ? !want.get().test(have) : !have.isEmpty()) return false;
            }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }
}
