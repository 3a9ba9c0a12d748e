/*
 * Registers the mod's block and color symbols with SymbolManager. initialize sends a fixed set of
 * vanilla blocks and one mod block through BlockModifier: create registers a SymbolBlock under a
 * word with a card rank, and each chained add marks a BlockCategory usable on the block's
 * descriptor and attaches a grammar Rule at the given rank. Source fluids from the fluid registry
 * other than water and lava follow, then sixteen color symbols at card rank zero.
 */
package com.galnetec.worldsinink.data;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.symbol.BlockCategory;
import com.galnetec.worldsinink.api.symbol.BlockDescriptor;
import com.galnetec.worldsinink.grammar.Rule;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.symbol.SymbolManager;
import com.galnetec.worldsinink.symbol.modifiers.SymbolBlock;
import com.galnetec.worldsinink.symbol.modifiers.SymbolColor;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class ModSymbolsModifiers {
	private ModSymbolsModifiers() {}

	/**
	 * Fluent builder for one block symbol; both fields are null when registration was skipped or
	 * refused, which turns every later add into a no-op.
	 */
	public static final class BlockModifier {
		@Nullable private final BlockDescriptor descriptor;
		@Nullable private final SymbolBlock symbol;

		private BlockModifier(@Nullable BlockDescriptor descriptor, @Nullable SymbolBlock symbol) {
			this.descriptor = descriptor;
			this.symbol = symbol;
		}

		/**
		 * Returns an inert modifier when the symbol's id is already bound or
		 * SymbolManager.register reports failure, so an existing registration never gains extra
		 * rules from a second call.
		 */
		public static BlockModifier create(String word, int cardrank, Block block) {
			var descriptor = new BlockDescriptor(block);
			var symbol = new SymbolBlock(descriptor, word);
			if (SymbolManager.hasBinding(symbol.id())) {
				WorldsInInk.LOGGER.info("Block symbol {} is already registered", symbol.id());
				return new BlockModifier(null, null);
			}
			if (!SymbolManager.register(symbol, cardrank)) {
				return new BlockModifier(null, null);
			}
			return new BlockModifier(descriptor, symbol);
		}

		/**
		 * The first add for a category wins: once the descriptor is usable there, later calls
		 * neither add a rule nor change its rank, e.g. add(TERRAIN, 4) then add(TERRAIN, 1) leaves
		 * only the rank-4 rule.
		 */
		public BlockModifier add(BlockCategory category, Integer rank) {
			if (descriptor == null || symbol == null) return this;

			if (!descriptor.isUsable(category)) {
				descriptor.setUsable(category, true);
				symbol.addRule(Rule.of(rank, category.getGrammarBinding(), symbol.id()));
			}
			return this;
		}
	}

	/**
	 * Shorthand so the registration table below reads as one chain per block.
	 */
	private static BlockModifier block(String word, int cardrank, Block block) {
		return BlockModifier.create(word, cardrank, block);
	}

	public static void initialize() {
		// Solid blocks
		block("Terrain", 2, Blocks.DIRT)
				.add(BlockCategory.TERRAIN, 4)
				.add(BlockCategory.STRUCTURE, 2)
				.add(BlockCategory.SOLID, 1);
		block("Terrain", 2, Blocks.STONE)
				.add(BlockCategory.TERRAIN, 1)
				.add(BlockCategory.STRUCTURE, 2)
				.add(BlockCategory.SOLID, 1);
		// Each block in the array gets its own descriptor and symbol, all sharing the word
		// "Terrain" and the same ranks.
		for (var b : new Block[] { Blocks.GRANITE, Blocks.DIORITE, Blocks.ANDESITE }) {
			block("Terrain", 2, b)
					.add(BlockCategory.TERRAIN, 2)
					.add(BlockCategory.STRUCTURE, 2)
					.add(BlockCategory.SOLID, 1);
		}
		// The polished variants use "Static" and rank TERRAIN at 5 rather than the 2 used for
		// their raw forms.
		for (var b : new Block[] { Blocks.POLISHED_GRANITE, Blocks.POLISHED_DIORITE, Blocks.POLISHED_ANDESITE }) {
			block("Static", 2, b)
					.add(BlockCategory.TERRAIN, 5)
					.add(BlockCategory.STRUCTURE, 1)
					.add(BlockCategory.SOLID, 1);
		}
		block("Terrain", 2, Blocks.SANDSTONE)
				.add(BlockCategory.TERRAIN, 2)
				.add(BlockCategory.STRUCTURE, 1)
				.add(BlockCategory.SOLID, 1);
		block("Terrain", 2, Blocks.NETHERRACK)
				.add(BlockCategory.TERRAIN, 3)
				.add(BlockCategory.STRUCTURE, 2)
				.add(BlockCategory.SOLID, 2);
		block("Terrain", 3, Blocks.END_STONE)
				.add(BlockCategory.TERRAIN, 4)
				.add(BlockCategory.STRUCTURE, 3)
				.add(BlockCategory.SOLID, 3);
		block("Static", 2, Blocks.NETHER_BRICKS)
				.add(BlockCategory.SOLID, 2)
				.add(BlockCategory.STRUCTURE, 2);
		for (var b : new Block[] { Blocks.OAK_LOG, Blocks.SPRUCE_LOG,
								   Blocks.BIRCH_LOG, Blocks.JUNGLE_LOG,
								   Blocks.ACACIA_LOG, Blocks.DARK_OAK_LOG }) {
			block("Static", 2, b)
					.add(BlockCategory.SOLID, 1)
					.add(BlockCategory.ORGANIC, 1)
					.add(BlockCategory.STRUCTURE, 1);
		}

		// Solid ores
		block("Machine", 5, Blocks.DIAMOND_ORE)
				.add(BlockCategory.SOLID, 6)
				.add(BlockCategory.STRUCTURE, 6);
		// Like diamond above, each ore gets SOLID and STRUCTURE rules ranked one higher than its
		// card rank, e.g. gold has card rank 4 and rules at 5.
		block("Machine", 4, Blocks.GOLD_ORE)
				.add(BlockCategory.SOLID, 5)
				.add(BlockCategory.STRUCTURE, 5);
		block("Machine", 3, Blocks.IRON_ORE)
				.add(BlockCategory.SOLID, 4)
				.add(BlockCategory.STRUCTURE, 4);
		block("Machine", 3, Blocks.COAL_ORE)
				.add(BlockCategory.SOLID, 4)
				.add(BlockCategory.STRUCTURE, 4);
		block("Machine", 4, Blocks.REDSTONE_ORE)
				.add(BlockCategory.SOLID, 5)
				.add(BlockCategory.STRUCTURE, 5);
		block("Machine", 3, Blocks.LAPIS_ORE)
				.add(BlockCategory.SOLID, 4)
				.add(BlockCategory.STRUCTURE, 4);
		block("Machine", 4, Blocks.EMERALD_ORE)
				.add(BlockCategory.SOLID, 5)
				.add(BlockCategory.STRUCTURE, 5);

		// Semi-solid blocks
		block("Chain", 2, Blocks.ICE)
				.add(BlockCategory.SOLID, 3)
				.add(BlockCategory.FLUID, 3)
				.add(BlockCategory.SEA, 2)
				.add(BlockCategory.STRUCTURE, 3)
				.add(BlockCategory.CRYSTAL, 3);
		// Unlike plain ice, packed ice also gets a TERRAIN rule and a SEA rank of 3.
		block("Chain", 2, Blocks.PACKED_ICE)
				.add(BlockCategory.SOLID, 3)
				.add(BlockCategory.FLUID, 3)
				.add(BlockCategory.TERRAIN, 3)
				.add(BlockCategory.SEA, 3)
				.add(BlockCategory.STRUCTURE, 3)
				.add(BlockCategory.CRYSTAL, 3);
		block("Chain", 2, Blocks.GLASS)
				.add(BlockCategory.SOLID, 3)
				.add(BlockCategory.STRUCTURE, 3)
				.add(BlockCategory.CRYSTAL, 3);
		block("Chain", 2, Blocks.SNOW_BLOCK)
				.add(BlockCategory.SOLID, 3)
				.add(BlockCategory.STRUCTURE, 3)
				.add(BlockCategory.CRYSTAL, 3);
		block("Chain", 3, Blocks.OBSIDIAN)
				.add(BlockCategory.SOLID, 4)
				.add(BlockCategory.TERRAIN, 4)
				.add(BlockCategory.STRUCTURE, 3)
				.add(BlockCategory.CRYSTAL, 3);
		block("Chain", 3, Blocks.GLOWSTONE)
				.add(BlockCategory.SOLID, 4)
				.add(BlockCategory.STRUCTURE, 4)
				.add(BlockCategory.CRYSTAL, 4);
		block("Chain", 3, Blocks.NETHER_QUARTZ_ORE)
				.add(BlockCategory.SOLID, 4)
				.add(BlockCategory.STRUCTURE, 4)
				.add(BlockCategory.CRYSTAL, 4);
		// The only non-vanilla block here, read through get() while initialize runs.
		block("Chain", 3, ModBlocks.CRYSTAL.get())
				.add(BlockCategory.SOLID, 4)
				.add(BlockCategory.STRUCTURE, 4)
				.add(BlockCategory.CRYSTAL, 4);

		// Fluids
		block("Flow", 2, Blocks.WATER)
				.add(BlockCategory.FLUID, 1)
				.add(BlockCategory.SEA, 1);
		// Lava gets a higher card rank and higher rule ranks than water.
		block("Flow", 3, Blocks.LAVA)
				.add(BlockCategory.FLUID, 2)
				.add(BlockCategory.SEA, 2);

		// Every other source fluid that has a LiquidBlock gets card rank 4 and SEA and FLUID rules
		// at rank 4.
		registerModFluids();

		// Colors
		color("modcolormaroon", 0.5f, 0.0f, 0.0f);
		// Each color is an RGB triple with components in 0 to 1, identified by WorldsInInk.id of
		// its name and registered at card rank 0.
		color("modcolorred", 1.0f, 0.0f, 0.0f);
		color("modcolorolive", 0.5f, 0.5f, 0.0f);
		color("modcoloryellow", 1.0f, 1.0f, 0.0f);
		color("modcolordarkgreen", 0.0f, 0.5f, 0.0f);
		color("modcolorgreen", 0.0f, 1.0f, 0.0f);
		color("modcolorteal", 0.0f, 0.5f, 0.5f);
		color("modcolorcyan", 0.0f, 1.0f, 1.0f);
		color("modcolornavy", 0.0f, 0.0f, 0.5f);
		color("modcolorblue", 0.0f, 0.0f, 1.0f);
		color("modcolorpurple", 0.5f, 0.0f, 0.5f);
		color("modcolormagenta", 1.0f, 0.0f, 1.0f);
		color("modcolorblack", 0.0f, 0.0f, 0.0f);
		color("modcolorgrey", 0.5f, 0.5f, 0.5f);
		color("modcolorsilver", 0.75f, 0.75f, 0.75f);
		color("modcolorwhite", 1.0f, 1.0f, 1.0f);
	}

	private static void color(String name, float r, float g, float b) {
		// The boolean from register is not checked here, so a refused color is dropped without a
		// log line.
		SymbolManager.register(new SymbolColor(r, g, b, WorldsInInk.id(name)), 0);
	}

	private static void registerModFluids() {
		// Keeps only the source form of each FlowingFluid (getSource() returns the fluid itself),
		// so flowing variants are skipped; water and lava are excluded because they are registered
		// above with their own ranks.
		for (Fluid fluid : BuiltInRegistries.FLUID) {
			if (fluid instanceof FlowingFluid flow
					&& flow.getSource() == fluid
					&& fluid != Fluids.WATER
					&& fluid != Fluids.LAVA) {
				// The fluid's default state is turned into a block state to find the block that
				// places it, and only fluids whose block is a LiquidBlock get a symbol.
				var blockstate = fluid.defaultFluidState().createLegacyBlock();
				var block = blockstate.getBlock();
				if (!(block instanceof LiquidBlock)) continue;
				block("Flow", 4, block)
						.add(BlockCategory.SEA, 4)
						.add(BlockCategory.FLUID, 4);
			}
		}
	}
}
