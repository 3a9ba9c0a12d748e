/*
 * Registers the mod's blocks with their physical properties under the worldsinink namespace. Most
 * furniture blocks start from the shared wood() template and add noOcclusion because their shapes
 * do not fill the block; the link portal and star fissure are unbreakable, walk-through and
 * immovable; and one decay block is registered per DecayBlock.Type into the DECAY map.
 * ModBlockEntities and ModItems look these blocks up through the holders declared here.
 */
package com.galnetec.worldsinink.registry;

import com.galnetec.worldsinink.block.BookBinderBlock;
import com.galnetec.worldsinink.block.BookReceptacleBlock;
import com.galnetec.worldsinink.block.BookcaseBlock;
import com.galnetec.worldsinink.block.BookstandBlock;
import com.galnetec.worldsinink.block.CrystalBlock;
import com.galnetec.worldsinink.block.DecayBlock;
import com.galnetec.worldsinink.block.InkMixerBlock;
import com.galnetec.worldsinink.block.LecternBlock;
import com.galnetec.worldsinink.block.LinkPortalBlock;
import com.galnetec.worldsinink.block.PotionShelfBlock;
import com.galnetec.worldsinink.block.StarFissureBlock;
import com.galnetec.worldsinink.block.WritingDeskBlock;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("worldsinink");

	/**
	 * Builds fresh Properties on each call, so chained changes such as the writing desk's extra
	 * strength don't leak into other blocks.
	 */
	private static BlockBehaviour.Properties wood() {
		return BlockBehaviour.Properties.of()
				.mapColor(MapColor.WOOD)
				.instrument(NoteBlockInstrument.BASS)
				.strength(2.0F)
				.sound(SoundType.WOOD)
				.ignitedByLava();
	}

	public static final DeferredBlock<InkMixerBlock> INK_MIXER = BLOCKS.registerBlock("ink_mixer", InkMixerBlock::new,
			() -> wood().noOcclusion());

	public static final DeferredBlock<BookBinderBlock> BOOK_BINDER = BLOCKS.registerBlock("book_binder",
			BookBinderBlock::new, () -> wood().noOcclusion());

	public static final DeferredBlock<BookstandBlock> BOOKSTAND = BLOCKS.registerBlock("bookstand", BookstandBlock::new,
			() -> wood().noOcclusion());

	public static final DeferredBlock<LecternBlock> LECTERN = BLOCKS.registerBlock("lectern", LecternBlock::new,
			() -> wood().noOcclusion());

	/**
	 * Gives light level 8 whatever its state, and drops only when mined with the correct tool.
	 */
	public static final DeferredBlock<CrystalBlock> CRYSTAL = BLOCKS.registerBlock("crystal", CrystalBlock::new,
			() -> BlockBehaviour.Properties.of()
					.mapColor(MapColor.COLOR_LIGHT_BLUE)
					.strength(1)
					.sound(SoundType.GLASS)
					.lightLevel(s -> 8)
					.requiresCorrectToolForDrops());

	public static final DeferredBlock<BookReceptacleBlock> BOOK_RECEPTACLE = BLOCKS.registerBlock("book_receptacle",
			BookReceptacleBlock::new, () -> BlockBehaviour.Properties.of()
					.mapColor(MapColor.COLOR_LIGHT_BLUE)
					.strength(1)
					.sound(SoundType.GLASS)
					.noOcclusion());

	/**
	 * A destroy time of -1 makes it unbreakable, the huge resistance keeps explosions from
	 * removing it, and no collision lets entities move into it; random ticks are enabled, so its
	 * block class receives random tick calls.
	 */
	public static final DeferredBlock<LinkPortalBlock> LINK_PORTAL = BLOCKS.registerBlock("link_portal",
			LinkPortalBlock::new, () -> BlockBehaviour.Properties.of()
					.noCollision()
					.strength(-1.0F, 3_600_000.0F)
					.sound(SoundType.GLASS)
					.lightLevel(s -> 11)
					.noLootTable()
					.noOcclusion()
					.pushReaction(PushReaction.IMMOVEABLE)
					.randomTicks());

	public static final DeferredBlock<BookcaseBlock> BOOKCASE = BLOCKS.registerBlock("bookcase",
			BookcaseBlock::new, () -> wood().noOcclusion());

	public static final DeferredBlock<PotionShelfBlock> POTION_SHELF = BLOCKS.registerBlock("potion_shelf",
			PotionShelfBlock::new, () -> wood().noOcclusion());

	/**
	 * strength(2.5F) overrides the 2.0 hardness and resistance set by wood().
	 */
	public static final DeferredBlock<WritingDeskBlock> WRITING_DESK = BLOCKS.registerBlock("writing_desk",
			WritingDeskBlock::new, () -> wood().strength(2.5F).noOcclusion());

	public static final DeferredBlock<StarFissureBlock> STAR_FISSURE = BLOCKS.registerBlock("star_fissure",
			StarFissureBlock::new, () -> BlockBehaviour.Properties.of()
					.mapColor(MapColor.COLOR_BLACK)
					.noCollision()
					.strength(-1.0F, 3_600_000.0F)
					.lightLevel(s -> 6)
					.noLootTable()
					.pushReaction(PushReaction.IMMOVEABLE));

	/**
	 * Filled by the static block below, which runs after this field is assigned because static
	 * initialisers run in source order; moved below that block, this map would still be null
	 * there.
	 */
	public static final Map<DecayBlock.Type, DeferredBlock<DecayBlock>> DECAY = new EnumMap<>(DecayBlock.Type.class);

	/**
	 * Resolves the holder, so call it only after blocks are registered; the static block gives
	 * every Type an entry, so the map lookup never returns null.
	 */
	public static Block decay(DecayBlock.Type type) {
		return DECAY.get(type).get();
	}
	static {
		for (var type : DecayBlock.Type.values()) {
			// Each id is decay_ plus the type's name field, and the factory captures the type so
			// each block is built with its own kind.
			DECAY.put(type, BLOCKS.registerBlock("decay_" + type.name, (p) -> new DecayBlock(type, p),
					() -> BlockBehaviour.Properties.of()
							.mapColor(MapColor.SAND)
							.sound(SoundType.SAND)
							.noLootTable()));
		}
	}


	private ModBlocks() {
	}
}
