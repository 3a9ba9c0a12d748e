package com.galnetec.worldsinink.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.item.DescriptiveBookItem;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.object.book.BookModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Shared pieces of the book-and-title rendering passes. */
public final class BookRenderUtil {
    public static final Identifier LINKBOOK_TEXTURE = WorldsInInk.id("textures/entity/linkbook.png");
    public static final Identifier AGEBOOK_TEXTURE = WorldsInInk.id("textures/entity/agebook.png");

    private BookRenderUtil() {}

    /** Descriptive books render with the age book texture, everything else as a linkbook. */
    public static Identifier getTexture(ItemStack book) {
        return book.getItem() instanceof DescriptiveBookItem
                ? AGEBOOK_TEXTURE : LINKBOOK_TEXTURE;
    }

    /**
     * Submits the book model with the given texture.
     *
     * @param open how far the book is opened
     */
    public static void submitBook(BookModel model, Identifier texture, float open,
            PoseStack pose, SubmitNodeCollector collector, int light) {
        // Only the opening amount varies. The other animation inputs stay at zero.
        collector.submitModel(model, BookModel.State.forAnimation(0, 0, 0, open),
                pose, RenderTypes.entitySolid(texture), light, OverlayTexture.NO_OVERLAY, 0);
    }

    /**
     * The label text when it is non-empty, labels are enabled and the camera is within
     * {@code maxDistance}; null otherwise.
     */
    @Nullable
    public static String visibleLabel(@Nullable String text, Vec3 worldPos, Vec3 cameraPos, int maxDistance) {
        if (text == null || text.isEmpty()) return null;
        if (!WorldsInInkConfig.RENDER_LABELS.get()) return null;
        // Compares squared distances, so no square root is needed. A maxDistance of 25 gives a
        // limit of 625. A camera exactly 25 away still shows the label because the test is strict.
        // The values are widened to double before multiplying, so a large int cannot overflow.
        return cameraPos.distanceToSqr(worldPos) > (double) maxDistance * (double) maxDistance
                ? null : text;
    }

    /**
     * Submits a title that faces the camera, lit with the given light value.
     */
    public static void submitLabel(@Nullable String text, double x, double y, double z,
            PoseStack pose, SubmitNodeCollector collector, int light, CameraRenderState camera) {
        if (text == null) return;
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        pose.pushPose();
        pose.translate(x, y, z);
        // Turning to the camera's orientation makes the text always face the viewer.
        pose.mulPose(new Matrix4f().rotation(camera.orientation));
        // The negative Y flips font space, whose y runs downward, so glyphs read upright. At 0.025
        // there are 40 font pixels per block, so text 80 pixels wide spans 2 blocks.
        pose.scale(0.025F, -0.025F, 0.025F);
        // Shifting left by half the width centres the text on the anchor.
        float half = -font.width(text) / 2f;
        // see-through pass first (translucent backdrop, visible through terrain), with a
        // normal pass drawn on top so the text stays readable
        int backdrop = (int) (mc.options.getBackgroundOpacity(0.25F) * 255) << 24;
        FormattedCharSequence line = Component.literal(text).getVisualOrderText();
        // The text alpha of 0x20 keeps the see-through copy faint where terrain hides it.
        collector.submitText(pose, half, 0, line,
                false, Font.DisplayMode.SEE_THROUGH, light, 0x20FFFFFF, backdrop, 0);
        collector.submitText(pose, half, 0, line,
                false, Font.DisplayMode.NORMAL, light, 0xFFFFFFFF, 0, 0);
        pose.popPose();
    }
}
