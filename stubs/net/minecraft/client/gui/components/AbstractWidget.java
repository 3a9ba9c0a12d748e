// Stand-in: a GUI widget with a box, visibility and focus that takes clicks and keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    public boolean visible = true;
    public boolean active = true;
    private boolean focused;

    /**
     * The message is dropped here, while the game keeps it as the widget's text.
     */
    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && active && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A click inside takes the focus; the stand-in draws nothing. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any mouse button counts here; the game's widgets take only accepted buttons and play a
        // click sound.
        if (!isMouseOver(event.x(), event.y())) return false;
        onClick(event);
        return true;
    }

    protected void onClick(MouseButtonEvent event) {
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(CharacterEvent event) {
        return false;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }
}
