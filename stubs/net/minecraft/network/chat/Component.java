// Stand-in: chat text; renders English from the lang files on the classpath.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends com.mojang.brigadier.Message {
    String getString();

    default FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(getString());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
