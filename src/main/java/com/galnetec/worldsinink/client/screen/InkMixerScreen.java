/*
 * Shows the ink mixer as a panel whose round basin is filled with an animated ink colour, and lets
 * the player pour the carried stack into it. A tick counter advanced in containerTick, plus the
 * partial tick, drives the animation, and getCycledColor turns the block entity's property weights
 * into one colour per frame by walking the weights in sorted order and blending each into the
 * next. Clicks inside a 30-pixel circle around the basin centre become container button clicks
 * when a stack is carried; everything else goes to normal slot handling.
 */
package com.galnetec.worldsinink.client.screen;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.blockentity.InkMixerBlockEntity;
import com.galnetec.worldsinink.client.gui.GuiStyle;
import com.galnetec.worldsinink.data.InkEffects;
import com.galnetec.worldsinink.menu.InkMixerMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

/** The ink mixer's GUI: a basin showing the mixed ink, and the player inventory below.
 *  Clicking inside the basin while carrying a stack hands it to the menu. */
public class InkMixerScreen extends AbstractContainerScreen<InkMixerMenu> {

    private static final Identifier TEXTURE =
            WorldsInInk.id("textures/gui/inkmixer.png");
    /** Squared basin radius. */
    private static final int BASIN_R2 = 30 * 30;
    /** Pixel centre of the basin interior on the panel (inside the rim). */
    private static final int BASIN_X = 88;
    private static final int BASIN_Y = 49;

    /**
     * Client ticks since the screen opened, used only for the ink animation.
     */
    private int ticks = 0;

    public InkMixerScreen(InkMixerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 181);
        // With a 181-pixel panel this puts the inventory label at y 87; the title is moved far off
        // the panel, and extractLabels draws only the inventory label anyway.
        this.inventoryLabelY = this.imageHeight - 94;
        this.titleLabelY = -1000;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int px = this.leftPos + 54;
        int py = this.topPos + 16;
        // Order matters: basin backdrop first, then the ink, then the full panel on top so the
        // panel art frames the ink.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, px, py, 179, 16, 66, 65, 256, 256);
        if (menu.hasInk()) renderInk(graphics, px, py, 66, 65);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);
    }

    /** Fills the basin with a colour that cycles through the mixture's properties. */
    private void renderInk(GuiGraphicsExtractor graphics, int left, int top, int width, int height) {
        // Dark base fill, shown alone when the mixture has no colour.
        graphics.fill(left, top, left + width, top + height, 0xFF0B0B14);
        InkMixerBlockEntity mixer = menu.getBlockEntity();
        if (mixer == null) return;
        // One unit of property weight lasts 60 ticks, so a full cycle takes 60 times the summed
        // weights.
        float cycle = (ticks + minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false)) / 60f;
        int color = getCycledColor(mixer.getInkProperties(), cycle);
        // A negative value means no colour could be chosen, leaving only the dark fill.
        if (color < 0) return;
        // The same RGB is drawn faint at the top (alpha 0x40) and denser at the bottom (alpha
        // 0xB0).
        graphics.fillGradient(left, top, left + width, top + height, 0x40000000 | color, 0xB0000000 | color);
    }

    /** The colour cycling once around the properties, each getting its share of the cycle
     *  according to its weight, blending into the next. */
    private static int getCycledColor(Map<String, Float> properties, float cycle) {
        List<String> keys = new ArrayList<>(properties.keySet());
        // Sorting fixes the order, so the cycle does not jump between frames whatever order the
        // map returns its keys in.
        Collections.sort(keys);
        float total = 0;
        for (String key : keys) total += properties.get(key);
        if (keys.isEmpty() || total <= 0f) return -1;
        // For weights a=1 and b=3 and cycle 5.5, remaining is 1.5; a does not claim it, leaving
        // 0.5 for b, which blends toward a (its wrap-around neighbour) by 0.5/3 ≈ 0.17.
        float remaining = cycle % total;
        for (int i = 0; i < keys.size(); i++) {
            float weight = properties.get(keys.get(i));
            if (remaining < weight) {
                int color = InkEffects.getPropertyColor(keys.get(i));
                int next = InkEffects.getPropertyColor(keys.get((i + 1) % keys.size()));
                return lerpColor(color, next, remaining / weight);
            }
            remaining -= weight;
        }
        // Used only if no weight claims the remainder in the loop above.
        return InkEffects.getPropertyColor(keys.get(0));
    }

    private static int lerpColor(int a, int b, float amount) {
        // Each channel is interpolated on its own and the result has no alpha bits; 0xFF0000 to
        // 0x0000FF at 0.5 gives 0x7F007F, since 127.5 truncates to 127.
        int r = (int) Mth.lerp(amount, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.lerp(amount, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = (int) Mth.lerp(amount, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | bl;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Offsets from the basin centre at leftPos+88, topPos+49; a click 12 right and 11 down
        // gives 144 + 121 = 265, under the 900 limit, so it counts as inside.
        double dx = mouseX - BASIN_X - this.leftPos;
        double dy = mouseY - BASIN_Y - this.topPos;
        if (dx * dx + dy * dy < BASIN_R2) {
            // With an empty cursor the basin area behaves like any other part of the panel.
            if (!menu.getCarried().isEmpty() && minecraft != null && minecraft.gameMode != null) {
                // Mouse button 1 (right) sends button id 1; any other button sends 0.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button == GLFW.GLFW_MOUSE_BUTTON_RIGHT ? InkMixerMenu.BUTTON_ADD_ONE : InkMixerMenu.BUTTON_ADD_ALL);
                return true;
            }
            return super.mouseClicked(event, doubleClick);
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, GuiStyle.TEXT, false);
    }
}
