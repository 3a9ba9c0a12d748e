// Stand-in: a text that a command error or feedback carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
