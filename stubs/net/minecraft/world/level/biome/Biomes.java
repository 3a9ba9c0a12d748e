// Stand-in: keys of the vanilla biomes the mod names, and a plain set of biomes (with their tags) for the registries.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> CHERRY_GROVE = key("cherry_grove");

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }

    /**
     * Registers plain overworld, ocean, nether and end biomes with their tags, the overworld
     * multi-noise preset (land biomes from cold to hot) and the overworld noise settings. Runs once.
     */
    public static synchronized void bootstrap() {
        // Here the biomes, the preset and the noise settings go into built-in registries from
        // code, while in the game they are worldgen data registered in the level's registry
        // access.
        Registry<Biome> biomes = BuiltInRegistries.registry(Registries.BIOME);
        if (biomes.containsKey(PLAINS.identifier())) return;
        String[] land = {"snowy_plains", "taiga", "windswept_hills", "forest", "cherry_grove", "plains", "swamp",
                "jungle", "savanna", "desert", "badlands"};
        float[] warmth = {0.0F, 0.25F, 0.2F, 0.7F, 0.5F, 0.8F, 0.8F, 0.95F, 2.0F, 2.0F, 2.0F};
        List<Holder<Biome>> preset = new ArrayList<>();
        // The preset holds only these eleven land biomes in warmth order, while the game's
        // overworld preset also places oceans, rivers, beaches, peaks and more by climate.
        for (int i = 0; i < land.length; i++)
            preset.add(biomes.register(Identifier.withDefaultNamespace(land[i]), new Biome(warmth[i] < 1.5F, warmth[i], 0x3F76E4)));
        for (String name : new String[]{"ocean", "deep_ocean", "warm_ocean", "river", "beach", "stony_peaks", "mushroom_fields"})
            biomes.register(Identifier.withDefaultNamespace(name), new Biome(true, name.equals("stony_peaks") ? 1.0F : 0.5F, 0x3F76E4));
        biomes.register(Identifier.withDefaultNamespace("nether_wastes"), new Biome(false, 2.0F, 0x3F76E4));
        biomes.register(Identifier.withDefaultNamespace("the_end"), new Biome(false, 0.5F, 0x3F76E4));
        tag(biomes, BiomeTags.IS_OCEAN, "ocean", "deep_ocean", "warm_ocean");
        tag(biomes, BiomeTags.IS_DEEP_OCEAN, "deep_ocean");
        tag(biomes, BiomeTags.IS_RIVER, "river");
        tag(biomes, BiomeTags.IS_BEACH, "beach");
        tag(biomes, BiomeTags.IS_MOUNTAIN, "stony_peaks");
        tag(biomes, BiomeTags.IS_HILL, "windswept_hills");
        tag(biomes, BiomeTags.IS_NETHER, "nether_wastes");
        tag(biomes, BiomeTags.IS_END, "the_end");
        BuiltInRegistries.registry(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                .register(MultiNoiseBiomeSourceParameterLists.OVERWORLD.identifier(), new MultiNoiseBiomeSourceParameterList(preset));
        BuiltInRegistries.registry(Registries.NOISE_SETTINGS)
                .register(NoiseGeneratorSettings.OVERWORLD.identifier(), new NoiseGeneratorSettings());
    }

    private static void tag(Registry<Biome> biomes, TagKey<Biome> tag, String... names) {
        for (String name : names) biomes.tag(tag).add(Identifier.withDefaultNamespace(name));
    }
}
