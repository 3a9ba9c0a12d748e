// Stand-in: the text colour of a component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Holds only a colour, unlike Minecraft's Style, which also carries formatting and events.
 */
public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) {
        return new Style(rgb);
    }

    public Style withColor(ChatFormatting format) {
        return new Style(format.getColor());
    }
}
