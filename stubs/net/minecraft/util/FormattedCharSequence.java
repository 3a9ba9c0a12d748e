// Stand-in: a line of text laid out for drawing; holds the plain text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
