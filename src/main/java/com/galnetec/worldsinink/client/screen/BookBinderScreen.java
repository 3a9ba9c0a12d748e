package com.galnetec.worldsinink.client.screen;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.blockentity.BookBinderBlockEntity;
import com.galnetec.worldsinink.client.gui.GuiStyle;
import com.galnetec.worldsinink.client.gui.PageRenderer;
import com.galnetec.worldsinink.menu.BookBinderMenu;
import com.galnetec.worldsinink.network.ModNetwork;
import com.galnetec.worldsinink.page.Page;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * The book binder screen: a name field at the top, a scrollable strip of the bound pages, and
 * clicks on the strip that take the hovered page or insert the carried one at the hovered slot.
 * A tooltip explains an empty panel slot.
 */
public class BookBinderScreen extends AbstractContainerScreen<BookBinderMenu> {
    private static final Identifier TEXTURE = WorldsInInk.id("textures/gui/pagebinder.png");
    /** Shown over the panel slot while the first page is not a link panel. */
    private static final List<Component> PANEL_TOOLTIP = List.of(
            Component.translatable("gui.worldsinink.book_binder.missing_panel"),
            Component.translatable("gui.worldsinink.book_binder.missing_panel.hint"));

    private static final int STRIP_X = 7;
    private static final int STRIP_Y = 45;
    private static final int STRIP_W = 162;
    private static final int STRIP_H = 40;
    /** An item icon plus a slot's gap between, in panel pixels. */
    private static final int CELL = 20;

    private EditBox nameField;
    private int scroll = 0;

