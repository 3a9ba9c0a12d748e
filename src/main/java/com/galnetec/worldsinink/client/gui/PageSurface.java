package com.galnetec.worldsinink.client.gui;

import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.page.SurfaceLayout;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * A scrolling, searchable grid of collected pages. Owns the search box, the A-Z/ALL toggles, scrolling,
 * rendering, hover tooltips and click dispatch. Clicks are reported as {@link Actions} callbacks so the
 * screen can apply changes back to whichever item the panel is bound to.
 */
public class PageSurface {

    /** Grid cell dimensions. */
    public static final int CELL_W = 30;
    /**
     * Pages are drawn 26x34 inside each cell, which leaves a 4-pixel gutter that getCellAt treats
     * as no cell.
     */
    public static final int CELL_H = 38;

    public static final int CONTROL_H = 14;

    private static final int TOGGLE_W = 20;

    /**
     * Mouse button ids compared against the button argument of mouseClicked.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /** Grid sort order, shared by every open panel. Defaults to A-Z. */
    private static boolean sortAlphabetical = true;

    /** Whether all pages are shown in the grid. Defaults to off. */
    private static boolean showAll = false;

    /** Grid interactions the surface can't perform itself. {@code one} is set for the {@link #RIGHT} button.
     * {@code shift} is the quick-move flag. */
    public interface Actions {
        void place(int index, boolean one);

        void take(int index, boolean shift);

        /** Copy the page at {@code index} onto the cursor. Optional — no-op by default. */
        default void copy(int index) {
        }

        void reference(Identifier symbol, boolean one);
    }

    private final Font font;
    private final int columns;
    private final int rows;

    private int gridX;
    private int gridY;
    private int controlsX;
    private int controlsY;
    private int controlsW;
    private int scrollX;

    private EditBox searchBox;
    /**
     * Kept outside the box so that a fresh layout() call restores the current query.
     */
    private String search = "";

    /**
     * Offset in whole rows, not pixels. Kept within 0..totalRows-rows by clampScroll.
     */
    private int scroll = 0;

    // Cached layout, rebuilt only when the holder, search term or toggles change.
    private ItemStack cachedHolder = ItemStack.EMPTY;
    private String cachedSearch = "";
    private boolean cachedSort;
    private boolean cachedAll;
    private List<SurfaceLayout.Cell> cells = List.of();

    public PageSurface(Font font, int columns, int rows) {
        this.font = font;
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Positions the controls and returns the search box, which the screen must register as a renderable
     * widget and include in its widget traversal.
     */
    public EditBox layout(int gridX, int gridY, int controlsX, int controlsY, int controlsW) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.controlsX = controlsX;
        this.controlsY = controlsY;
        this.controlsW = controlsW;
        this.scrollX = gridX + columns * CELL_W + 2;

        // The search box starts 2 pixels after the second toggle and fills the rest of controlsW.
        int searchX = controlsX + TOGGLE_W * 2 + 4;
        searchBox = new EditBox(font, searchX, controlsY, controlsX + controlsW - searchX, CONTROL_H,
                Component.translatable("gui.worldsinink.surface.search"));
        searchBox.setHint(Component.translatable("gui.worldsinink.surface.search")
                .withStyle(s -> s.withColor(0xFF808080)));
        searchBox.setMaxLength(50);
        searchBox.setValue(search);
        // A new query restarts at the first row.
        searchBox.setResponder(text -> {
            search = text;
            scroll = 0;
        });
        return searchBox;
    }

    public EditBox getSearchBox() {
        return searchBox;
    }

    /** Resets the scroll to the top. */
    public void resetScroll() {
        scroll = 0;
    }

    /** The arranged cell order for {@code holder} — what clicks and placements operate on. */
    public List<SurfaceLayout.Cell> getCells(ItemStack holder) {
        // Count is compared separately because isSameItemSameComponents ignores stack size.
        if (!ItemStack.isSameItemSameComponents(holder, cachedHolder) || holder.getCount() != cachedHolder.getCount()
                || !search.equals(cachedSearch) || sortAlphabetical != cachedSort || showAll != cachedAll) {
            // Stored as a copy. If the panel's own stack were kept and then changed in place, it
            // would still equal itself and the layout would never rebuild.
            cachedHolder = holder.copy();
            cachedSearch = search;
            cachedSort = sortAlphabetical;
            cachedAll = showAll;
            cells = SurfaceLayout.arrange(holder, search, sortAlphabetical, showAll);
        }
        return cells;
    }

