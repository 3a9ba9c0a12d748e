package com.galnetec.worldsinink.world.gen.structure;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The fixed layout of the {@link SmallLibraryPiece}, in the piece's local coordinates (x and z
 * 0..10, y 0..9, the floor at y 0). Each block is a flat group of x, y, z and a {@link #PALETTE}
 * index; later groups overwrite earlier ones.
 */
public final class SmallLibraryLayout {
    public static final BlockState[] PALETTE = {
            Blocks.AIR.defaultBlockState(),
            Blocks.COBBLESTONE.defaultBlockState(),
            Blocks.OAK_PLANKS.defaultBlockState(),
            Blocks.STONE_BRICKS.defaultBlockState(),
            Blocks.OAK_LOG.defaultBlockState(),
            Blocks.GLASS.defaultBlockState(),
            Blocks.DARK_OAK_PLANKS.defaultBlockState(),
            Blocks.POLISHED_ANDESITE.defaultBlockState(),
            Blocks.BOOKSHELF.defaultBlockState(),
            Blocks.GLOWSTONE.defaultBlockState()
    };
    private static final int AIR = 0, COBBLE = 1, PLANKS = 2, BRICKS = 3, LOG = 4, GLASS = 5, ROOF = 6,
            DAIS = 7, SHELF = 8, LIGHT = 9;

    /** The shell: floor, walls, ceiling, roof, the cleared room and the reading dais. */
    public static final int[] BLOCKS;
    /** The furnishing, placed once the foundation is filled: 47 bookshelves and two lights. */
    public static final int[] LATE_BLOCKS;

    static {
        IntArrayList shell = new IntArrayList();
        // Floor, with a cobblestone rim.
        box(shell, 0, 0, 0, 10, 0, 10, COBBLE);
        box(shell, 1, 0, 1, 9, 0, 9, PLANKS);
        // Brick walls and ceiling rim on log corner posts, with a plank ceiling.
        for (int y = 1; y <= 5; y++) {
            ring(shell, 0, 10, y, BRICKS);
            for (int corner = 0; corner < 4; corner++) {
                box(shell, corner % 2 * 10, y, corner / 2 * 10, corner % 2 * 10, y, corner / 2 * 10, LOG);
            }
        }
        box(shell, 1, 5, 1, 9, 5, 9, PLANKS);
        // A stepped roof over the ceiling.
        for (int step = 1; step <= 3; step++) {
            ring(shell, step, 10 - step, 5 + step, ROOF);
        }
        box(shell, 4, 9, 4, 6, 9, 6, ROOF);
        // The room, cleared of terrain, the doorway in the middle of the front wall and windows in
        // the other three walls.
        box(shell, 1, 1, 1, 9, 4, 9, AIR);
        box(shell, 5, 1, 0, 5, 2, 0, AIR);
        box(shell, 7, 2, 0, 8, 3, 0, GLASS);
        box(shell, 10, 3, 4, 10, 3, 6, GLASS);
        box(shell, 6, 2, 10, 7, 3, 10, GLASS);
        // The raised dais the lecterns stand on.
        box(shell, 5, 1, 2, 9, 1, 8, DAIS);
        BLOCKS = shell.toIntArray();

        IntArrayList late = new IntArrayList();
        // Shelves along the left wall (27), both sides of the back corner (9), the front corner
        // beside the door (6), and one row behind the lecterns on the dais (5).
        box(late, 1, 1, 1, 1, 3, 9, SHELF);
        box(late, 2, 1, 9, 4, 3, 9, SHELF);
        box(late, 2, 1, 1, 3, 3, 1, SHELF);
        box(late, 9, 2, 3, 9, 2, 7, SHELF);
        box(late, 3, 5, 5, 3, 5, 5, LIGHT);
        box(late, 7, 5, 5, 7, 5, 5, LIGHT);
        LATE_BLOCKS = late.toIntArray();
    }

    private SmallLibraryLayout() {}

    /** Adds every block of the box between the two corners, both included. */
    private static void box(IntArrayList out, int x0, int y0, int z0, int x1, int y1, int z1, int block) {
        for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++)
                for (int x = x0; x <= x1; x++)
                    for (int value : new int[] {x, y, z, block})
                        out.add(value);
    }

    /** Adds the outline of the square from min to max on both axes, at one height. */
    private static void ring(IntArrayList out, int min, int max, int y, int block) {
        box(out, min, y, min, max, y, min, block);
        box(out, min, y, max, max, y, max, block);
        box(out, min, y, min + 1, min, y, max - 1, block);
        box(out, max, y, min + 1, max, y, max - 1, block);
    }
}
