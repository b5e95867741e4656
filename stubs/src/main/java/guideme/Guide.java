// Stand-in for GuideME's guide: its pages, read from assets/*/<folder>/ on the classpath, and its indices.
package guideme;

import guideme.indices.PageIndex;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public final class Guide {
    public record Page(Identifier id, Map<String, List<String>> frontmatter, String markdown) {
    }

    private final Identifier id;
    private final String defaultNamespace;
    private final Identifier startPage;
    private final Map<Identifier, Page> pages = new LinkedHashMap<>();
    private final List<PageIndex> indices;

    Guide(Identifier id, String folder, String defaultNamespace, Identifier startPage, List<PageIndex> indices) {
        this.id = id;
        this.defaultNamespace = defaultNamespace;
        this.startPage = startPage;
        this.indices = List.copyOf(indices);
        loadPages(folder);
        for (PageIndex index : indices) index.rebuild(this, List.copyOf(pages.values()));
    }

    public static GuideBuilder builder(Identifier id) { return new GuideBuilder(id); }

    public Identifier getId() { return id; }

    public String getDefaultNamespace() { return defaultNamespace; }

    public Identifier getStartPage() { return startPage; }

    public Page getPage(Identifier pageId) { return pages.get(pageId); }

    public <T extends PageIndex> T getIndex(Class<T> type) {
        for (PageIndex index : indices) if (type.isInstance(index)) return type.cast(index);
        throw new IllegalArgumentException("No index " + type.getName() + " in guide " + id);
    }

    /**
     * Pages are read once here, from the classpath, when the guide is built, whereas GuideME loads
     * them through resource reloading, so resource packs can add or replace pages.
     */
    private void loadPages(String folder) {
        try {
            for (URL url : Collections.list(Guide.class.getClassLoader().getResources("assets"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException open) { }
                }
                try (Stream<Path> namespaces = Files.list(Path.of(uri))) {
                    for (Path ns : namespaces.toList()) {
                        Path root = ns.resolve(folder);
                        if (!Files.isDirectory(root)) continue;
                        try (Stream<Path> files = Files.walk(root)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".md")).sorted().toList()) {
                                Identifier pageId = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""),
                                        root.relativize(file).toString().replace('\\', '/'));
                                pages.putIfAbsent(pageId, parse(pageId, Files.readString(file)));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only flat keys holding comma or bracketed lists and dash items are read here, and nested
     * lines are dropped; GuideME parses frontmatter as YAML, so nested maps and quoted strings
     * come out differently.
     */
    private static Page parse(Identifier pageId, String text) {
        Map<String, List<String>> front = new LinkedHashMap<>();
        List<String> lines = text.lines().toList();
        int body = 0;
        if (!lines.isEmpty() && lines.get(0).equals("---")) {
            List<String> current = null;
            for (body = 1; body < lines.size() && !lines.get(body).equals("---"); body++) {
                String line = lines.get(body);
                int colon = line.indexOf(':');
                if (line.trim().startsWith("- ") && current != null) {
                    current.add(line.trim().substring(2).trim());
                } else if (!line.startsWith(" ") && colon > 0) {
                    current = front.computeIfAbsent(line.substring(0, colon).trim(), k -> new ArrayList<>());
                    String value = line.substring(colon + 1).trim().replace("[", "").replace("]", "");
                    for (String v : value.split(",")) if (!v.isBlank()) current.add(v.trim());
                } else {
                    current = null;
                }
            }
            body++;
        }
        return new Page(pageId, front, String.join("\n", lines.subList(Math.min(body, lines.size()), lines.size())));
    }
}
