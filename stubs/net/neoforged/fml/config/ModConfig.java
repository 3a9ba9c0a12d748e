// Stand-in: a config spec registered by a mod for one side, read from its file <modid>-<type>.toml with NightConfig.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.fileName = container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    /** Reads the spec's values from the folder's file; a missing file is written with the defaults and comments, one with refused values is corrected. */
    public void load(Path folder) {
        Path file = folder.resolve(fileName);
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build()) {
            boolean missing = Files.notExists(file);
            Files.createDirectories(folder);
            config.load();
            if (spec.correct(config) || missing) config.save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
