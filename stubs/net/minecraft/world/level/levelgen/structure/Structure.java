// Stand-in: a structure that finds a start point in a chunk and lays out pieces there.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Turns a found start point into a list of pieces; vanilla instead builds a StructureStart and
 * checks that the biome allows the structure.
 */
public abstract class Structure {
    /** Reads {"type": structure type id, ...the type's own fields}. Decoding only. */
    public static final Codec<Structure> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Structure value) {
            // Vanilla's direct codec dispatches on the registered structure type and can encode;
            // this one fails on every encode.
            return DataResult.error(() -> "Structures are not encoded here");
        }

        @Override
        public <T> DataResult<Structure> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> ops.getStringValue(map.get("type")).flatMap(type -> {
                StructureType<?> structureType = BuiltInRegistries.registry(Registries.STRUCTURE_TYPE).getValue(Identifier.parse(type));
                if (structureType == null) return DataResult.error(() -> "Unknown structure type " + type);
                return structureType.codec().decode(ops, map).map(s -> (Structure) s);
            }));
        }
    };

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(s -> s.settings);
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** Finds the start in the context's chunk and collects its pieces; empty when the structure does not fit. */
    public Optional<StructurePiecesBuilder> generate(GenerationContext context) {
        return findGenerationPoint(context).map(stub -> {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            stub.generator().accept(builder);
            return builder;
        });
    }

    /** Structure settings; biomes and spawns are not modelled, so there is nothing to hold. */
    public record StructureSettings() {
        public static final MapCodec<StructureSettings> CODEC = MapCodec.unit(new StructureSettings());
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState,
                                    StructureTemplateManager structureTemplateManager, RandomSource random, long seed,
                                    ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
    }
}