    public BookBinderScreen(BookBinderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 181);
        // Places the inventory label 94 pixels above the bottom of the 181-pixel panel.
        this.inventoryLabelY = this.imageHeight - 94;
        // Hide the title.
        this.titleLabelY = -1000;
    }

    @Override
    protected void init() {
        super.init();
        this.nameField = new EditBox(this.font, this.leftPos + 8, this.topPos + 10, this.imageWidth - 62, 12,
                Component.translatable("gui.worldsinink.book_binder.name"));
        this.nameField.setMaxLength(BookBinderBlockEntity.MAX_TITLE_LENGTH);
        this.nameField.setHint(Component.translatable("gui.worldsinink.book_binder.name")
                .withStyle(style -> style.withColor(0xFF808080)));
        // The value is set before the responder is attached, so filling in the menu's title sends
        // nothing to the server.
        this.nameField.setValue(this.menu.getPendingTitle());
        this.nameField.setResponder(this::onNameChanged);
        this.addRenderableWidget(this.nameField);
    }

    private void onNameChanged(String text) {
        // containerTick's setValue also calls this responder with the menu's title, and this
        // return keeps that from sending the title back.
        if (text.equals(this.menu.getPendingTitle())) {
            return; // programmatic sync, not user edit
        }
        // The menu is updated locally before sending, so the field and menu agree and the next
        // tick's sync leaves the field as it is.
        this.menu.setTitle(text);
        ClientPacketDistributor.sendToServer(new ModNetwork.SetBinderTitle(this.menu.containerId, text));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Red while the name is blank.
        boolean warn = this.nameField.getValue().isEmpty();
        this.nameField.setTextColor(warn ? 0xFFFF5555 : 0xFFE0E0E0);
        // Follow the menu's title, unless the player is typing — then leave their edit alone.
        if (!this.nameField.isFocused() && !this.nameField.getValue().equals(this.menu.getPendingTitle())) {
            this.nameField.setValue(this.menu.getPendingTitle());
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        renderStripTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);

        // The strip's inset: a one-pixel frame around a dark fill.
        int x0 = this.leftPos + STRIP_X;
        int y0 = this.topPos + STRIP_Y;
        graphics.fill(x0, y0, x0 + STRIP_W, y0 + STRIP_H, GuiStyle.GOLD);
        graphics.fill(x0 + 1, y0 + 1, x0 + STRIP_W - 1, y0 + STRIP_H - 1, GuiStyle.DARK);

        List<ItemStack> pages = this.menu.getPageList();
        // The page count can change between frames, for example after a take, so the scroll is
        // clamped before any slot positions are computed.
        clampScroll(pages.size());
        // Clipping to the inner fill hides icons scrolled partly past the frame.
        graphics.enableScissor(x0 + 1, y0 + 1, x0 + STRIP_W - 1, y0 + STRIP_H - 1);
        for (int i = 0; i < pages.size(); i++) {
            // With scroll 2, page 2 starts at x0 + 2 and pages 0 and 1 fall to the left.
            int px = x0 + 2 + (i - this.scroll) * CELL;
            // Every later page lies further right, so the loop can stop here.
            if (px > x0 + STRIP_W) {
                break;
            }
            // Skips cells that lie wholly left of the strip.
            if (px + CELL >= x0) {
                // Vertically centred: (40 − 24) / 2 = 8.
                PageRenderer.drawPage(graphics, pages.get(i), px + 1, y0 + 8, 18, 24);
            }
        }
        // Insert-point marker while carrying something.
        int hover = getInsertIndex(mouseX, mouseY, pages.size());
        if (hover >= 0 && !this.menu.getCarried().isEmpty()) {
            int lx = x0 + 2 + (hover - this.scroll) * CELL; // the slot boundary's x
            graphics.fill(lx - 1, y0 + 4, lx + 1, y0 + STRIP_H - 4, GuiStyle.GOLD_LIGHT);
        }
        graphics.disableScissor();

        // Pulsing red hint over the panel slot while the first page is not a link panel.
        if (pages.isEmpty() || !Page.isLinkPanel(pages.get(0))) {
            // A triangle wave with a 4-second period. Raw alpha climbs 0→1 over 2 s and falls
            // back, then is lifted to 0.3–1; at 1000 ms it is 0.5 + 0.3 = 0.8.
            float alpha = (System.currentTimeMillis() % 4000) / 2000f;
            if (alpha > 1) {
                alpha = 2 - alpha;
            }
            alpha = Math.min(1, alpha + 0.3f);
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, this.leftPos + 27, this.topPos + 26, 176, 0, 18, 18, 30, 40, 256, 256,
                    ARGB.colorFromFloat(alpha, 1F, 0.5F, 0.5F));
        }
    }

    /** The missing-panel tooltip over the panel slot, otherwise the hovered page's tooltip. */
    private void renderStripTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (!this.menu.getCarried().isEmpty()) {
            return; // no tooltips while carrying an item
        }
        List<ItemStack> pages = this.menu.getPageList();
        // Same condition and same 27,26 18×18 area as the pulsing hint, so the tooltip matches
        // what is drawn.
        if ((pages.isEmpty() || !Page.isLinkPanel(pages.get(0)))
                && isHovering(27, 26, 18, 18, mouseX, mouseY)) {
            graphics.setComponentTooltipForNextFrame(this.font, PANEL_TOOLTIP, mouseX, mouseY);
            return;
        }
        int index = getPageIndex(mouseX, mouseY, pages.size());
        if (index >= 0) {
            graphics.setTooltipForNextFrame(this.font, pages.get(index), mouseX, mouseY);
        }
    }

    /** The scroll is whole slots; keep it inside the (pageCount + 1 insert points) row. */
    private void clampScroll(int size) {
        // With 10 pages there are 11 insert points, and the scroll runs 0–4.
        int visible = 7;
        this.scroll = Mth.clamp(this.scroll, 0, Math.max(0, size + 1 - visible));
    }

    /** Whether the point is over the strip as a whole (gaps between icons included). */
    private boolean inStrip(double mouseX, double mouseY) {
        return isHovering(STRIP_X, STRIP_Y, STRIP_W, STRIP_H, mouseX, mouseY);
    }

    /** The page under the cursor, or -1. Only strip position decides, never the carried item. */
    private int getPageIndex(double mouseX, double mouseY, int size) {
        if (!inStrip(mouseX, mouseY)) {
            return -1;
        }
        // The cast truncates toward zero, so the 2-pixel margin before the first icon (offset
        // −2..−1, i.e. −0.1 slots) still maps to page 0.
        int index = (int) ((mouseX - this.leftPos - STRIP_X - 2) / CELL) + this.scroll;
        return index >= 0 && index < size ? index : -1;
    }

    /** The slot point nearest the cursor, 0..size — clamped so drops at the extremes stay legal. */
    private int getInsertIndex(double mouseX, double mouseY, int size) {
        if (!inStrip(mouseX, mouseY)) {
            return -1;
        }
        // Rounding picks the nearest boundary: an offset of 29 px gives 1.45 → 1, and 31 px gives
        // 1.55 → 2.
        int index = (int) Math.round((mouseX - this.leftPos - STRIP_X - 2) / CELL) + this.scroll;
        return Mth.clamp(index, 0, size);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Any click inside the strip is consumed, even when no page is under it, so it never
        // reaches the slots behind.
        if (inStrip(mouseX, mouseY) && this.minecraft != null && this.minecraft.gameMode != null) {
            List<ItemStack> pages = this.menu.getPageList();
            if (!this.menu.getCarried().isEmpty()) {
                // Drop the carried item at the hovered slot.
                int index = getInsertIndex(mouseX, mouseY, pages.size());
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, BookBinderMenu.insertButton(index, button == GLFW.GLFW_MOUSE_BUTTON_RIGHT));
            } else {
                // Withdraw the hovered page.
                int index = getPageIndex(mouseX, mouseY, pages.size());
                if (index >= 0) {
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, BookBinderMenu.takeButton(index));
                }
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (inStrip(mouseX, mouseY)) {
            // Moves one slot per wheel event whatever the magnitude; a positive scrollY moves
            // toward the first page.
            this.scroll -= (int) Math.signum(scrollY);
            clampScroll(this.menu.getPageList().size());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Keys go to the focused name field before the container's inventory and hotbar
        // bindings, so typing doesn't trigger them. Esc still reaches the screen.
        if (this.nameField.isFocused() && !event.isEscape()) {
            // Also swallows keys the field did not handle while it can take input, so they never
            // reach the container's bindings.
            return this.nameField.keyPressed(event) || this.nameField.canConsumeInput();
        }
        return super.keyPressed(event);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Only the player-inventory label; the title is hidden.
        graphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, GuiStyle.TEXT, false);
    }
}
