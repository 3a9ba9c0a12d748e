// Stand-in: a structure piece that places a structure template at a position with place settings.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places one template at a stored position with its place settings, and keeps the template name
 * and position across saves.
 */
public abstract class TemplateStructurePiece extends StructurePiece {
    protected final String templateName;
    protected StructureTemplate template;
    protected StructurePlaceSettings placeSettings;
    protected BlockPos templatePosition;

    public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager, Identifier id,
                                  String templateName, StructurePlaceSettings placeSettings, BlockPos position) {
        super(type, genDepth, null);
        this.templateName = templateName;
        this.templatePosition = position;
        this.template = manager.getOrCreate(id);
        this.placeSettings = placeSettings;
        this.boundingBox = template.getBoundingBox(placeSettings, position);
    }

    public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
                                  Function<Identifier, StructurePlaceSettings> settings) {
        super(type, tag);
        this.templateName = tag.getStringOr("Template", "");
        this.templatePosition = new BlockPos(tag.getIntOr("TPX", 0), tag.getIntOr("TPY", 0), tag.getIntOr("TPZ", 0));
        Identifier id = Identifier.parse(templateName);
        this.template = manager.getOrCreate(id);
        this.placeSettings = settings.apply(id);
        this.boundingBox = template.getBoundingBox(placeSettings, templatePosition);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("TPX", templatePosition.getX());
        tag.putInt("TPY", templatePosition.getY());
        tag.putInt("TPZ", templatePosition.getZ());
        tag.putString("Template", templateName);
    }

    protected abstract void handleDataMarker(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random,
                                             BoundingBox box);

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        // Vanilla passes the pivot, random and flags to placeInWorld and then calls
        // handleDataMarker for each data structure block it placed; this stub does neither, so
        // handleDataMarker is never reached from here.
        template.placeInWorld(level, templatePosition, placeSettings, box);
    }
}
