/*
 * Client-side editor for the writing desk container. It draws the desk and notebook textures, a
 * paged rail of tabs, the selected tab's contents through PageSurface, a preview of the target
 * item and an ink gauge. Clicks are tried in a fixed order: scroll arrows, tab rail, page surface,
 * then the base container. Surface actions go to the server as inventory button clicks or custom
 * packets. The rename box mirrors the target's custom name and sends each edit to the server.
 * selectedTab lives only in this screen and is packed into every button click.
 */
package com.galnetec.worldsinink.client.screen;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;
import com.galnetec.worldsinink.client.gui.GuiStyle;
import com.galnetec.worldsinink.client.gui.PageRenderer;
import com.galnetec.worldsinink.client.gui.PageSurface;
import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.menu.WritingDeskMenu;
import com.galnetec.worldsinink.network.ModNetwork;
import com.galnetec.worldsinink.page.Page;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * The desk editor. Layout (desk texture, whole interface on one screen):
 * tab rail | notebook surface | desk ledge with the rename box | ink bottle.
 */
public class WritingDeskScreen extends AbstractContainerScreen<WritingDeskMenu> {

    private static final Identifier DESK = WorldsInInk.id("textures/gui/writingdesk.png");
    private static final Identifier NOTEBOOK = WorldsInInk.id("textures/gui/notebook.png");

    // panel geometry local to the 409x186 desk screen
    private static final int MAIN_X = 233, MAIN_Y = 20;
    /**
     * TAB_STEP is three pixels more than TAB_H, which leaves a gap between stacked tabs.
     */
    private static final int TAB_X = 2, TAB_Y = 22, TAB_W = 56, TAB_H = 34, TAB_STEP = 37;
    private static final int SURFACE_X = 62, SURFACE_Y = 20;
    private static final int GRID_X = 84, GRID_Y = 26;
    private static final int COLUMNS = 4, ROWS = 4;
    /**
     * The same rectangle is used to draw the gauge and to hit-test its tooltip.
     */
    private static final int INK_X = 365, INK_Y = 27, INK_W = 16, INK_H = 70;
    private static final int TARGET_X = 261, TARGET_Y = 26;

    private EditBox nameField;
    private int selectedTab = 0;
    private PageSurface surface;

    public WritingDeskScreen(WritingDeskMenu menu, Inventory inventory, Component title) {
        // 176 + 233 = 409 by 166 + 20 = 186, so the 176x166 desk texture drawn at MAIN_X, MAIN_Y
        // ends at the right and bottom edges of the image.
        super(menu, inventory, title, 176 + MAIN_X, 166 + MAIN_Y);
        // Both labels are moved far off-screen, so the base class never draws its default title
        // and inventory captions over the custom layout.
        this.titleLabelY = -1000;
        this.inventoryLabelY = -1000;
    }

    @Override
    protected void init() {
        super.init();
        this.nameField = new EditBox(this.font, this.leftPos + MAIN_X + 28, this.topPos + MAIN_Y + 61, 99, 14, Component.translatable("gui.worldsinink.writing_desk.name"));
        this.nameField.setMaxLength(WritingDeskBlockEntity.MAX_NAME_LENGTH);
        // The value is set before the responder is attached, so this initial fill does not send a
        // rename packet.
        this.nameField.setValue(this.getTargetName());
        this.nameField.setResponder(this::onNameChanged);
        this.addRenderableWidget(this.nameField);

        this.surface = new PageSurface(this.font, COLUMNS, ROWS);
        // The widget returned by layout is registered, so it renders and receives widget events
        // along with the name box.
        this.addRenderableWidget(this.surface.layout(
                this.leftPos + GRID_X, this.topPos + GRID_Y,
                this.leftPos + SURFACE_X, this.topPos + 3, 166));
    }

    private String getTargetName() {
        ItemStack stack = this.menu.getTarget();
        // Yields an empty string when there is no custom name, so an item with its default name
        // shows a blank box.
        return stack.has(DataComponents.CUSTOM_NAME) ? stack.getHoverName().getString() : "";
    }

    private void onNameChanged(String value) {
        // Skips sending when the text already matches the target, for example when containerTick
        // copies a server-side name back into the box.
        if (value.equals(this.getTargetName())) return;
        ClientPacketDistributor.sendToServer(new ModNetwork.SetDeskTargetName(this.menu.containerId, value));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Renaming is offered only for a PageCollectionItem target. The hidden box is unfocused so
        // keyPressed stops routing keys to it.
        boolean hasCollection = this.menu.getTarget().getItem() instanceof PageCollectionItem;
        this.nameField.visible = hasCollection;
        if (!hasCollection) this.nameField.setFocused(false);
        // follow external changes while not typing
        if (!this.nameField.isFocused() && !this.nameField.getValue().equals(this.getTargetName())) {
            this.nameField.setValue(this.getTargetName());
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        this.renderExtraTooltips(graphics, mouseX, mouseY);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, DESK, this.leftPos + MAIN_X, this.topPos + MAIN_Y, 0, 0, 176, 166, 256, 256);

        this.renderTabs(graphics);
        this.renderSurface(graphics, mouseX, mouseY);
        this.renderTarget(graphics);
        this.renderInk(graphics);
    }

