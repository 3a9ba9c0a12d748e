/*
 * Defines a shapeless crafting recipe that turns one link-panel page plus one leather into a book
 * through UnlinkedBookItem.createItem. Both matches and assemble run the same grid scan in find,
 * so a result is built only when the grid holds exactly those two items and nothing else, in any
 * slots.
 */
package com.galnetec.worldsinink.recipe;

import com.galnetec.worldsinink.item.UnlinkedBookItem;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.registry.ModRecipes;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class LinkingBookRecipe extends CustomRecipe {
	/**
	 * Single shared instance; the unit codecs in ModRecipes decode every linking_book recipe to
	 * this object.
	 */
	public static final LinkingBookRecipe INSTANCE = new LinkingBookRecipe();

	private static record Parts(ItemStack linkpanel, ItemStack cover) {
	}

	/**
	 * Returns null on any extra or foreign item, e.g. page plus leather plus a second leather
	 * fails at the second leather.
	 */
	private static Parts find(CraftingInput input) {
		ItemStack linkpanel = ItemStack.EMPTY;
		ItemStack cover = ItemStack.EMPTY;

		for (int i = 0; i < input.size(); i++) {
			ItemStack stack = input.getItem(i);

			if (stack.isEmpty())
				continue;

			// A page that is not a link panel falls through to the cover test, fails it, and hits
			// the reject branch.
			if (stack.is(ModItems.PAGE.get()) && Page.isLinkPanel(stack)) {
				if (!linkpanel.isEmpty())
					return null; // duplicate linkpanel
				linkpanel = stack;
			} else if (isValidCover(stack)) {
				if (!cover.isEmpty())
					return null; // duplicate cover
				cover = stack;
			} else {
				return null; // invalid item in crafting grid
			}
		}

		if (!linkpanel.isEmpty() && !cover.isEmpty())
			return new Parts(linkpanel, cover);

		return null;
	}

	private static boolean isValidCover(ItemStack stack) {
		return stack.is(Items.LEATHER);
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		return find(input) != null;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		var parts = find(input);

		if (parts == null)
			return ItemStack.EMPTY;

		return UnlinkedBookItem.createItem(parts.linkpanel, parts.cover);
	}

	public RecipeSerializer<LinkingBookRecipe> getSerializer() {
		return ModRecipes.LINKING_BOOK.get();
	}
}
