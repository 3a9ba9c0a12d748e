/*
 * Registers the mod's block entity types under the worldsinink namespace, each tying a constructor
 * or factory method to the block it may sit on. The suppliers run only when the deferred register
 * is processed, which is why each reads its block through the ModBlocks holder at that point
 * rather than at class load, when blocks would not yet exist. Two pairs share a class: BOOKSTAND
 * and LECTERN both build BookDisplayBlockEntity, and BOOKCASE and POTION_SHELF both build
 * ShelfBlockEntity, told apart by the factory method passed in.
 */
package com.galnetec.worldsinink.registry;

import com.galnetec.worldsinink.blockentity.BookBinderBlockEntity;
import com.galnetec.worldsinink.blockentity.BookDisplayBlockEntity;
import com.galnetec.worldsinink.blockentity.BookReceptacleBlockEntity;
import com.galnetec.worldsinink.blockentity.InkMixerBlockEntity;
import com.galnetec.worldsinink.blockentity.ShelfBlockEntity;
import com.galnetec.worldsinink.blockentity.StarFissureBlockEntity;
import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
	/**
	 * Every holder below is added to this register, and none of these types exist until it has
	 * been attached to the mod event bus and fired.
	 */
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister
			.create(Registries.BLOCK_ENTITY_TYPE, "worldsinink");

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InkMixerBlockEntity>> INK_MIXER = BLOCK_ENTITIES
			.register("ink_mixer", () -> new BlockEntityType<>(InkMixerBlockEntity::new, ModBlocks.INK_MIXER.get()));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BookBinderBlockEntity>> BOOK_BINDER = BLOCK_ENTITIES
			.register("book_binder", () -> new BlockEntityType<>(BookBinderBlockEntity::new, ModBlocks.BOOK_BINDER.get()));
	/**
	 * Built through BookDisplayBlockEntity::bookstand; LECTERN below builds the same class through
	 * ::lectern, each valid only on its own block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BookDisplayBlockEntity>> BOOKSTAND = BLOCK_ENTITIES
			.register("bookstand", () -> new BlockEntityType<>(BookDisplayBlockEntity::bookstand, ModBlocks.BOOKSTAND.get()));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BookDisplayBlockEntity>> LECTERN = BLOCK_ENTITIES
			.register("lectern", () -> new BlockEntityType<>(BookDisplayBlockEntity::lectern, ModBlocks.LECTERN.get()));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BookReceptacleBlockEntity>> BOOK_RECEPTACLE = BLOCK_ENTITIES
			.register("book_receptacle", () -> new BlockEntityType<>(BookReceptacleBlockEntity::new, ModBlocks.BOOK_RECEPTACLE.get()));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WritingDeskBlockEntity>> WRITING_DESK = BLOCK_ENTITIES
			.register("writing_desk", () -> new BlockEntityType<>(WritingDeskBlockEntity::new, ModBlocks.WRITING_DESK.get()));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StarFissureBlockEntity>> STAR_FISSURE = BLOCK_ENTITIES
			.register("star_fissure", () -> new BlockEntityType<>(StarFissureBlockEntity::new, ModBlocks.STAR_FISSURE.get()));

	/**
	 * Both shelf types build ShelfBlockEntity, via the bookcase and potionShelf factories, and
	 * each is valid only on its own block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ShelfBlockEntity>> BOOKCASE = BLOCK_ENTITIES
			.register("bookcase", () -> new BlockEntityType<>(ShelfBlockEntity::bookcase, ModBlocks.BOOKCASE.get()));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ShelfBlockEntity>> POTION_SHELF = BLOCK_ENTITIES
			.register("potion_shelf", () -> new BlockEntityType<>(ShelfBlockEntity::potionShelf, ModBlocks.POTION_SHELF.get()));

	/**
	 * Private constructor: the class only holds static registrations.
	 */
	private ModBlockEntities() {
	}
}
