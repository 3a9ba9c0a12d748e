// Stand-in: the vanilla fluids, registered under their ids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

/**
 * Has no flowing water or lava, unlike Minecraft, which registers both.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() {
        @Override
        protected boolean isEmpty() {
            return true;
        }
    });
    public static final FlowingFluid WATER = register("water", new FlowingFluid(() -> Blocks.WATER));
    public static final FlowingFluid LAVA = register("lava", new FlowingFluid(() -> Blocks.LAVA));

    private static <F extends Fluid> F register(String name, F fluid) {
        BuiltInRegistries.FLUID.register(Identifier.withDefaultNamespace(name), fluid);
        return fluid;
    }
}
