// Stand-in for the host (Forge): a config's keys, defaults, comments and checks, loaded from a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedConfig config;
    private Path file;
    private byte[] written;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
        values.forEach(value -> value.spec = this);
    }

    /** Loads the file; a missing, mistyped or invalid value is corrected, and the file is written back. */
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig fileConfig = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().build()) {
            fileConfig.load();
            for (ConfigValue<?> value : values) {
                fileConfig.set(value.path, value.correct(fileConfig.get(value.path)));
            }
            comments.forEach(fileConfig::setComment);
            // The file is written back on every load, whereas Forge saves it only when some value
            // needed correcting.
            fileConfig.save();
            config = fileConfig;
        }
        this.file = file;
        written = Files.readAllBytes(file);
    }

    /** Loads the file again when it changed on disk since it was last loaded or written, as Forge's watcher does. */
    public void loadIfChanged() throws IOException {
        if (Files.exists(file) && !Arrays.equals(Files.readAllBytes(file), written)) load(file);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        /** Attaches to the next value or section defined. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            takeComment(List.copyOf(currentPath));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, defaultValue.getClass()::isInstance));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                             Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue, elementValidator) {
                /** Keeps the valid entries; the default only when the value is not a list or none is left. */
                @Override
                Object correct(Object value) {
                    List<?> valid = value instanceof List<?> list ? list.stream().filter(elementValidator).toList() : List.of();
                    return valid.isEmpty() ? defaultValue : valid;
                }
            });
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T configObject = consumer.apply(this);
            return Pair.of(configObject, new ForgeConfigSpec(values, comments));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            takeComment(path);
            return path;
        }

        private void takeComment(List<String> path) {
            if (comment != null) comments.put(path, comment);
            comment = null;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /** The value itself when valid, else the default. */
        Object correct(Object value) {
            return validator.test(value) ? value : defaultValue;
        }

        /** The value in the loaded file. */
        public T get() {
            if (spec.config == null) {
                throw new IllegalStateException("Cannot get config value " + path + " before the config is loaded");
            }
            return spec.config.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, value -> value instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            // An out-of-range integer falls back to the default here, whereas Forge clamps it to
            // the nearest bound.
            super(path, defaultValue, value -> value instanceof Integer i && i >= min && i <= max);
        }
    }
}
