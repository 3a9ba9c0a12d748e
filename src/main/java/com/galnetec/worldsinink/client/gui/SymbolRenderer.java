package com.galnetec.worldsinink.client.gui;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.symbol.AgeSymbol;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public final class SymbolRenderer {

    private static final Identifier COMPONENTS = WorldsInInk.id("textures/symbolcomponents.png");

    private static final float ROOT2 = 1.4142135F;
    private static final int ICON = 64;
    private static final int SHEET = 512;

    private SymbolRenderer() {
    }

    /**
     * Draws a symbol with its top-left corner at {@code (x, y)}, where {@code size} is its overall width.
     * A symbol without a poem draws a single placeholder word in the centre.
     */
    public static void drawSymbol(GuiGraphicsExtractor graphics, @Nullable AgeSymbol symbol, float size, float x, float y) {
        if (symbol == null) {
            drawWord(graphics, null, size, x, y);
            return;
        }
        // Four word cells of side 2*unit sit in a diamond, offset by horizontal = unit*√2, so the
        // total width 2*horizontal + 2*unit equals size. A size of 29 gives unit ≈ 6.01 and
        // horizontal ≈ 8.49.
        float unit = size / 2 / (1 + ROOT2);
        float horizontal = unit * ROOT2;

        String[] words = symbol.getPoem();
        if (words == null) {
            // A symbol without a poem gets one placeholder cell in the centre of the diamond.
            drawWord(graphics, null, unit * 2, x + horizontal, y + horizontal);
            return;
        }
        // Words go top, right, bottom, left. Missing words leave gaps, and words past the fourth
        // are not drawn.
        if (words.length > 0) {
            drawWord(graphics, DrawableWords.get(words[0]), unit * 2, x + horizontal, y);
        }
        if (words.length > 1) {
            drawWord(graphics, DrawableWords.get(words[1]), unit * 2, x + horizontal * 2, y + horizontal);
        }
        if (words.length > 2) {
            drawWord(graphics, DrawableWords.get(words[2]), unit * 2, x + horizontal, y + horizontal * 2);
        }
        if (words.length > 3) {
            drawWord(graphics, DrawableWords.get(words[3]), unit * 2, x, y + horizontal);
        }
    }

    /** Draws a single word cell with its top-left corner at {@code (x, y)} and the given {@code size}. A null or empty word draws the first component. */
    public static void drawWord(GuiGraphicsExtractor graphics, @Nullable DrawableWords.Word word, float size, float x, float y) {
        int[] components = word != null && word.components().length != 0 ? word.components() : new int[] { 0 };

        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(size / ICON, size / ICON);

        // Components are drawn over each other at the same spot, so a word is their overlay.
        for (int component : components) {
            // The 512 sheet holds 8 components per row. For example, component 10 reads from
            // u=128, v=64.
            int u = (component % (SHEET / ICON)) * ICON;
            int v = (component / (SHEET / ICON)) * ICON;
            graphics.blit(RenderPipelines.GUI_TEXTURED, COMPONENTS, 0, 0, u, v, ICON, ICON, ICON, ICON, SHEET, SHEET, 0xFF000000);
        }

        pose.popMatrix();
    }
}
