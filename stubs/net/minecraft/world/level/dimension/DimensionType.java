// Stand-in: a dimension's build range and sky, and the timelines it runs.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.timeline.Timeline;

public record DimensionType(int minY, int height, boolean hasSkyLight, boolean hasCeiling, List<Holder<Timeline>> timelines) {
    /**
     * Each field is optional with a default and timelines are not decoded, whereas Minecraft's
     * codec requires its fields.
     */
    public static final Codec<DimensionType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("min_y", -64).forGetter(DimensionType::minY),
            Codec.INT.optionalFieldOf("height", 384).forGetter(DimensionType::height),
            Codec.BOOL.optionalFieldOf("has_skylight", true).forGetter(DimensionType::hasSkyLight),
            Codec.BOOL.optionalFieldOf("has_ceiling", false).forGetter(DimensionType::hasCeiling)
    ).apply(i, (minY, height, sky, ceiling) -> new DimensionType(minY, height, sky, ceiling, List.of())));
}
