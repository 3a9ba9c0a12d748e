// Stand-in: measures text plainly, 6 px per character and 9 px per line.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH }
}
