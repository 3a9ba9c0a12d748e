// Stand-in: the overworld's dimension type, registered by bootstrap.
package net.minecraft.world.level.dimension;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltinDimensionTypes {
    public static final ResourceKey<DimensionType> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace("overworld"));

    /** Registers the overworld type (y -64 to 319, sky light, no ceiling) once. */
    public static synchronized void bootstrap() {
        Registry<DimensionType> types = BuiltInRegistries.registry(Registries.DIMENSION_TYPE);
        if (!types.containsKey(OVERWORLD.identifier()))
            types.register(OVERWORLD.identifier(), new DimensionType(-64, 384, true, false, List.of()));
    }
}