    public void render(GuiGraphicsExtractor graphics, ItemStack holder, int mouseX, int mouseY) {
        renderToggle(graphics, controlsX, "A-Z", sortAlphabetical, mouseX, mouseY);
        renderToggle(graphics, controlsX + TOGGLE_W + 2, "ALL", showAll, mouseX, mouseY);

        List<SurfaceLayout.Cell> cells = getCells(holder);
        // Clamped on every frame, because the holder may have lost pages since the last scroll.
        clampScroll(cells.size());

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                // Once one row runs out, every later row has higher indices and also stops at
                // once.
                int index = (scroll + row) * columns + col;
                if (index >= cells.size()) {
                    break;
                }
                int x = gridX + col * CELL_W;
                int y = gridY + row * CELL_H;
                SurfaceLayout.Cell cell = cells.get(index);
                PageRenderer.drawPage(graphics, cell.page(), x, y, PageRenderer.WIDTH - 4, PageRenderer.HEIGHT - 6);
                if (cell.isReference()) {
                    // Referenced pages get a tinted overlay.
                    graphics.fill(x, y, x + CELL_W - 4, y + CELL_H - 4, 0xA0D8C79E);
                } else if (cell.page().getCount() > 1) {
                    String count = Integer.toString(cell.page().getCount());
                    graphics.text(font, count, x + CELL_W - 4 - font.width(count), y + CELL_H - 12, 0xFFFFFFFF, true);
                }
            }
        }

        // Scrollbar
        int totalRows = (cells.size() + columns - 1) / columns;
        if (totalRows > rows) {
            int trackHeight = rows * CELL_H - 4;
            graphics.fill(scrollX, gridY, scrollX + 4, gridY + trackHeight, 0x40000000);
            // The thumb is proportional, with a minimum of 8 pixels. With 3 rows, the track is
            // 110; with 6 total rows, the thumb is 55 and moves 55*scroll/3.
            int thumbHeight = Math.max(8, trackHeight * rows / totalRows);
            // The divisor is at least 1, because this only runs when totalRows > rows.
            int thumbY = (trackHeight - thumbHeight) * scroll / (totalRows - rows);
            graphics.fill(scrollX, gridY + thumbY, scrollX + 4, gridY + thumbY + thumbHeight, 0xFF6B5B3B);
        }

        // Hovered cell
        int hovered = getCellAt(mouseX, mouseY);
        // getCellAt can return an index past the last cell when it is over an empty slot.
        if (hovered >= 0 && hovered < cells.size()) {
            int x = gridX + (hovered % columns) * CELL_W;
            // Converts the absolute index back to its visible row.
            int y = gridY + (hovered / columns - scroll) * CELL_H;
            graphics.fill(x - 1, y - 1, x + CELL_W - 3, y + CELL_H - 3, 0x30FFFFFF);
        }
    }

    private void renderToggle(GuiGraphicsExtractor graphics, int x, String label, boolean on, int mouseX, int mouseY) {
        boolean hover = inRect(mouseX, mouseY, x, controlsY, TOGGLE_W, CONTROL_H);
        // Border, then the face inset by one pixel.
        graphics.fill(x, controlsY, x + TOGGLE_W, controlsY + CONTROL_H, GuiStyle.GOLD);
        graphics.fill(x + 1, controlsY + 1, x + TOGGLE_W - 1, controlsY + CONTROL_H - 1,
                on ? GuiStyle.ACTIVE : (hover ? GuiStyle.PANEL_LIGHT : GuiStyle.PANEL));
        graphics.text(font, label, x + (TOGGLE_W - font.width(label)) / 2 + 1, controlsY + 3, GuiStyle.TEXT, false);
    }

    public boolean renderTooltip(GuiGraphicsExtractor graphics, ItemStack holder, int mouseX, int mouseY) {
        // Returns whether a tooltip was set. The toggles are checked before the grid.
        if (inRect(mouseX, mouseY, controlsX, controlsY, TOGGLE_W, CONTROL_H)) {
            graphics.setTooltipForNextFrame(font, Component.translatable("gui.worldsinink.surface.sort"), mouseX, mouseY);
            return true;
        }
        if (inRect(mouseX, mouseY, controlsX + TOGGLE_W + 2, controlsY, TOGGLE_W, CONTROL_H)) {
            graphics.setTooltipForNextFrame(font, Component.translatable("gui.worldsinink.surface.all"), mouseX, mouseY);
            return true;
        }
        List<SurfaceLayout.Cell> cells = getCells(holder);
        int hovered = getCellAt(mouseX, mouseY);
        if (hovered >= 0 && hovered < cells.size() && !cells.get(hovered).page().isEmpty()) {
            graphics.setTooltipForNextFrame(font, cells.get(hovered).page(), mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** Whether the grid viewport is under the cursor. */
    public boolean isOver(double mouseX, double mouseY) {
        // Adds a 4-pixel margin above and to the left. The extra width reaches the end of the
        // scrollbar at scrollX + 4.
        return inRect(mouseX, mouseY, gridX - 4, gridY - 4, columns * CELL_W + 10, rows * CELL_H + 4);
    }

    public boolean mouseClicked(ItemStack holder, double mouseX, double mouseY, int button, ItemStack carried, boolean shift, boolean creative, Actions actions) {
        if (inRect(mouseX, mouseY, controlsX, controlsY, TOGGLE_W, CONTROL_H)) {
            // Only the order changes. getCells sees the new flag and rearranges on the next call.
            sortAlphabetical = !sortAlphabetical;
            return true;
        }
        if (inRect(mouseX, mouseY, controlsX + TOGGLE_W + 2, controlsY, TOGGLE_W, CONTROL_H)) {
            // Showing all pages changes how many cells there are, so scrolling restarts at the
            // top.
            showAll = !showAll;
            scroll = 0;
            return true;
        }
        // The toggles lie outside the grid, so they are tested before this bounds check.
        if (!isOver(mouseX, mouseY)) {
            return false;
        }
        if (holder.isEmpty()) {
            // Swallow clicks on the empty panel.
            return true;
        }

        List<SurfaceLayout.Cell> cells = getCells(holder);
        int hovered = getCellAt(mouseX, mouseY);
        SurfaceLayout.Cell cell = hovered >= 0 && hovered < cells.size() ? cells.get(hovered) : null;
        if (!carried.isEmpty()) {
            // Place the carried page at the hovered cell, or at the end of the stored pages.
            int placeIndex = cell != null && !cell.isReference() ? cell.index() : PageCollectionItem.readPages(holder).size();
            actions.place(placeIndex, button == RIGHT);
        } else if (cell != null && !cell.page().isEmpty()) {
            if (cell.isReference()) {
                // Only creative can pull in a referenced page.
                Identifier symbol = Page.getSymbol(cell.page());
                // A reference page without a symbol is ignored.
                if (creative && symbol != null) {
                    actions.reference(symbol, button == RIGHT);
                }
            } else if (button == LEFT) {
                actions.take(cell.index(), shift);
            } else if (button == RIGHT) {
                // Duplicates the page onto the cursor; the original stays in the panel.
                actions.copy(cell.index());
            }
        }
        // Any click inside the grid is consumed, even one that triggered no action.
        return true;
    }

    public boolean mouseScrolled(ItemStack holder, double mouseX, double mouseY, double scrollY) {
        if (!isOver(mouseX, mouseY)) {
            return false;
        }
        // Moves one row per event whatever the wheel delta. Scrolling up, with a positive delta,
        // moves toward the top.
        scroll -= (int) Math.signum(scrollY);
        clampScroll(getCells(holder).size());
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        // Captures all keyboard input while the search box is focused, so typing a query can't trigger the GUI's other keybinds.
        if (searchBox != null && searchBox.isFocused() && !event.isEscape()) {
            // Escape is let through so the screen can still close.
            return searchBox.keyPressed(event) || searchBox.canConsumeInput();
        }
        return false;
    }

    private void clampScroll(int count) {
        int totalRows = (count + columns - 1) / columns;
        // The upper bound stays at 0 when every row fits.
        scroll = Mth.clamp(scroll, 0, Math.max(0, totalRows - rows));
    }

    private int getCellAt(double mouseX, double mouseY) {
        double relX = mouseX - gridX;
        double relY = mouseY - gridY;
        // Needed because the int cast truncates toward zero, so -0.5 would otherwise land in
        // column 0.
        if (relX < 0 || relY < 0) {
            return -1;
        }
        int col = (int) (relX / CELL_W);
        int row = (int) (relY / CELL_H);
        // A point inside the gutter, more than 26 x or 34 y into its cell, belongs to no cell.
        if (col >= columns || row >= rows || relX % CELL_W > PageRenderer.WIDTH - 4 || relY % CELL_H > PageRenderer.HEIGHT - 6) {
            return -1;
        }
        // The result is not bounded by the cell count, so callers check it against cells.size().
        return (scroll + row) * columns + col;
    }

    private static boolean inRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Half-open on the right and bottom edges, so adjacent controls never both match.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
