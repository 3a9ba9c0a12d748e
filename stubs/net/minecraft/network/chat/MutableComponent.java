// Stand-in: a literal or translatable text with arguments, a style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> f) {
        return setStyle(f.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        // Each format only swaps in its colour, since this stub's style holds nothing else,
        // whereas the game's style also records bold, italic and the other non-colour formats.
        for (ChatFormatting f : formats) style = style.withColor(f);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : Language.format(key, args));
        for (Component part : siblings) sb.append(part.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && siblings.equals(c.siblings) && style.equals(c.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
