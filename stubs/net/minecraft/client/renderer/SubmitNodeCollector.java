// Stand-in: takes what renderers submit and keeps a plain record of each submission; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
    /** One submission: its kind, render type, pose matrix, what was submitted, light and vertices written. */
    public record Node(String kind, @Nullable RenderType type, Matrix4f pose, Object subject, int light, int vertices) {
    }

    /** Geometry written straight into a vertex consumer, in the given pose. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    private final List<Node> nodes = new ArrayList<>();

    public List<Node> nodes() {
        return nodes;
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType type, int light, int overlay,
            int outlineColor) {
        add("model", type, pose, state, light, 0);
    }

    public void submitBlockModel(PoseStack pose, RenderType type, List<BlockStateModelPart> parts, int[] tints, int light,
            int overlay, int outlineColor) {
        add("block_model", type, pose, parts, light, 0);
    }

    public void submitText(PoseStack pose, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode mode, int light, int color, int backgroundColor, int outlineColor) {
        add("text", null, pose, text, light, 0);
    }

    /** Runs the geometry at once against a plain buffer and records how many vertices it wrote. */
    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        try (ByteBufferBuilder bytes = new ByteBufferBuilder(256)) {
            BufferBuilder buffer = new BufferBuilder(bytes, PrimitiveTopology.QUADS, DefaultVertexFormat.POSITION_COLOR);
            renderer.render(pose.last().copy(), buffer);
            var data = buffer.build();
            add("geometry", type, pose, renderer, 0, data == null ? 0 : data.drawState().vertexCount());
        }
    }

    public void submitItem(ItemStack stack, PoseStack pose, int light, int overlay, int outlineColor) {
        add("item", null, pose, stack, light, 0);
    }

    private void add(String kind, @Nullable RenderType type, PoseStack pose, Object subject, int light, int vertices) {
        nodes.add(new Node(kind, type, new Matrix4f(pose.last().pose()), subject, light, vertices));
    }
}
