// Stand-in: makes a block entity renderer from the renderer context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What renderers are built with: baked layers and the item model resolver. */
    class Context {
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return new ModelPart();
        }

        public ItemModelResolver itemModelResolver() {
            return itemModelResolver;
        }
    }
}
