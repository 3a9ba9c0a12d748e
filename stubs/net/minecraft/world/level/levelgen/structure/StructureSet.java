// Stand-in: weighted structures placed on a spread grid: one start per spacing-sized region, kept apart by separation.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

/**
 * Decides chunk starts by a random spread over regions and draws a structure by weight.
 */
public record StructureSet(List<StructureSelectionEntry> structures, Placement placement) {
    /** Reads {"structures": [{"structure": id, "weight"}], "placement": {"spacing", "separation", "salt"}}. */
    public static final Codec<StructureSet> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            Placement.CODEC.fieldOf("placement").forGetter(StructureSet::placement)
    ).apply(i, StructureSet::new));

    /** A structure by id, looked up in the structure registry when first used. */
    public record StructureSelectionEntry(Identifier id, int weight) {
        static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.fieldOf("structure").forGetter(StructureSelectionEntry::id),
                Codec.INT.optionalFieldOf("weight", 1).forGetter(StructureSelectionEntry::weight)
        ).apply(i, StructureSelectionEntry::new));

        public Holder<Structure> structure() {
            return () -> BuiltInRegistries.registry(Registries.STRUCTURE).getValue(id);
        }
    }

    public record Placement(int spacing, int separation, int salt) {
        /**
         * Vanilla placements also carry a type, a frequency and a spread type; only spacing,
         * separation and salt are read here.
         */
        static final Codec<Placement> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("spacing").forGetter(Placement::spacing),
                Codec.INT.fieldOf("separation").forGetter(Placement::separation),
                Codec.INT.fieldOf("salt").forGetter(Placement::salt)
        ).apply(i, Placement::new));
    }

    /** Whether this set starts a structure in the chunk, for a level seed. */
    public boolean isStartChunk(long seed, int chunkX, int chunkZ) {
        int spacing = Math.max(1, placement.spacing());
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        RandomSource random = new LegacyRandomSource(regionX * 341873128712L + regionZ * 132897987541L + seed + placement.salt());
        // Vanilla's codec rejects a spacing that is not larger than the separation; here the range
        // falls back to 1, so the start sits at the region corner.
        int range = Math.max(1, spacing - placement.separation());
        return chunkX == regionX * spacing + random.nextInt(range) && chunkZ == regionZ * spacing + random.nextInt(range);
    }

    /** A structure drawn by weight. */
    public Structure pick(RandomSource random) {
        int total = structures.stream().mapToInt(StructureSelectionEntry::weight).sum();
        int roll = random.nextInt(Math.max(1, total));
        for (StructureSelectionEntry entry : structures) {
            roll -= entry.weight();
            if (roll < 0) return entry.structure().value();
        }
        return structures.get(0).structure().value();
    }
}
