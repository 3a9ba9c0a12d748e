// Stand-in: a crafting recipe whose matching is written in code.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
}
