/*
 * Registers the serializer for the linking book recipe under the worldsinink namespace.
 */
package com.galnetec.worldsinink.registry;

import com.mojang.serialization.MapCodec;
import com.galnetec.worldsinink.recipe.LinkingBookRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {
	public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister
			.create(Registries.RECIPE_SERIALIZER, "worldsinink");

	/**
	 * Unit codecs write no data and always read back LinkingBookRecipe.INSTANCE, so every
	 * linking_book recipe, from JSON or the network, is that one singleton.
	 */
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<LinkingBookRecipe>> LINKING_BOOK = SERIALIZERS
			.register("linking_book", () -> new RecipeSerializer<>(MapCodec.unit(LinkingBookRecipe.INSTANCE),
					StreamCodec.unit(LinkingBookRecipe.INSTANCE)));

	private ModRecipes() {
	}
}
