// Stand-in: a one-line text field holding its value, typing at the end, with a change responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    /** Sets the text, cut to the maximum length, and tells the responder when it changed. */
    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (cut.equals(value)) return;
        value = cut;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setHint(Component hint) {
    }

    public void setTextColor(int color) {
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    protected void onClick(net.minecraft.client.input.MouseButtonEvent event) {
        setFocused(true);
    }

    /** Backspace removes the last character; other keys are left to the screen. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE) {
            if (!value.isEmpty()) setValue(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput() || Character.isISOControl(event.codepoint())) return false;
        if (value.length() < maxLength) setValue(value + Character.toString(event.codepoint()));
        return true;
    }
}
