/*
 * Registers the mod's items under the worldsinink namespace, from plain items to block items for
 * the blocks in ModBlocks. Properties set stack limits, rarity and crafting remainders; the wooden
 * furniture blocks get WoodBlockItem with useBlockDescriptionPrefix so their names come from the
 * block's translation key, while the receptacle, crystal and every decay block get a plain
 * BlockItem. Because the static block reads ModBlocks.DECAY, loading this class also runs
 * ModBlocks' static setup, which fills that map before the loop reads it.
 */
package com.galnetec.worldsinink.registry;

import com.galnetec.worldsinink.item.BoosterPackItem;
import com.galnetec.worldsinink.item.DescriptiveBookItem;
import com.galnetec.worldsinink.item.FolderItem;
import com.galnetec.worldsinink.item.InkVialItem;
import com.galnetec.worldsinink.item.LinkingBookItem;
import com.galnetec.worldsinink.item.PageItem;
import com.galnetec.worldsinink.item.PortfolioItem;
import com.galnetec.worldsinink.item.UnlinkedBookItem;
import com.galnetec.worldsinink.item.WoodBlockItem;
import com.galnetec.worldsinink.item.WritingDeskItem;
import com.galnetec.worldsinink.item.WritingDeskTopItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("worldsinink");

	/**
	 * LinkingBookRecipe matches on this item, requiring one that Page.isLinkPanel accepts.
	 */
	public static final DeferredItem<PageItem> PAGE = ITEMS.registerItem("page", PageItem::new, Item.Properties::new);

	public static final DeferredItem<LinkingBookItem> LINKING_BOOK = ITEMS.registerItem("linking_book", LinkingBookItem::new,
			() -> new Item.Properties().rarity(Rarity.RARE));
	/**
	 * Stacks to 16 rather than the default 64.
	 */
	public static final DeferredItem<UnlinkedBookItem> UNLINKED_BOOK = ITEMS.registerItem("unlinked_book", UnlinkedBookItem::new,
			() -> new Item.Properties().stacksTo(16));
	public static final DeferredItem<DescriptiveBookItem> DESCRIPTIVE_BOOK = ITEMS.registerItem("descriptive_book",
			DescriptiveBookItem::new, () -> new Item.Properties().rarity(Rarity.EPIC));

	/**
	 * When used in crafting, each vial leaves a glass bottle in the grid.
	 */
	public static final DeferredItem<InkVialItem> INK_VIAL = ITEMS.registerItem("ink_vial", InkVialItem::new,
			() -> new Item.Properties().stacksTo(16).craftRemainder(Items.GLASS_BOTTLE));

	public static final DeferredItem<BoosterPackItem> BOOSTER_PACK = ITEMS.registerItem("booster_pack", BoosterPackItem::new,
			() -> new Item.Properties().rarity(Rarity.UNCOMMON));
	/**
	 * FOLDER and PORTFOLIO each stack to 1.
	 */
	public static final DeferredItem<FolderItem> FOLDER = ITEMS.registerItem("folder", FolderItem::new,
			() -> new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
	public static final DeferredItem<PortfolioItem> PORTFOLIO = ITEMS.registerItem("portfolio", PortfolioItem::new,
			() -> new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

	/**
	 * The block is read inside the factory, so it resolves when items register, after blocks
	 * already have.
	 */
	public static final DeferredItem<WoodBlockItem> BOOKCASE = ITEMS.registerItem("bookcase", (p) -> new WoodBlockItem(ModBlocks.BOOKCASE.get(), p),
			() -> new Item.Properties().useBlockDescriptionPrefix());
	public static final DeferredItem<WoodBlockItem> POTION_SHELF = ITEMS.registerItem("potion_shelf", (p) -> new WoodBlockItem(ModBlocks.POTION_SHELF.get(), p),
			() -> new Item.Properties().useBlockDescriptionPrefix());

	/**
	 * Unlike the other wooden block items, the desk and its top use their own item classes and
	 * default properties.
	 */
	public static final DeferredItem<WritingDeskItem> WRITING_DESK = ITEMS.registerItem("writing_desk", WritingDeskItem::new,
			Item.Properties::new);

	public static final DeferredItem<WritingDeskTopItem> WRITING_DESK_TOP = ITEMS.registerItem("writing_desk_top", WritingDeskTopItem::new,
			Item.Properties::new);

	public static final DeferredItem<WoodBlockItem> INK_MIXER = ITEMS.registerItem("ink_mixer", (p) -> new WoodBlockItem(ModBlocks.INK_MIXER.get(), p),
			() -> new Item.Properties().useBlockDescriptionPrefix());

	public static final DeferredItem<WoodBlockItem> BOOK_BINDER = ITEMS.registerItem("book_binder", (p) -> new WoodBlockItem(ModBlocks.BOOK_BINDER.get(), p),
			() -> new Item.Properties().useBlockDescriptionPrefix());

	public static final DeferredItem<WoodBlockItem> BOOKSTAND = ITEMS.registerItem("bookstand", (p) -> new WoodBlockItem(ModBlocks.BOOKSTAND.get(), p),
			() -> new Item.Properties().useBlockDescriptionPrefix());

	public static final DeferredItem<WoodBlockItem> LECTERN = ITEMS.registerItem("lectern", (p) -> new WoodBlockItem(ModBlocks.LECTERN.get(), p),
			() -> new Item.Properties().useBlockDescriptionPrefix());

	/**
	 * Item id and block both come from the holder, here book_receptacle.
	 */
	public static final DeferredItem<BlockItem> BOOK_RECEPTACLE = ITEMS.registerSimpleBlockItem(ModBlocks.BOOK_RECEPTACLE);

	public static final DeferredItem<BlockItem> CRYSTAL = ITEMS.registerSimpleBlockItem(ModBlocks.CRYSTAL);

	static {
		// one block item per decay block
		ModBlocks.DECAY.values().forEach(ITEMS::registerSimpleBlockItem);
	}

	/**
	 * Not instantiable; every member is a static holder.
	 */
	private ModItems() {
	}
}
