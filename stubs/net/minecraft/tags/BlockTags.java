// Stand-in: the block tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> BASE_STONE_OVERWORLD = create("base_stone_overworld");
    public static final TagKey<Block> COPPER_ORES = create("copper_ores");
    public static final TagKey<Block> DIRT = create("dirt");
    public static final TagKey<Block> IRON_ORES = create("iron_ores");
    public static final TagKey<Block> SAND = create("sand");
    public static final TagKey<Block> STONE_ORE_REPLACEABLES = create("stone_ore_replaceables");

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }
}
