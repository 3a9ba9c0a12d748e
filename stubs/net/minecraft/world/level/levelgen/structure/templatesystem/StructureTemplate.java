// Stand-in: a structure template; template files are not read here, so every template is empty.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    public Vec3i getSize() {
        return Vec3i.ZERO;
    }

    /** Turns a template offset about the settings' pivot by the settings' rotation. */
    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        BlockPos pivot = settings.getRotationPivot();
        int px = pivot.getX(), pz = pivot.getZ(), x = pos.getX(), z = pos.getZ();
        Rotation rotation = settings.getRotation();
        if (rotation == Rotation.CLOCKWISE_90) return new BlockPos(px + pz - z, pos.getY(), pz - px + x);
        if (rotation == Rotation.CLOCKWISE_180) return new BlockPos(px + px - x, pos.getY(), pz + pz - z);
        if (rotation == Rotation.COUNTERCLOCKWISE_90) return new BlockPos(px - pz + z, pos.getY(), px + pz - x);
        return pos;
    }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos position) {
        return new BoundingBox(position.getX(), position.getY(), position.getZ(),
                position.getX(), position.getY(), position.getZ());
    }

    /** An empty template places nothing. */
    public void placeInWorld(WorldGenLevel level, BlockPos position, StructurePlaceSettings settings, BoundingBox box) {
    }

    /** Writes the empty palette and block list. */
    public CompoundTag save(CompoundTag tag) {
        tag.put("palette", new ListTag());
        tag.put("blocks", new ListTag());
        return tag;
    }
}
