/*
 * Draws a book held by the menu as a scaled two-page spread and maps clicks and keys back into
 * that spread. The scale and panel origin set in init are shared by drawing and hit testing: the
 * background pushes a translate-and-scale pose, while the tooltip and click code divide mouse
 * offsets by the same scale to get unscaled book pixels. The only per-screen state is the current
 * page index; page contents, title, authors and link flags all come from the menu on every frame.
 * Linking is sent to the server as a container button click and never acted on locally.
 */
package com.galnetec.worldsinink.client.screen;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.client.gui.GuiStyle;
import com.galnetec.worldsinink.client.gui.SymbolRenderer;
import com.galnetec.worldsinink.menu.BookMenu;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.symbol.SymbolManager;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side book GUI. Shows one page at a time; right-clicking the link panel asks the
 * server to link, right-clicking either half of the book flips pages. The movement keys
 * and P/O flip pages too.
 */
public class BookScreen extends AbstractContainerScreen<BookMenu> {

    private static final Identifier BOOK_COVER = WorldsInInk.id("textures/gui/bookui_cover.png");
    private static final Identifier PAGE_LEFT = WorldsInInk.id("textures/gui/bookui_pagel.png");
    private static final Identifier PAGE_RIGHT = WorldsInInk.id("textures/gui/bookui_pager.png");
    private static final Identifier PAGE_RIGHT_SOLID = WorldsInInk.id("textures/gui/bookui_rpage_full.png");
    /**
     * The unscaled book size in pixels; every hard-coded position below is in this space.
     */
    private static final int BOOK_WIDTH = 327;
    private static final int BOOK_HEIGHT = 199;

    /** The symbol area of a page, as region-local pixels. */
    private static final int SYMBOL_X = 171;
    private static final int SYMBOL_Y = 25;
    private static final int SYMBOL_SIZE = 140;

    /**
     * Index into the menu's page list; pageRight lets it reach the list size, one past the last
     * page, where getCurrentPage yields an empty stack and only the left page and counter are
     * drawn.
     */
    private int currentPage = 0;
    /**
     * Capped at 1 in init, so the book is shrunk to fit small screens but never enlarged.
     */
    private float scale = 1f;

