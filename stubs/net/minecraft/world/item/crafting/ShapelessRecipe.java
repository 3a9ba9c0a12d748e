// Stand-in: a crafting recipe of ingredients in any slots.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) {
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<Ingredient> left = new ArrayList<>(ingredients);
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            int found = -1;
            // Takes the first fitting ingredient without backtracking, so overlapping ingredients
            // can fail here where the game finds a match.
            for (int j = 0; j < left.size() && found < 0; j++) if (left.get(j).test(stack)) found = j;
            if (found < 0) return false;
            left.remove(found);
        }
        return left.isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }
}
