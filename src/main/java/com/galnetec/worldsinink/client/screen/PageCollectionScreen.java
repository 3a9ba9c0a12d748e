/*
 * Lays out the page collection as a notebook over a writing desk and hands the stored pages to a
 * PageSurface widget. The surface gets first refusal on clicks, scrolling and keys, and standard
 * container handling runs only when it does not capture them; its click callbacks turn place, take
 * and reference requests into server messages. Drawing and tooltips read the pages from the menu's
 * holder each frame, so the screen keeps no page state of its own.
 */
package com.galnetec.worldsinink.client.screen;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.client.gui.PageSurface;
import com.galnetec.worldsinink.menu.PageCollectionMenu;
import com.galnetec.worldsinink.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** The collection's GUI: a notebook above a writing desk, with the player inventory
 *  below. The stored pages are shown and handled by a {@link PageSurface} inside the
 *  notebook. */
public class PageCollectionScreen extends AbstractContainerScreen<PageCollectionMenu> {

    private static final Identifier DESK = WorldsInInk.id("textures/gui/writingdesk.png");
    private static final Identifier NOTEBOOK = WorldsInInk.id("textures/gui/notebook.png");
    /** Left edge of the notebook, relative to the panel's top-left. */
    private static final int NOTEBOOK_X = 10;
    private static final int NOTEBOOK_TOP = 110;
    private static final int NOTEBOOK_BOTTOM = 14;

    private final PageSurface surface;

    public PageCollectionScreen(PageCollectionMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 236);
        // Both labels are pushed far off the panel, so the default label pass shows nothing.
        this.titleLabelY = -1000;
        this.inventoryLabelY = -1000;
        // Created once in the constructor; init re-positions this same instance each time it runs.
        this.surface = new PageSurface(Minecraft.getInstance().font, 4, 3);
    }

    @Override
    protected void init() {
        // Must follow super.init, which sets the leftPos and topPos the layout is computed from.
        super.init();
        // The content origin sits 22 pixels right of and 6 pixels below the notebook's top-left,
        // and 156 matches the notebook width drawn in extractBackground.
        this.addRenderableWidget(surface.layout(
                this.leftPos + NOTEBOOK_X + 22, this.topPos + PageCollectionMenu.SURFACE_TOP + 6,
                this.leftPos + NOTEBOOK_X, this.topPos, 156));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The surface tooltip is skipped while a stack is carried or a slot is hovered, so it
        // never competes with slot tooltips.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            surface.renderTooltip(graphics, menu.getHolder(), mouseX, mouseY);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int nx = this.leftPos + NOTEBOOK_X;
        int ny = this.topPos + PageCollectionMenu.SURFACE_TOP;
        // The notebook is built from the top 110 rows of its texture plus a 14-row bottom strip
        // taken from row 152, giving a 124-pixel-tall notebook that leaves out the rows in
        // between.
        graphics.blit(RenderPipelines.GUI_TEXTURED, NOTEBOOK, nx, ny,
                0, 0, 156, NOTEBOOK_TOP, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, NOTEBOOK, nx, ny + NOTEBOOK_TOP,
                0, 128 + 24, 156, NOTEBOOK_BOTTOM, 256, 256);

        // The desk art starts 4 pixels above the inventory area; a 3-row top edge is drawn above
        // that point and an 86-row body from texture row 80 below it.
        int invTop = this.topPos + PageCollectionMenu.INVENTORY_TOP - 4;
        graphics.blit(RenderPipelines.GUI_TEXTURED, DESK, this.leftPos, invTop - 3,
                0, 0, 176, 3, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, DESK, this.leftPos, invTop,
                0, 80, 176, 86, 256, 256);

        // Drawn last so the pages sit on top of the notebook art.
        surface.render(graphics, menu.getHolder(), mouseX, mouseY);
    }

    /** Button ids for the menu; see {@link PageCollectionMenu}. */
    private void sendButton(int op, int index) {
        // Nothing is sent when no game mode is present; the op and page index are packed into one
        // button id by PageCollectionMenu.button.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                    PageCollectionMenu.button(op, index));
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Passed to the surface as its creative flag, taken from hasInfiniteMaterials.
        boolean creative = minecraft != null && minecraft.player != null
                && minecraft.player.hasInfiniteMaterials();
        boolean captured = surface.mouseClicked(menu.getHolder(), mouseX, mouseY, button,
                menu.getCarried(), event.hasShiftDown(), creative, new PageSurface.Actions() {
                    @Override
                    public void place(int index, boolean single) {
                        // The single flag chooses between the single-item and whole-stack variants
                        // of each operation.
                        sendButton(single ? PageCollectionMenu.PLACE_SINGLE : PageCollectionMenu.PLACE, index);
                    }
                    @Override
                    public void take(int index, boolean single) {
                        sendButton(single ? PageCollectionMenu.TAKE_SINGLE : PageCollectionMenu.TAKE, index);
                    }
                    @Override
                    public void reference(Identifier symbol, boolean copy) {
                        // Only non-copy references reach the server, as a SurfaceReference packet;
                        // copy requests are ignored here.
                        if (!copy) {
                            ClientPacketDistributor.sendToServer(
                                    new ModNetwork.SurfaceReference(menu.containerId, symbol, false));
                        }
                    }
                });
        // A click the surface captured never reaches slot handling.
        return captured || super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the vertical scroll amount is passed to the surface.
        return surface.mouseScrolled(menu.getHolder(), mouseX, mouseY, scrollY)
                || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        return surface.keyPressed(event) || super.keyPressed(event);
    }
}
