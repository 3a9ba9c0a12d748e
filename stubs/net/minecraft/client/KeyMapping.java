// Stand-in: a key binding bound to one GLFW key.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;

public class KeyMapping {
    private final int key;

    public KeyMapping(String name, int key) {
        this.key = key;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == key;
    }
}
