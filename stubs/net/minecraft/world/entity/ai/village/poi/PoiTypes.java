// Stand-in: finds the registered point-of-interest type of a block state.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    public static Optional<Holder<PoiType>> forState(BlockState state) {
        // A state in several types gives the first one listed, while vanilla refuses such overlap
        // when the types register.
        return BuiltInRegistries.registry(Registries.POINT_OF_INTEREST_TYPE).listElements()
            .filter(h -> h.value().is(state)).findFirst().map(h -> h);
    }
}