    private void renderTabs(GuiGraphicsExtractor graphics) {
        // Ceiling division gives the number of tab pages. For example, 10 tabs at 4 per page gives
        // (10 + 3) / 4 = 3 pages.
        int totalPages = (WritingDeskBlockEntity.TAB_COUNT + WritingDeskMenu.TABS_PER_PAGE - 1) / WritingDeskMenu.TABS_PER_PAGE;
        // page scroll arrows
        drawButton(graphics, TAB_X, TAB_Y - 20, 26, 16, true, this.menu.getTabPage() > 0);
        drawButton(graphics, TAB_X + 30, TAB_Y - 20, 26, 16, false, this.menu.getTabPage() < totalPages - 1);

        for (int i = 0; i < WritingDeskMenu.TABS_PER_PAGE; i++) {
            int index = this.menu.getTabPage() * WritingDeskMenu.TABS_PER_PAGE + i;
            // The last page can hold fewer tabs than TABS_PER_PAGE.
            if (index >= WritingDeskBlockEntity.TAB_COUNT) break;
            int tx = this.leftPos + TAB_X, ty = this.topPos + TAB_Y + i * TAB_STEP;
            boolean selected = index == this.selectedTab;
            graphics.fill(tx, ty, tx + TAB_W, ty + TAB_H, GuiStyle.GOLD);
            // For the selected tab the fill reaches the right edge and covers the gold border, so
            // the tab looks open toward the surface.
            graphics.fill(tx + 1, ty + 1, tx + TAB_W - (selected ? 0 : 1), ty + TAB_H - 1, selected ? GuiStyle.PANEL_LIGHT : GuiStyle.PANEL);
            graphics.fill(tx + TAB_W - 22, ty + 11, tx + TAB_W - 4, ty + 29, GuiStyle.GOLD);
            graphics.fill(tx + TAB_W - 21, ty + 12, tx + TAB_W - 4, ty + 29, GuiStyle.DARK);
            graphics.text(this.font, Integer.toString(index + 1), tx + 6, ty + 13, GuiStyle.TEXT, false);
        }
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int w, int h, boolean up, boolean active) {
        int bx = this.leftPos + x, by = this.topPos + y;
        graphics.fill(bx, by, bx + w, by + h, GuiStyle.GOLD);
        graphics.fill(bx + 1, by + 1, bx + w - 1, by + h - 1, active ? GuiStyle.PANEL_LIGHT : GuiStyle.DARK);
        int arrow = active ? GuiStyle.TEXT : GuiStyle.TEXT_DIM;
        // This centres the five-row arrow vertically. With h = 16 the rows fall at offsets 5 to 9.
        int cx = bx + w / 2, cy = by + (h - 5) / 2;
        for (int row = 0; row < 5; row++) {
            // Each row is 2 * half + 2 pixels wide. Pointing up, the rows grow from 2 to 10
            // pixels; pointing down they shrink from 10 to 2.
            int half = up ? row : (4 - row);
            graphics.fill(cx - half - 1, cy + row, cx + half + 1, cy + row + 1, arrow);
        }
    }

