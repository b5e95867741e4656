// Stand-in for NeoForge's config spec, backed by a night-config TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModConfigSpec");
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public List<ConfigValue<?>> getValues() { return values; }

    public boolean isLoaded() { return loaded; }

    @Override
    public void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = TomlFormat.instance().createParser().parse(reader);
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Config file {} could not be read, rewriting it with defaults: {}", file, e.toString());
            }
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        boolean changed = read == null;
        for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
            if (out.get(e.getKey()) == null) out.set(e.getKey(), out.createSubConfig());
            if (e.getValue() != null) out.setComment(e.getKey(), e.getValue());
        }
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            Object accepted = raw == null ? null : value.accept(raw);
            if (accepted == null) {
                if (read != null) LOGGER.warn("Config {}: {} is missing or invalid, using default", file, String.join(".", value.path));
                accepted = value.defaultValue;
                changed = true;
            }
            value.setLoaded(accepted);
            out.set(value.path, accepted instanceof Enum<?> e ? e.name() : accepted);
            String comment = value.fileComment();
            if (comment != null) out.setComment(value.path, comment);
        }
        loaded = true;
        if (changed) {
            try {
                Files.createDirectories(file.toAbsolutePath().getParent());
                try (Writer writer = Files.newBufferedWriter(file)) {
                    TomlFormat.instance().createWriter().write(out, writer);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void resetToDefaults() {
        values.forEach(ConfigValue::clear);
        loaded = false;
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sections = new LinkedHashMap<>();
        private String[] comment;
        private String translation;

        public Builder comment(String... lines) {
            this.comment = lines;
            return this;
        }

        /**
         * The key is dropped at the next push or define in this stub, whereas NeoForge keeps it
         * for its configuration screen.
         */
        public Builder translation(String key) {
            this.translation = key;
            return this;
        }

        public Builder push(String path) {
            return push(List.of(path.split("\\.")));
        }

        public Builder push(List<String> path) {
            for (String part : path) {
                current.add(part);
                List<String> key = List.copyOf(current);
                String text = comment == null ? null : String.join("\n", comment);
                if (!sections.containsKey(key) || sections.get(key) == null) sections.put(key, text);
                comment = null;
            }
            translation = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalArgumentException("Attempted to pop " + count + " levels, only " + current.size() + " pushed");
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.path.equals(value.path)) throw new IllegalArgumentException("Duplicate config key " + String.join(".", value.path));
            }
            value.comment = comment == null ? null : String.join("\n", comment);
            comment = null;
            translation = null;
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(current);
            p.addAll(List.of(name.split("\\.")));
            return List.copyOf(p);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), defaultValue, o -> validator.test(o) ? o : null));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(path(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(path(name), defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(name), defaultValue, o -> {
                if (!(o instanceof List<?> list)) return null;
                for (Object e : list) if (!elementValidator.test(e)) return null;
                return List.copyOf(list);
            }));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Unbalanced push/pop in config spec: " + current);
            return new ModConfigSpec(List.copyOf(values), new LinkedHashMap<>(sections));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        private final Function<Object, Object> validator;
        String comment;
        private T value;
        private boolean set;

        ConfigValue(List<String> path, T defaultValue, Function<Object, Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultValue; }

        /**
         * Before load, or after resetToDefaults, this stub returns the default, whereas NeoForge
         * throws IllegalStateException when a value is read before its config has loaded.
         */
        @Override
        public T get() { return set ? value : defaultValue; }

        @SuppressWarnings("unchecked")
        public void set(T newValue) {
            value = newValue;
            set = true;
        }

        Object accept(Object raw) { return validator.apply(raw); }

        String fileComment() { return comment; }

        @SuppressWarnings("unchecked")
        void setLoaded(Object loaded) { set((T) loaded); }

        void clear() {
            value = null;
            set = false;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements java.util.function.BooleanSupplier {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean ? o : null);
        }

        @Override
        public boolean getAsBoolean() { return get(); }

        public boolean isTrue() { return get(); }

        public boolean isFalse() { return !get(); }
    }

    public static class IntValue extends ConfigValue<Integer> implements java.util.function.IntSupplier {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
                    && n.longValue() >= min && n.longValue() <= max ? (Object) n.intValue() : null);
            range = " Range: " + min + " ~ " + max;
        }

        private final String range;

        @Override
        String fileComment() { return comment == null ? range : comment + "\n" + range; }

        @Override
        public int getAsInt() { return get(); }
    }

    public static class LongValue extends ConfigValue<Long> implements java.util.function.LongSupplier {
        private final String range;

        LongValue(List<String> path, long defaultValue, long min, long max) {
            super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
                    && n.longValue() >= min && n.longValue() <= max ? (Object) n.longValue() : null);
            range = " Range: " + min + " ~ " + max;
        }

        @Override
        String fileComment() { return comment == null ? range : comment + "\n" + range; }

        @Override
        public long getAsLong() { return get(); }
    }

    public static class DoubleValue extends ConfigValue<Double> implements java.util.function.DoubleSupplier {
        private final String range;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? (Object) n.doubleValue() : null);
            range = " Range: " + min + " ~ " + max;
        }

        @Override
        String fileComment() { return comment == null ? range : comment + "\n" + range; }

        @Override
        public double getAsDouble() { return get(); }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        EnumValue(List<String> path, V defaultValue) {
            super(path, defaultValue, o -> {
                for (V c : defaultValue.getDeclaringClass().getEnumConstants()) {
                    if (c == o || c.name().equalsIgnoreCase(String.valueOf(o))) return c;
                }
                return null;
            });
        }
    }
}
