package com.galnetec.worldsinink.client.screen;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.client.gui.GuiStyle;
import com.galnetec.worldsinink.menu.ShelfMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * The bookcase and potion shelf GUI: the shelf's slot grid above the player inventory. Both share
 * this class, as they share ShelfMenu; each factory picks the panel art that matches its grid.
 * Every click is a plain slot click.
 */
public class ShelfScreen extends AbstractContainerScreen<ShelfMenu> {

    private static final Identifier BOOKCASE = WorldsInInk.id("textures/gui/bookcase.png");
    private static final Identifier POTION_SHELF = WorldsInInk.id("textures/gui/potionshelf.png");

    private final Identifier texture;

    private ShelfScreen(ShelfMenu menu, Inventory inventory, Component title, Identifier texture) {
        // The standard 176x166 panel: ShelfMenu puts the player inventory at y 84 and the hotbar
        // at y 142, so the inventory label sits at 166 - 94 = 72.
        super(menu, inventory, title, 176, 166);
        this.texture = texture;
    }

    /** The 8x2 book grid. */
    public static ShelfScreen bookcase(ShelfMenu menu, Inventory inventory, Component title) {
        return new ShelfScreen(menu, inventory, title, BOOKCASE);
    }

    /** The 4x3 bottle grid. */
    public static ShelfScreen potionShelf(ShelfMenu menu, Inventory inventory, Component title) {
        return new ShelfScreen(menu, inventory, title, POTION_SHELF);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, this.texture, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The shelf's name and the inventory label, in the mod's gold.
        graphics.text(this.font, this.title, this.titleLabelX, this.titleLabelY, GuiStyle.TEXT, false);
        graphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, GuiStyle.TEXT, false);
    }
}
