// Stand-in: a compound tag kept in a file, in the tag's binary form.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.annotation.Nullable;

public final class NbtIo {
    private NbtIo() {
    }

    /** The compound saved in the file, or null when there is no file. */
    @Nullable
    public static CompoundTag read(Path file) {
        try {
            return Files.exists(file) ? CompoundTag.fromBytes(Files.readAllBytes(file)) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(CompoundTag tag, Path file) {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, tag.toBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
