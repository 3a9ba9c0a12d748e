// Stand-in: a string tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() { return 8; }

    @Override
    public Tag copy() { return this; }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public String toString() {
        // Does not escape quotes or backslashes inside the value, unlike the game's string tag.
        return '"' + value + '"';
    }
}
