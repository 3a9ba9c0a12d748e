package com.galnetec.worldsinink.world.gen.structure;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.worldsinink.registry.ModStructures;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A single {@link SmallLibraryPiece} at the corner of its chunk. It is refused where the middle of
 * its footprint has no ground or stands in water.
 */
public class SmallLibraryStructure extends Structure {
    public static final MapCodec<SmallLibraryStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            settingsCodec(instance)
    ).apply(instance, SmallLibraryStructure::new));

    public SmallLibraryStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        int x = chunk.getMinBlockX();
        int z = chunk.getMinBlockZ();
        // The middle of the 11x11 footprint.
        int surface = context.chunkGenerator().getFirstOccupiedHeight(
                x + 5, z + 5, Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
        int floor = context.chunkGenerator().getFirstOccupiedHeight(
                x + 5, z + 5, Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState());
        // An empty column reads as the bottom of the world, and a floor below the surface is
        // under water.
        if (surface <= context.heightAccessor().getMinY() + 1 || floor < surface) return Optional.empty();
        // The piece finds its own height from the ground once it is placed.
        return Optional.of(new GenerationStub(new BlockPos(x, surface, z), builder ->
                builder.addPiece(new SmallLibraryPiece(context.random(), x, z))));
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.SMALL_LIBRARY.get();
    }
}