    private void renderSurface(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, NOTEBOOK, this.leftPos + SURFACE_X, this.topPos + SURFACE_Y, 0, 0, 156, 166, 256, 256);
        ItemStack tab = this.menu.getTab(this.selectedTab);
        this.surface.render(graphics, tab, mouseX, mouseY);
        // The surface is still rendered for an empty tab, and the hint text is drawn over it.
        if (tab.isEmpty()) {
            graphics.textWithWordWrap(this.font, Component.translatable("gui.worldsinink.writing_desk.empty_tab"),
                    this.leftPos + GRID_X, this.topPos + GRID_Y + 40, 120, 0xFF5F4F2F);
        }
    }

    private void renderTarget(GuiGraphicsExtractor graphics) {
        ItemStack target = this.menu.getTarget();
        if (target.isEmpty()) return;
        // A single page gets one larger drawing. A collection shows at most its first six pages,
        // stepped 16 pixels apart and drawn 14 pixels lower.
        if (Page.isPage(target)) {
            PageRenderer.drawPage(graphics, target, this.leftPos + TARGET_X + 4, this.topPos + TARGET_Y, 75f / 2, 50f);
        } else if (target.getItem() instanceof PageCollectionItem collection) {
            List<ItemStack> pages = collection.getPages(target);
            for (int i = 0; i < pages.size() && i < 6; i++) {
                PageRenderer.drawPage(graphics, pages.get(i), this.leftPos + TARGET_X + i * 16, this.topPos + TARGET_Y + 14, 30f / 2, 40f / 2);
            }
        }
    }

    private void renderInk(GuiGraphicsExtractor graphics) {
        int bx = this.leftPos + INK_X, by = this.topPos + INK_Y;
        graphics.fill(bx - 1, by - 1, bx + INK_W + 1, by + INK_H + 1, GuiStyle.GOLD);
        graphics.fill(bx, by, bx + INK_W, by + INK_H, GuiStyle.DARK);
        // Multiplying before dividing keeps integer precision, and the bar rises from the bottom.
        // For example, with a capacity of 100 and 50 ink the bar is 70 * 50 / 100 = 35 pixels.
        int filled = INK_H * this.menu.getInk() / WritingDeskBlockEntity.INK_CAPACITY;
        graphics.fill(bx, by + INK_H - filled, bx + INK_W, by + INK_H, 0xFF14141E);
    }

    private void renderExtraTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // No extra tooltips are shown while a stack is carried on the cursor.
        if (!this.menu.getCarried().isEmpty()) return;
        if (this.isHovering(INK_X, INK_Y, INK_W, INK_H, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.translatable(
                    "gui.worldsinink.writing_desk.ink", this.menu.getInk(), WritingDeskBlockEntity.INK_CAPACITY), mouseX, mouseY);
        } else if (this.hoveredSlot == null) {
            this.surface.renderTooltip(graphics, this.menu.getTab(this.selectedTab), mouseX, mouseY);
        }
    }

    /**
     * WritingDeskMenu.button packs the operation, the selected tab and the cell into one id for
     * the container button-click path. Nothing is sent without a game mode.
     */
    private void sendButton(int op, int index) {
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, WritingDeskMenu.button(op, this.selectedTab, index));
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x(), mouseY = event.y();
        int button = event.button();
        // page scroll arrows
        if (this.isHovering(TAB_X, TAB_Y - 20, 26, 16, mouseX, mouseY)) {
            this.menu.setTabPage(this.menu.getTabPage() - 1);
            return true;
        }
        if (this.isHovering(TAB_X + 30, TAB_Y - 20, 26, 16, mouseX, mouseY)) {
            this.menu.setTabPage(this.menu.getTabPage() + 1);
            return true;
        }
        // tab selection
        for (int i = 0; i < WritingDeskMenu.TABS_PER_PAGE; i++) {
            int index = this.menu.getTabPage() * WritingDeskMenu.TABS_PER_PAGE + i;
            if (index >= WritingDeskBlockEntity.TAB_COUNT) break;
            // Switching to a different tab resets the surface scroll so the new tab starts at the
            // top. Clicking the current tab keeps its scroll.
            if (this.isHovering(TAB_X, TAB_Y + i * TAB_STEP, TAB_W, TAB_H, mouseX, mouseY)) {
                if (index != this.selectedTab) {
                    this.selectedTab = index;
                    this.surface.resetScroll();
                }
                // The base class still sees the click, but its result is ignored because the tab
                // has consumed it.
                super.mouseClicked(event, doubleClick);
                return true;
            }
        }

        // Creative-style players with infinite materials get a flag that the surface uses when
        // deciding which action a click means.
        boolean creative = this.minecraft != null && this.minecraft.player != null && this.minecraft.player.hasInfiniteMaterials();
        // The surface picks the action from the tab contents, carried stack, button and shift
        // state, then calls back into these hooks.
        if (this.surface.mouseClicked(this.menu.getTab(this.selectedTab), mouseX, mouseY, button, this.menu.getCarried(), event.hasShiftDown(), creative, new PageSurface.Actions() {
            @Override
            public void place(int cell, boolean single) {
                sendButton(single ? WritingDeskMenu.PLACE_SINGLE : WritingDeskMenu.PLACE, cell);
            }

            @Override
            public void take(int cell, boolean single) {
                sendButton(single ? WritingDeskMenu.TAKE_SINGLE : WritingDeskMenu.TAKE, cell);
            }

            @Override
            public void copy(int cell) {
                sendButton(WritingDeskMenu.COPY, cell);
            }

            @Override
            public void reference(Identifier symbol, boolean copy) {
                // References carry an Identifier, which cannot fit in a button id, so they use
                // their own packet keyed by the container id.
                ClientPacketDistributor.sendToServer(new ModNetwork.SurfaceReference(WritingDeskScreen.this.menu.containerId, symbol, copy));
            }
        })) {
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling inside the surface goes first. Otherwise, scrolling over the strip left of the
        // notebook, at full height, turns tab pages.
        if (this.surface.mouseScrolled(this.menu.getTab(this.selectedTab), mouseX, mouseY, scrollY)) return true;
        if (this.isHovering(0, 0, SURFACE_X, this.imageHeight, mouseX, mouseY)) {
            // Scrolling up (positive scrollY) moves to an earlier page, and scrolling down moves
            // to a later one.
            this.menu.setTabPage(this.menu.getTabPage() - (int) Math.signum(scrollY));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While renaming, the box takes every key except Escape. canConsumeInput makes the screen
        // report the key as handled even when the box ignored it, so keys such as the inventory
        // key do not close the screen mid-typing.
        if (this.nameField.isFocused() && !event.isEscape()) {
            return this.nameField.keyPressed(event) || this.nameField.canConsumeInput();
        }
        // Otherwise the surface gets first chance at the key before the default container
        // handling, including closing on Escape.
        return this.surface.keyPressed(event) || super.keyPressed(event);
    }
}
