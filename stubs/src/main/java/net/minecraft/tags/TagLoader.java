// Stand-in for Minecraft's tag loading: tags are read from data/<ns>/tags/<registry>/<path>.json on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;

public final class TagLoader {
    private static final Map<String, Set<Identifier>> CACHE = new ConcurrentHashMap<>();

    private TagLoader() {}

    public static boolean contains(TagKey<?> tag, Identifier id) { return resolve(tag).contains(id); }

    public static Set<Identifier> resolve(TagKey<?> tag) { return resolve(directory(tag.registry().identifier()), tag.location()); }

    public static void clear() { CACHE.clear(); }

    static String directory(Identifier registry) {
        return registry.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
    }

    private static Set<Identifier> resolve(String dir, Identifier tag) {
        String key = dir + "#" + tag;
        Set<Identifier> hit = CACHE.get(key);
        if (hit != null) return hit;
        Set<Identifier> out = new LinkedHashSet<>();
        load(dir, tag, out, new LinkedHashSet<>());
        Set<Identifier> done = Collections.unmodifiableSet(out);
        CACHE.put(key, done);
        return done;
    }

    private static void load(String dir, Identifier tag, Set<Identifier> out, Set<Identifier> visiting) {
        if (!visiting.add(tag)) return;
        String path = "data/" + tag.getNamespace() + "/tags/" + dir + "/" + tag.getPath() + ".json";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> urls = (cl != null ? cl : TagLoader.class.getClassLoader()).getResources(path);
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    if (!json.has("values")) continue;
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        // Unlike Minecraft, where a missing required entry or referenced tag stops
                        // the tag from loading, this stub adds entries unchecked and treats a tag
                        // with no file as empty. It also ignores the required flag of object
                        // entries.
                        if (entry.startsWith("#")) load(dir, Identifier.parse(entry.substring(1)), out, visiting);
                        else out.add(Identifier.parse(entry));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException("Could not read tag " + path, e);
        }
        visiting.remove(tag);
    }
}
