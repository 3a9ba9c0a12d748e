// Stand-in: a single-box structure piece that settles onto the average ground height under it.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * Settles a one-box piece onto the mean MOTION_BLOCKING_NO_LEAVES height of the columns it shares
 * with the given box. This happens only once, and the height is kept across saves under HPos.
 */
public abstract class ScatteredFeaturePiece extends StructurePiece {
    protected final int width;
    protected final int height;
    protected final int depth;
    protected int heightPosition = -1;

    protected ScatteredFeaturePiece(StructurePieceType type, int x, int y, int z, int width, int height, int depth,
                                    Direction orientation) {
        super(type, 0, makeBoundingBox(x, y, z, orientation, width, height, depth));
        this.width = width;
        this.height = height;
        this.depth = depth;
        setOrientation(orientation);
    }

    protected ScatteredFeaturePiece(StructurePieceType type, CompoundTag tag) {
        super(type, tag);
        this.width = tag.getIntOr("Width", 0);
        this.height = tag.getIntOr("Height", 0);
        this.depth = tag.getIntOr("Depth", 0);
        this.heightPosition = tag.getIntOr("HPos", -1);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("Width", width);
        tag.putInt("Height", height);
        tag.putInt("Depth", depth);
        tag.putInt("HPos", heightPosition);
    }

    /** Moves the box to the average surface height over its footprint inside the given box, once; false if no column there. */
    protected boolean updateAverageGroundHeight(WorldGenLevel level, BoundingBox box, int offset) {
        if (heightPosition >= 0) return true;
        int total = 0;
        int count = 0;
        for (int z = boundingBox.minZ(); z <= boundingBox.maxZ(); z++)
            for (int x = boundingBox.minX(); x <= boundingBox.maxX(); x++) {
                if (!box.isInside(x, 64, z)) continue;
                total += level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                count++;
            }
        if (count == 0) return false;
        heightPosition = total / count;
        boundingBox.move(0, heightPosition - boundingBox.minY() + offset, 0);
        return true;
    }
}
