// Stand-in: one typed character, as a code point.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