    public BookScreen(BookMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, BOOK_WIDTH, BOOK_HEIGHT);
    }

    @Override
    protected void init() {
        // Leaves a 4-pixel margin on each side; on a 300x200 screen the width ratio 292/327 ≈
        // 0.893 is below 192/199 ≈ 0.965, so scale becomes about 0.893.
        scale = Math.min(1f, Math.min((width - 8) / (float) BOOK_WIDTH, (height - 8) / (float) BOOK_HEIGHT));
        super.init();
        // super.init centres the unscaled panel, so the origin is recomputed for the scaled size;
        // in the example above leftPos becomes (300 - 292) / 2 = 4.
        leftPos = (width - (int) (BOOK_WIDTH * scale)) / 2;
        topPos = (height - (int) (BOOK_HEIGHT * scale)) / 2;
    }

    private int getPageCount() {
        return menu.getPageList().size();
    }

    private ItemStack getCurrentPage() {
        List<ItemStack> pages = menu.getPageList();
        // Out-of-range indices, including the one-past-the-end page, give an empty stack rather
        // than throwing.
        return currentPage >= 0 && currentPage < pages.size() ? pages.get(currentPage) : ItemStack.EMPTY;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Symbol tooltips go after everything else, so add them once the screen is drawn.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        renderSymbolTooltip(graphics, mouseX, mouseY);
    }

    private void renderSymbolTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (menu.getBook().isEmpty()) return;
        ItemStack page = getCurrentPage();
        Identifier symbol = Page.getSymbol(page);
        // No tooltip while a stack is on the cursor, or for pages without a symbol.
        if (symbol == null || !menu.getCarried().isEmpty()) return;

        // Undoes the translate and scale from extractBackground so the hit box can use the same
        // book-pixel constants as the drawing.
        double relX = (mouseX - leftPos) / scale;
        double relY = (mouseY - topPos) / scale;
        // The box spans 171..311 by 25..165 book pixels, the area the symbol is drawn into.
        if (relX >= SYMBOL_X && relX <= SYMBOL_X + SYMBOL_SIZE
                && relY >= SYMBOL_Y && relY <= SYMBOL_Y + SYMBOL_SIZE) {
            AgeSymbol age = SymbolManager.getAgeSymbol(symbol);
            // Falls back to the raw identifier text when the symbol manager has no entry for it.
            graphics.setTooltipForNextFrame(font,
                    age != null ? age.getDisplayName() : Component.literal(symbol.toString()),
                    mouseX, mouseY);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // With no book in the menu only the default background is drawn; matching checks in the
        // click and tooltip code keep an empty book inert.
        if (menu.getBook().isEmpty()) return;

        // Everything up to the matching pop is drawn in unscaled book pixels.
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        graphics.pose().scale(scale, scale);

        // Book cover art.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BOOK_COVER, 0, 7, 152, 0, 34, 192, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BOOK_COVER, 34, 7, 49, 0, 103, 192, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BOOK_COVER, 137, 7, 45, 0, 4, 192, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BOOK_COVER, 141, 7, 0, 0, 186, 192, 256, 256);
        // Agebooks get an extra 34-pixel-wide strip over each outer edge, at x 0 and x 293.
        if (menu.isAgebook()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, BOOK_COVER, 0, 7, 186, 0, 34, 192, 256, 256);
            graphics.blit(RenderPipelines.GUI_TEXTURED, BOOK_COVER, 293, 7, 186, 0, 34, 192, 256, 256);
        }

        // Page chrome: draw the opposite pages alongside the current one.
        if (currentPage > 0) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, PAGE_LEFT, 7, 0, 0, 0, 156, 195, 256, 256);
        }
        ItemStack page = getCurrentPage();
        if (!page.isEmpty() && Page.isLinkPanel(page)) {
            // The panel is drawn first so the page texture is layered over it; its rectangle
            // 173..305 by 20..103 is the one mouseClicked tests.
            drawLinkPanel(graphics, 173, 20, 132, 83);
            graphics.blit(RenderPipelines.GUI_TEXTURED, PAGE_RIGHT, 163, 0, 0, 0, 156, 195, 256, 256);
        } else if (!page.isEmpty()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, PAGE_RIGHT_SOLID, 163, 0, 0, 0, 156, 195, 256, 256);
            Identifier symbol = Page.getSymbol(page);
            if (symbol != null) {
                // Drawn at SYMBOL_SIZE, so the symbol fills the tooltip area.
                SymbolRenderer.drawSymbol(graphics, SymbolManager.getAgeSymbol(symbol),
                        SYMBOL_SIZE, SYMBOL_X, SYMBOL_Y);
            }
        }

        // The title page also shows the book title and each author, the authors at half size and 5
        // book pixels apart.
        if (currentPage == 0) {
            graphics.text(font, menu.getBookTitle(), 40, 40, GuiStyle.TEXT, false);
            int y = 50;
            for (String author : menu.getBookAuthors()) {
                graphics.pose().pushMatrix();
                graphics.pose().translate(50, y);
                graphics.pose().scale(0.5f, 0.5f);
                graphics.text(font, author, 0, 0, GuiStyle.TEXT, false);
                graphics.pose().popMatrix();
                y += 5;
            }
        }

        // Shows the current index over the page count, centred on x 165 near the bottom of the
        // book.
        String pageLabel = currentPage + "/" + getPageCount();
        graphics.text(font, pageLabel, 165 - font.width(pageLabel) / 2, 185, 0xFF000000, false);
        graphics.pose().popMatrix();
    }

    private void drawLinkPanel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        // Visited targets get a gradient and unvisited ones plain black; when linking is not
        // permitted a translucent grey layer is added over either.
        if (menu.isTargetWorldVisited()) {
            graphics.fillGradient(x, y, x + width, y + height, 0xFF000044, 0xFF006666);
        } else {
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
        }
        if (!menu.isLinkPermitted()) graphics.fill(x, y, x + width, y + height, 0xBB888888);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The title is drawn with the pages instead.
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Only right clicks on a non-empty book are handled here; all other clicks fall through to
        // normal slot handling.
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && !menu.getBook().isEmpty()) {
            double relX = (mouseX - leftPos) / scale;
            double relY = (mouseY - topPos) / scale;
            // The link hit box applies only on page 0 and matches the panel drawn at 173, 20 with
            // size 132 by 83.
            if (currentPage == 0 && relX >= 173 && relX <= 305 && relY >= 20 && relY <= 103
                    && Page.isLinkPanel(getCurrentPage())) {
                // The click is consumed even when linking is not permitted, so it never also flips
                // a page.
                if (menu.isLinkPermitted() && minecraft != null && minecraft.gameMode != null) {
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, BookMenu.BUTTON_LINK);
                }
                return true;
            } else if (relX >= 0 && relX <= 156 && relY >= 0 && relY <= 195) {
                pageLeft();
                return true;
            } else if (relX >= 158 && relX <= 312 && relY >= 0 && relY <= 195) {
                pageRight();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // P or the bound left movement key goes back, O or the bound right movement key goes
        // forward; matched keys are consumed and never reach the default key handling.
        if (event.key() == GLFW.GLFW_KEY_P || (minecraft != null
                && minecraft.options.keyLeft.matches(event))) {
            pageLeft();
            return true;
        } else if (event.key() == GLFW.GLFW_KEY_O || (minecraft != null
                && minecraft.options.keyRight.matches(event))) {
            pageRight();
            return true;
        }
        return super.keyPressed(event);
    }

    private void pageLeft() {
        // Clamped at 0, so paging back on the first page does nothing.
        currentPage = Math.max(0, currentPage - 1);
    }

    private void pageRight() {
        // Clamped at the page count rather than count minus one, so the final step shows an empty
        // right side.
        currentPage = Math.min(getPageCount(), currentPage + 1);
    }
}
