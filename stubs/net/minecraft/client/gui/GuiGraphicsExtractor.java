// Stand-in: the GUI draw calls; keeps the pose and scissor stacks and draws nothing.
package net.minecraft.client.gui;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight, int color) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int srcWidth, int srcHeight, int textureWidth, int textureHeight, int color) {
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        // The rectangle is pushed as given; the game first intersects it with the scissor already
        // active, so nested areas only shrink.
        scissors.push(new int[]{x0, y0, x1, y1});
    }

    public void disableScissor() {
        scissors.pop();
    }
}
