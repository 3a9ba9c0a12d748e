// Stand-in: a placed part of a structure, with its box, facing and local-to-world block placement.
package net.minecraft.world.level.levelgen.structure;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Turns block states with a rotation alone; vanilla pairs each facing with a mirror as well.
 */
public abstract class StructurePiece {
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    protected BoundingBox boundingBox;
    @Nullable
    private Direction orientation;
    private Rotation rotation = Rotation.NONE;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        // The type and genDepth are dropped here; vanilla keeps both on the piece.
        this.boundingBox = boundingBox;
    }

    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        // Vanilla stores the box as one int array under BB, not as BB0 to BB5.
        this(type, tag.getIntOr("GD", 0), new BoundingBox(tag.getIntOr("BB0", 0), tag.getIntOr("BB1", 0),
                tag.getIntOr("BB2", 0), tag.getIntOr("BB3", 0), tag.getIntOr("BB4", 0), tag.getIntOr("BB5", 0)));
        int o = tag.getIntOr("O", -1);
        // Vanilla decodes O in south, west, north, east order, not in this array's order.
        setOrientation(o < 0 ? null : HORIZONTAL[o & 3]);
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot);

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public static Direction getRandomHorizontalDirection(RandomSource random) {
        return HORIZONTAL[random.nextInt(4)];
    }

    /** South keeps local axes; west, north and east turn the piece a quarter, half and three quarters clockwise. */
    public void setOrientation(@Nullable Direction orientation) {
        this.orientation = orientation;
        if (orientation == Direction.WEST) rotation = Rotation.CLOCKWISE_90;
        else if (orientation == Direction.NORTH) rotation = Rotation.CLOCKWISE_180;
        else if (orientation == Direction.EAST) rotation = Rotation.COUNTERCLOCKWISE_90;
        else rotation = Rotation.NONE;
    }

    protected static BoundingBox makeBoundingBox(int x, int y, int z, Direction direction, int width, int height, int depth) {
        boolean alongZ = direction == Direction.NORTH || direction == Direction.SOUTH;
        int sx = alongZ ? width : depth;
        int sz = alongZ ? depth : width;
        return new BoundingBox(x, y, z, x + sx - 1, y + height - 1, z + sz - 1);
    }

    /**
     * Vanilla returns x unchanged when there is no facing, and uses minX + x for north as well as
     * south.
     */
    protected int getWorldX(int x, int z) {
        if (orientation == Direction.WEST) return boundingBox.maxX() - z;
        if (orientation == Direction.NORTH) return boundingBox.maxX() - x;
        if (orientation == Direction.EAST) return boundingBox.minX() + z;
        return boundingBox.minX() + x;
    }

    protected int getWorldY(int y) {
        return orientation == null ? y : boundingBox.minY() + y;
    }

    /**
     * Vanilla uses minZ + x for east as well as west, and returns z unchanged when there is no
     * facing.
     */
    protected int getWorldZ(int x, int z) {
        if (orientation == Direction.WEST) return boundingBox.minZ() + x;
        if (orientation == Direction.NORTH) return boundingBox.maxZ() - z;
        if (orientation == Direction.EAST) return boundingBox.maxZ() - x;
        return boundingBox.minZ() + z;
    }

    protected BlockPos.MutableBlockPos getWorldPos(int x, int y, int z) {
        return new BlockPos.MutableBlockPos(getWorldX(x, z), getWorldY(y), getWorldZ(x, z));
    }

    /** Places a state at local coordinates, turned with the piece, when the world position is inside the box. */
    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        BlockPos pos = getWorldPos(x, y, z);
        if (!box.isInside(pos)) return;
        level.setBlock(pos, rotation == Rotation.NONE ? state : state.rotate(rotation), 2);
    }

    /** Fills downward from a local position through air and fluids until solid ground or the world bottom. */
    protected void fillColumnDown(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        BlockPos.MutableBlockPos pos = getWorldPos(x, y, z);
        if (!box.isInside(pos)) return;
        while (pos.getY() > level.getMinY()) {
            BlockState current = level.getBlockState(pos);
            if (!current.isAir() && current.getFluidState().isEmpty()) break;
            level.setBlock(pos, state, 2);
            pos.move(0, -1, 0);
        }
    }

    /** Places a chest holding the given loot table at a local position inside the box. */
    protected boolean createChest(WorldGenLevel level, BoundingBox box, RandomSource random, int x, int y, int z,
                                  ResourceKey<LootTable> lootTable) {
        BlockPos pos = getWorldPos(x, y, z).immutable();
        if (!box.isInside(pos) || level.getBlockState(pos).is(Blocks.CHEST)) return false;
        // Vanilla passes random.nextLong() as the loot seed; this stub ignores random.
        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 2);
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) chest.setLootTable(lootTable);
        return true;
    }
}
