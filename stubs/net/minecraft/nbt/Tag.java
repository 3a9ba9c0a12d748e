// Stand-in: a saved value (number, string, list or compound) with a binary form for the network.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 8 -> StringTag.valueOf(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            default -> PrimitiveTag.read(id, in);
        };
    }
}
