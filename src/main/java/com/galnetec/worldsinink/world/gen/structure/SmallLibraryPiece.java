/*
 * Generates a small library building at a random horizontal rotation. Generation first settles the
 * piece on the average ground height, then places the main layout. It then fills cobblestone down
 * from under every footprint column, places the late layout blocks and a treasure chest, and sets
 * five lecterns that each may hold a random page. Block layouts come as flat int arrays that are
 * decoded against a shared palette.
 */
package com.galnetec.worldsinink.world.gen.structure;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.block.LecternBlock;
import com.galnetec.worldsinink.blockentity.BookHolderBlockEntity;
import com.galnetec.worldsinink.loot.RandomSymbolPageFunction;
import com.galnetec.worldsinink.registry.ModBlocks;
import com.galnetec.worldsinink.registry.ModStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ScatteredFeaturePiece;
import net.minecraft.world.level.storage.loot.LootTable;

public class SmallLibraryPiece extends ScatteredFeaturePiece {
  public static final ResourceKey<LootTable> TREASURE = ResourceKey.create(
      Registries.LOOT_TABLE, WorldsInInk.id("chests/worldsinink_treasure")
  );
  private static final int LECTERN_PAGE_RANK = 3;
  /**
   * Each row holds local x, y and z for one lectern, and LECTERN_FACING gives its facing at the
   * same index, so both arrays must keep equal length and order.
   */
  private static final int[][] LECTERNS = {
      {6, 2, 2}, {8, 2, 4}, {8, 2, 5}, {8, 2, 6}, {6, 2, 8}
  };
  private static final Direction[] LECTERN_FACING = {
      Direction.SOUTH, Direction.WEST, Direction.WEST,
      Direction.WEST, Direction.NORTH
  };

  /**
   * Y starts at 64 and the size is 11 wide, 10 high and 11 deep; postProcess later moves the piece
   * to the measured ground height.
   */
  public SmallLibraryPiece(RandomSource random, int x, int z) {
    super(
        ModStructures.SMALL_LIBRARY_PIECE.get(),
        x, 64, z, 11, 10, 11,
        getRandomHorizontalDirection(random)
    );
  }

  /**
   * Rebuilds a saved piece from its NBT tag.
   */
  public SmallLibraryPiece(CompoundTag tag) {
    super(ModStructures.SMALL_LIBRARY_PIECE.get(), tag);
  }

  @Override
  public void postProcess(
      WorldGenLevel level,
      StructureManager featureManager,
      ChunkGenerator chunkGenerator,
      RandomSource random,
      BoundingBox boundingBox,
      ChunkPos chunkPos,
      BlockPos pos
  ) {
    // If the ground height cannot be settled within this box, nothing is placed during this call.
    if (!updateAverageGroundHeight(level, boundingBox, 0)) {
      return;
    }
    place(level, boundingBox, SmallLibraryLayout.BLOCKS);

    // Fill the ground below the whole footprint with cobblestone.
    for (int x = 0; x < width; x++) {
      for (int z = 0; z < depth; z++) {
        fillColumnDown(
            level, Blocks.COBBLESTONE.defaultBlockState(),
            x, -1, z, boundingBox
        );
      }
    }

    place(level, boundingBox, SmallLibraryLayout.LATE_BLOCKS);
    createChest(level, boundingBox, random, 4, 1, 2, TREASURE);

    for (int i = 0; i < LECTERNS.length; i++) {
      placeLectern(
          level, boundingBox, random,
          LECTERNS[i][0], LECTERNS[i][1], LECTERNS[i][2],
          LECTERN_FACING[i]
      );
    }
  }

  private void place(
      WorldGenLevel level, BoundingBox box, int[] blocks
  ) {
    // Entries come in groups of four: x, y, z and a palette index, so {3, 1, 4, 2} places
    // PALETTE[2] at local (3, 1, 4). A length that is not a multiple of four throws an exception
    // on the last group.
    for (int i = 0; i < blocks.length; i += 4) {
      placeBlock(
          level, SmallLibraryLayout.PALETTE[blocks[i + 3]],
          blocks[i], blocks[i + 1], blocks[i + 2], box
      );
    }
  }

  private void placeLectern(
      WorldGenLevel level, BoundingBox box, RandomSource random,
      int x, int y, int z, Direction facing
  ) {
    BlockPos local = getWorldPos(x, y, z);
    // Generation runs once per chunk with a clipped box, so a lectern outside this box is left for
    // another call and its block entity is not read here.
    if (!box.isInside(local)) {
      return;
    }
    var state = ModBlocks.LECTERN.get().defaultBlockState()
        .setValue(LecternBlock.FACING, facing);
    placeBlock(level, state, x, y, z, box);

    if (level.getBlockEntity(local) instanceof BookHolderBlockEntity lectern) {
      ItemStack page = RandomSymbolPageFunction.randomPage(
          random, LECTERN_PAGE_RANK
      );
      // An empty page leaves the lectern without a book.
      if (!page.isEmpty()) {
        lectern.setBook(page);
      }
    }
  }
}
