// Stand-in: a tree of config values built with comments and sections; each value starts at its default and is read from a config file, where a missing or refused value takes its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<String, String> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<String, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Reads every value from the config and writes the comments there; returns whether a missing or refused value was set to its default. */
    public boolean correct(CommentedConfig config) {
        // Returns only whether anything changed, where NeoForge's correct returns the number of
        // entries it corrected.
        boolean corrected = false;
        for (ConfigValue<?> value : values) corrected |= value.read(config);
        sectionComments.forEach(config::setComment);
        return corrected;
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String> sectionComments = new LinkedHashMap<>();
        private String comment = "";

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            path.addLast(section);
            if (!comment.isEmpty()) sectionComments.put(String.join(".", path), comment);
            comment = "";
            return this;
        }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + path.size() + " exist");
            for (int i = 0; i < count; i++) path.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        private String path(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), comment, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(name), comment, List.class, defaultValue) {
                @Override
                public boolean isValid(List<? extends T> value) {
                    return value != null && value.stream().allMatch(elementValidator);
                }
            });
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(new ArrayList<>(values), new LinkedHashMap<>(sectionComments));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final String comment;
        private final Class<?> type;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, String comment, Class<?> type, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.type = type;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /** Takes the config's value if it has this value's type and passes the check, else the default, which then replaces it there; returns whether it did. */
        @SuppressWarnings("unchecked")
        boolean read(CommentedConfig config) {
            Object read = config.get(path);
            boolean refused = !type.isInstance(read) || !isValid((T) read);
            value = refused ? defaultValue : (T) read;
            if (refused) config.set(path, defaultValue);
            if (!comment.isEmpty()) config.setComment(path, comment);
            return refused;
        }

        @Override
        public T get() {
            // Before read has run, this gives the default, where NeoForge throws if a value is
            // read before its config is loaded.
            return value;
        }

        public boolean isValid(T value) {
            return value != null;
        }

        /** Values that fail the spec's check are refused. */
        public void set(T value) {
            if (!isValid(value)) throw new IllegalArgumentException("Invalid value for " + path + ": " + value);
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, Boolean.class, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, String comment, int defaultValue, int min, int max) {
            super(path, comment, Integer.class, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean isValid(Integer value) {
            // An out-of-range number fails here, so read falls back to the default; NeoForge's
            // range check clamps it to the nearer bound instead.
            return value != null && value >= min && value <= max;
        }
    }
}
