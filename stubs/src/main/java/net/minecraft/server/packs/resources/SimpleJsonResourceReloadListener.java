// Stand-in for Minecraft's JSON resource listener: the files data/<namespace>/<directory>/<path>.json on the classpath by id, the first found winning.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public final class SimpleJsonResourceReloadListener {
    private SimpleJsonResourceReloadListener() {}

    /**
     * Minecraft reads these files through the resource manager, where later packs override earlier
     * ones. This stub reads the classpath data roots directly, and the sorted map makes the output
     * follow path order.
     */
    public static Map<Identifier, JsonElement> scanDirectory(String directory) {
        Pattern file = Pattern.compile("data/([^/]+)/" + Pattern.quote(directory) + "/(.+)\\.json");
        Map<String, String> files = new TreeMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = SimpleJsonResourceReloadListener.class.getClassLoader();
            for (URL root : Collections.list(loader.getResources("data"))) {
                if (root.getProtocol().equals("jar")) {
                    String spec = root.getPath();
                    try (JarFile jar = new JarFile(Path.of(new URI(spec.substring(0, spec.indexOf("!/")))).toFile())) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            if (file.matcher(entry.getName()).matches() && !files.containsKey(entry.getName()))
                                files.put(entry.getName(), new String(jar.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                } else if (root.getProtocol().equals("file")) {
                    Path dir = Path.of(root.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path found : walk.filter(Files::isRegularFile).sorted(Comparator.naturalOrder()).toList()) {
                            String name = "data/" + dir.relativize(found).toString().replace('\\', '/');
                            if (file.matcher(name).matches() && !files.containsKey(name)) files.put(name, Files.readString(found));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Map<Identifier, JsonElement> out = new LinkedHashMap<>();
        files.forEach((name, text) -> {
            Matcher m = file.matcher(name);
            m.matches();
            out.put(Identifier.fromNamespaceAndPath(m.group(1), m.group(2)), JsonParser.parseString(text));
        });
        return out;
    }
}
