// Stand-in: the mod-bus events about entity and block entity renderers.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Collects the renderer factory for each block entity type and entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /**
         * Factories stay in this event's own maps and are read back through the getters, whereas
         * NeoForge's event passes each one straight to the game's renderer registries.
         */
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntityRenderers = new HashMap<>();
        private final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new HashMap<>();

        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            blockEntityRenderers.put(type, provider);
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            entityRenderers.put(type, provider);
        }

        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> getBlockEntityRenderers() {
            return blockEntityRenderers;
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> getEntityRenderers() {
            return entityRenderers;
        }
    }
}
