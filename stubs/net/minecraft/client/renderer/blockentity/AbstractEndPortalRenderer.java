// Stand-in: the end portal renderer base: picks the faces the block entity shows and submits them as a unit cube.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.EndPortalRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.TheEndPortalBlockEntity;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractEndPortalRenderer<T extends TheEndPortalBlockEntity, S extends EndPortalRenderState>
        implements BlockEntityRenderer<T, S> {
    @Override
    public void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPos,
            @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPos, breakProgress);
        state.facesToShow.clear();
        for (Direction face : Direction.values()) {
            if (blockEntity.shouldRenderFace(face)) state.facesToShow.add(face);
        }
    }

    /** Four corners per face of the unit cube, on the face's side of its axis. */
    protected void submitCube(Set<Direction> faces, RenderType type, PoseStack pose, SubmitNodeCollector collector) {
        // Each shown face becomes one position-only quad on the full unit cube; the game's end
        // portal renderers place the top and bottom faces at heights of their own.
        collector.submitCustomGeometry(pose, type, (last, buffer) -> {
            for (Direction face : faces) {
                float side = face.getStepX() + face.getStepY() + face.getStepZ() > 0 ? 1 : 0;
                for (int corner = 0; corner < 4; corner++) {
                    float a = corner / 2, b = (corner + 1) / 2 % 2;
                    switch (face.getAxis()) {
                        case X -> buffer.addVertex(last.pose(), side, a, b);
                        case Y -> buffer.addVertex(last.pose(), a, side, b);
                        default -> buffer.addVertex(last.pose(), a, b, side);
                    }
                }
            }
        });
    }
}
