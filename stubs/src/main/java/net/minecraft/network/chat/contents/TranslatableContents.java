// Stand-in for Minecraft's translatable contents; keys resolve from assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    /**
     * Loaded once, on first use, from every assets/<ns>/lang/en_us.json on the classpath and never
     * reloaded. Vanilla follows the selected language.
     */
    private static Map<String, String> lang;

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    public static synchronized Map<String, String> language() {
        if (lang == null) lang = Collections.unmodifiableMap(loadLanguage());
        return lang;
    }

    public String resolve() {
        String format = language().getOrDefault(key, key);
        Matcher m = FORMAT.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                replacement = index >= 0 && index < args.length ? argString(args[index]) : m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    private static Map<String, String> loadLanguage() {
        Map<String, String> map = new HashMap<>();
        try {
            List<URL> roots = Collections.list(TranslatableContents.class.getClassLoader().getResources("assets"));
            for (URL root : roots) {
                for (String file : langFiles(root)) {
                    try (InputStream in = TranslatableContents.class.getClassLoader().getResourceAsStream(file)) {
                        if (in == null) continue;
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return map;
    }

    private static List<String> langFiles(URL root) throws IOException {
        List<String> files = new ArrayList<>();
        if (root.getProtocol().equals("file")) {
            try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                dirs.filter(d -> Files.isRegularFile(d.resolve("lang/en_us.json")))
                        .forEach(d -> files.add("assets/" + d.getFileName() + "/lang/en_us.json"));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        } else if (root.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json")).forEach(files::add);
            }
        }
        return files;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.deepEquals(args, t.args);
    }

    @Override
    public int hashCode() { return Objects.hash(key, Arrays.deepHashCode(args)); }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
