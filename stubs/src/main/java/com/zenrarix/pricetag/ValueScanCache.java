// Stand-in for Pricetag's scan cache: the derived table saved beside the world under a fingerprint.
package com.zenrarix.pricetag;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ValueScanCache {
    public static final String FILE = "pricetag-scan-cache.json";
    private static final Logger LOGGER = LoggerFactory.getLogger("Pricetag");

    private ValueScanCache() {
    }

    public static String fingerprint(MinecraftServer server) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (String id : server.getRecipeManager().getRecipes().stream().map(h -> h.id().toString()).sorted().toList())
            digest.update(("recipe " + id + "\n").getBytes(StandardCharsets.UTF_8));
        ModList.get().getMods().stream().map(m -> m.getModId() + " " + m.getVersion()).sorted()
                .forEach(m -> digest.update(("mod " + m + "\n").getBytes(StandardCharsets.UTF_8)));
        Path config = server.getServerDirectory().resolve("config");
        if (Files.isDirectory(config)) {
            try (Stream<Path> files = Files.walk(config)) {
                for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                    digest.update(("file " + config.relativize(file) + "\n").getBytes(StandardCharsets.UTF_8));
                    digest.update(Files.readAllBytes(file));
                }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return HexFormat.of().formatHex(digest.digest());
    }

    public static void save(MinecraftServer server, String fingerprint, Map<Item, Long> values) {
        JsonObject json = new JsonObject();
        json.addProperty("fingerprint", fingerprint);
        Map<String, Long> sorted = new TreeMap<>();
        values.forEach((item, value) -> sorted.put(BuiltInRegistries.ITEM.getKey(item).toString(), value));
        JsonObject table = new JsonObject();
        sorted.forEach(table::addProperty);
        json.add("values", table);
        try {
            Files.writeString(server.getServerDirectory().resolve(FILE), new GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (IOException e) {
            LOGGER.warn("Could not save the value scan cache", e);
        }
    }

    public static Optional<Map<Item, Long>> load(MinecraftServer server, String fingerprint) {
        Path file = server.getServerDirectory().resolve(FILE);
        if (!Files.isRegularFile(file)) return Optional.empty();
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            if (!fingerprint.equals(json.get("fingerprint").getAsString())) return Optional.empty();
            Map<Item, Long> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("values").entrySet()) {
                Identifier id = Identifier.tryParse(e.getKey());
                Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
                if (item != null && item != Items.AIR) values.put(item, e.getValue().getAsLong());
            }
            return Optional.of(Map.copyOf(values));
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Ignoring an unreadable value scan cache", e);
            return Optional.empty();
        }
    }
}
