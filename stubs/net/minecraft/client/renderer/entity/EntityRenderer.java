// Stand-in: an entity renderer: extracts a render state (age, camera distance, light), then submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    /** The camera is the local player, when there is one. */
    public void extractRenderState(T entity, S state, float partialTick) {
        var player = Minecraft.getInstance().player;
        state.ageInTicks = entity.tickCount + partialTick;
        state.distanceToCameraSq = player == null ? 0 : player.position().distanceToSqr(entity.position());
        state.lightCoords = 0xF000F0; // full light: the stand-in keeps no light levels
    }

    /** Name tags and shadows are not drawn here. */
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
    }

    protected boolean shouldShowName(T entity, double distanceSq) {
        return false;
    }

    protected boolean affectedByCulling(T entity) {
        return true;
    }
}
