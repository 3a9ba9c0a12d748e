/*
 * Decides where a single-template surface structure may spawn in a chunk, and builds the piece
 * that places it. It reads the template's bottom layer once per identifier into a shared static
 * cache, rotates it at random, and samples terrain heights at the corners and centre of the
 * rotated footprint. Too much slope, water or missing terrain cancels the spawn; otherwise the
 * piece is placed at the average height. The piece saves its rotation and foundation block, so a
 * reloaded piece rebuilds the same placement settings and fills foundation under the same
 * bottom-layer positions.
 */
package com.galnetec.worldsinink.world.gen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.worldsinink.registry.ModStructures;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * A surface structure backed by a single structure template. It is placed only on fairly level,
 * dry ground, and a foundation is filled in beneath its bottom layer so it doesn't hover.
 */
public class TemplateStructure extends Structure {
    /**
     * The structure settings are read by settingsCodec; max_slope must be 0 to 16 and defaults to
     * 3, and foundation defaults to cobblestone.
     */
    public static final MapCodec<TemplateStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            settingsCodec(instance),
            Identifier.CODEC.fieldOf("template").forGetter(s -> s.template),
            Codec.intRange(0, 16).optionalFieldOf("max_slope", 3).forGetter(s -> s.maxSlope),
            BlockState.CODEC.optionalFieldOf("foundation", Blocks.COBBLESTONE.defaultBlockState())
                    .forGetter(s -> s.foundation)
    ).apply(instance, TemplateStructure::new));

    // How far the foundation may extend below the template's bottom layer.
    private static final int FOUNDATION_DEPTH = 16;

    // Bottom-layer offsets per template, computed once and reused.
    private static final Map<Identifier, List<BlockPos>> BASES = new ConcurrentHashMap<>();

    private final Identifier template;
    /**
     * The largest allowed difference, in blocks, between the highest and lowest of the five
     * sampled surface heights.
     */
    private final int maxSlope;
    private final BlockState foundation;

    public TemplateStructure(StructureSettings settings, Identifier template, int maxSlope, BlockState foundation) {
        super(settings);
        this.template = template;
        this.maxSlope = maxSlope;
        this.foundation = foundation;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        StructureTemplate structure = context.structureTemplateManager().getOrCreate(template);
        List<BlockPos> base = base(template, structure);
        // A template with no non-air block at y 0 has no footprint to test, so it never spawns.
        if (base.isEmpty()) return Optional.empty();

        // The same rotation is passed to the piece, so the footprint checked here matches the
        // blocks that are placed.
        Rotation rotation = Rotation.getRandom(context.random());
        ChunkPos chunk = context.chunkPos();
        // Only x and z matter for the sampling; the final y is set from the average height.
        BlockPos origin = new BlockPos(chunk.getMinBlockX(), 0, chunk.getMinBlockZ());
        StructurePlaceSettings settings = settingsFor(structure, rotation);

        // Walk the rotated base blocks for their xz bounds rather than trusting the template's
        // origin and size.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos local : base) {
            BlockPos world = StructureTemplate.calculateRelativePosition(settings, local).offset(origin);
            minX = Math.min(minX, world.getX());
            maxX = Math.max(maxX, world.getX());
            minZ = Math.min(minZ, world.getZ());
            maxZ = Math.max(maxZ, world.getZ());
        }

        // With x from 16 to 24 and z from 32 to 40, the samples are the four corners and (20, 36);
        // the division truncates toward zero for negative sums.
        int[][] samples = {
                {minX, minZ}, {minX, maxZ}, {maxX, minZ}, {maxX, maxZ},
                {(minX + maxX) / 2, (minZ + maxZ) / 2}
        };
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        int total = 0;
        for (int[] sample : samples) {
            // The worldgen surface heightmap counts fluids as occupied, while the ocean-floor
            // heightmap skips them, so water leaves the floor lower than the surface.
            int surface = context.chunkGenerator().getFirstOccupiedHeight(
                    sample[0], sample[1], Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());
            int floor = context.chunkGenerator().getFirstOccupiedHeight(
                    sample[0], sample[1], Heightmap.Types.OCEAN_FLOOR_WG,
                    context.heightAccessor(), context.randomState());
            // Reject columns with no terrain, and water-covered ones (floor below surface).
            if (surface <= context.heightAccessor().getMinY() + 1 || floor < surface) return Optional.empty();
            low = Math.min(low, surface);
            high = Math.max(high, surface);
            total += surface;
        }
        // For example, heights 64, 65, 66, 64 and 67 have a spread of 3 and pass the default; a 68
        // in place of the 67 would reject the spot.
        if (high - low > maxSlope) return Optional.empty();

        // Those heights sum to 326, so y is 65; floorDiv rounds down, unlike plain division, when
        // the total is negative.
        int y = Math.floorDiv(total, samples.length);
        BlockPos position = origin.atY(y);
        // The piece is created only when the builder runs the stub, using the captured position,
        // rotation and foundation.
        return Optional.of(new GenerationStub(position, builder ->
                builder.addPiece(new Piece(context.structureTemplateManager(), template, position, rotation, foundation))));
    }

    /**
     * findGenerationPoint and both Piece constructors build their settings here, so the pivot
     * stays the same for the check, the placement and the foundation. For example, a template
     * sized 7 by 5 pivots on (3, 0, 2). The processor leaves structure blocks out of the placed
     * result.
     */
    private static StructurePlaceSettings settingsFor(StructureTemplate structure, Rotation rotation) {
        Vec3i size = structure.getSize();
        return new StructurePlaceSettings()
                .setRotation(rotation)
                // Rotate about the template's horizontal centre rather than its corner.
                .setRotationPivot(new BlockPos(size.getX() / 2, 0, size.getZ() / 2))
                .addProcessor(BlockIgnoreProcessor.STRUCTURE_BLOCK);
    }

    /** The template's bottom layer, as offsets from its origin — read once and kept. */
    private static List<BlockPos> base(Identifier id, StructureTemplate structure) {
        // The cache is keyed by identifier alone, so the first list built for an id is reused by
        // every later call, including from Piece.postProcess.
        return BASES.computeIfAbsent(id, key -> {
            // Read the saved template: each block has a "state" index into the palette and a
            // "pos" offset; keep the non-air blocks at y == 0.
            CompoundTag tag = structure.save(new CompoundTag());
            // Templates with several palettes store them under "palettes", and only the first one
            // is used here.
            ListTag palette = tag.contains("palettes")
                    ? tag.getListOrEmpty("palettes").getListOrEmpty(0)
                    : tag.getListOrEmpty("palette");
            ListTag blocks = tag.getListOrEmpty("blocks");
            List<BlockPos> base = new ArrayList<>();
            for (int i = 0; i < blocks.size(); i++) {
                CompoundTag block = blocks.getCompoundOrEmpty(i);
                ListTag pos = block.getListOrEmpty("pos");
                String name = palette.getCompoundOrEmpty(block.getIntOr("state", 0)).getStringOr("Name", "");
                // A block with no y in its position reads as -1 and is skipped. Only the exact
                // name minecraft:air is excluded.
                if (pos.getIntOr(1, -1) != 0 || name.equals("minecraft:air")) continue;
                // The y is forced to 0; these are unrotated offsets in template space.
                base.add(new BlockPos(pos.getIntOr(0, 0), 0, pos.getIntOr(2, 0)));
            }
            // The cached list is unmodifiable, so a caller cannot change what other callers see.
            return List.copyOf(base);
        });
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.TEMPLATE.get();
    }

    public static class Piece extends TemplateStructurePiece {
        private final BlockState foundation;

        public Piece(StructureTemplateManager manager, Identifier template, BlockPos position, Rotation rotation, BlockState foundation) {
            // The depth is 0, and the template is kept as its string form, which templateName()
            // parses back.
            super(
                    ModStructures.TEMPLATE_PIECE.get(),
                    0,
                    manager,
                    template,
                    template.toString(),
                    settingsFor(manager.getOrCreate(template), rotation),
                    position
            );
            this.foundation = foundation;
        }

        /**
         * Rebuilds a piece from a saved tag. A missing "Rot" means no rotation, and an unknown
         * name makes valueOf throw IllegalArgumentException.
         */
        public Piece(StructureTemplateManager manager, CompoundTag tag) {
            super(
                    ModStructures.TEMPLATE_PIECE.get(),
                    tag,
                    manager,
                    id -> settingsFor(manager.getOrCreate(id),
                            Rotation.valueOf(tag.getStringOr("Rot", Rotation.NONE.name())))
            );
            // A tag without "Foundation" gives air, so the fill then writes air over air or
            // replaceable blocks.
            this.foundation = tag.read("Foundation", BlockState.CODEC).orElse(Blocks.AIR.defaultBlockState());
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
            super.addAdditionalSaveData(context, tag);
            // This is the key the loading constructor reads, stored as the enum name.
            tag.putString("Rot", placeSettings.getRotation().name());
            tag.store("Foundation", BlockState.CODEC, foundation);
        }

        @Override
        protected void handleDataMarker(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
            // Data markers are ignored.
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
            // The template is placed first, clipped to the box, so the foundation only fills what
            // lies under it.
            super.postProcess(level, structureManager, generator, random, box, chunkPos, pivot);

            // Fill air and replaceable blocks below each bottom-layer block with the foundation,
            // stopping at the first solid block or after FOUNDATION_DEPTH blocks.
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // placeSettings comes from settingsFor, so these world positions match the footprint
            // checked in findGenerationPoint.
            for (BlockPos local : base(templateName(), template)) {
                pos.set(StructureTemplate.calculateRelativePosition(placeSettings, local).offset(templatePosition));
                // postProcess runs once for each chunk area the piece covers, so columns outside
                // this box are filled when their own area is processed.
                if (!box.isInside(pos)) continue;
                for (int depth = 0; depth < FOUNDATION_DEPTH; depth++) {
                    // The step down comes before the read, so the bottom-layer block itself is
                    // never replaced.
                    pos.move(0, -1, 0);
                    if (pos.getY() < level.getMinY()) break;
                    BlockState below = level.getBlockState(pos);
                    // With the base at y 65, air at 64 and 63 and stone at 62, only 64 and 63 are
                    // filled. At most 16 blocks are filled, down to y 49.
                    if (!below.isAir() && !below.canBeReplaced()) break;
                    // The flag only sends the change to clients; no neighbour updates are
                    // triggered.
                    level.setBlock(pos, foundation, Block.UPDATE_CLIENTS);
                }
            }
        }

        private Identifier templateName() {
            return Identifier.parse(templateName);
        }
    }
}
