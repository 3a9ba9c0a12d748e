// Stand-in: keys of the built-in multi-noise presets.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MultiNoiseBiomeSourceParameterLists {
    /**
     * Only the overworld preset exists here, while the game also has a nether preset.
     */
    public static final ResourceKey<MultiNoiseBiomeSourceParameterList> OVERWORLD =
            ResourceKey.create(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST, Identifier.withDefaultNamespace("overworld"));
}
