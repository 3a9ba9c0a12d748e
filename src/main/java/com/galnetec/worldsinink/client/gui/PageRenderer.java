/*
 * Draws one page item as a 30x40 slice of the page texture, scaled to the requested size. An empty
 * stack shows only a faint tint; otherwise the page's symbol is drawn on top, or a black panel for
 * a link page.
 */
package com.galnetec.worldsinink.client.gui;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.symbol.SymbolManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public final class PageRenderer {

    private static final Identifier PAGE = WorldsInInk.id("textures/gui/bookui_pagel.png");

    public static final int WIDTH = 30;
    public static final int HEIGHT = 40;

    private PageRenderer() {
    }

    public static void drawPage(GuiGraphicsExtractor graphics, ItemStack page, float x, float y, float width, float height) {
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        // Coordinates below are in unscaled page units; a 26x34 request scales by 26/30 and 34/40.
        pose.scale(width / WIDTH, height / HEIGHT);

        graphics.blit(RenderPipelines.GUI_TEXTURED, PAGE, 0, 0,
                156, 0, WIDTH, HEIGHT, 256, 256, page.isEmpty() ? 0x33333333 : 0xFFFFFFFF);

        if (!page.isEmpty()) {
            Identifier symbol = Page.getSymbol(page);
            if (symbol != null) {
                // Symbol spans 29 units, inside the 30-unit page.
                SymbolRenderer.drawSymbol(graphics, SymbolManager.getAgeSymbol(symbol), 29, 0.5f, 5.5f);
            } else if (Page.isLinkPanel(page)) {
                graphics.fill(4, 6, 26, 20, 0xFF000000);
            }
        }

        // Undoes the translation and scale so later draws are unaffected.
        pose.popMatrix();
    }
}
