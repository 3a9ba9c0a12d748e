// Stand-in: a list of tags with defaulting reads by index.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    private Tag at(int i) {
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    public String getStringOr(int i, String fallback) {
        return at(i) instanceof StringTag s ? s.value() : fallback;
    }

    public int getIntOr(int i, int fallback) {
        return at(i) instanceof PrimitiveTag p && p.number() != null ? p.number().intValue() : fallback;
    }

    public CompoundTag getCompoundOrEmpty(int i) {
        return at(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getListOrEmpty(int i) {
        return at(i) instanceof ListTag l ? l : new ListTag();
    }

    @Override
    public byte getId() { return 9; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // Writes a count and then a type id before every element, whereas the game's list writes
        // one element type id, then the count, then bare payloads.
        out.writeInt(list.size());
        for (Tag t : list) {
            out.writeByte(t.getId());
            t.write(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag tag = new ListTag();
        for (int n = in.readInt(); n > 0; n--) tag.add(Tag.read(in.readByte(), in));
        return tag;
    }
}
