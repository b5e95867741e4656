// Stand-in for Pricetag's value table: the file baseline, the seeds, and the published table.
package com.zenrarix.pricetag;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ValueTable {
    public static final String FILE = "config/pricetag-values.json";
    private static Map<Item, Long> fileItems = Map.of();
    private static Map<TagKey<Item>, Long> fileTags = Map.of();
    private static Map<Item, Long> baseline;
    private static Map<Item, Long> published;

    private ValueTable() {
    }

    public static void loadFile(Path serverDirectory) {
        Map<Item, Long> items = new LinkedHashMap<>();
        Map<TagKey<Item>, Long> tags = new LinkedHashMap<>();
        Path file = serverDirectory.resolve(FILE);
        if (Files.isRegularFile(file)) {
            JsonObject json;
            try {
                json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (json.has("items")) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("items").entrySet()) {
                Identifier id = Identifier.tryParse(e.getKey());
                Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
                if (item != null && item != Items.AIR) items.put(item, e.getValue().getAsLong());
            }
            if (json.has("tags")) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("tags").entrySet()) {
                Identifier id = Identifier.tryParse(e.getKey().startsWith("#") ? e.getKey().substring(1) : e.getKey());
                if (id != null) tags.put(TagKey.create(Registries.ITEM, id), e.getValue().getAsLong());
            }
        }
        fileItems = items;
        fileTags = tags;
        baseline = null;
        published = null;
        Pricetag.LISTENERS.forEach(Runnable::run);
    }

    public static void acceptScan(RecipeValueScanner.ScanResult result) {
        publish(result.values());
    }

    public static void acceptCached(Map<Item, Long> values) {
        publish(values);
    }

    private static void publish(Map<Item, Long> values) {
        published = clean(values);
        Pricetag.LISTENERS.forEach(Runnable::run);
    }

    static Map<Item, Long> inForce() {
        if (published != null) return published;
        if (baseline == null) {
            Map<Item, Long> values = baseValues();
            applySeeds(values);
            applySeeds(values);
            baseline = clean(values);
        }
        return baseline;
    }

    static void reset() {
        boolean had = published != null;
        published = null;
        if (had) Pricetag.LISTENERS.forEach(Runnable::run);
    }

    static void rulesChanged() {
        baseline = null;
        if (published != null) published = clean(published);
    }

    static Map<Item, Long> baseValues() {
        Map<Item, Long> values = new HashMap<>();
        if (!fileTags.isEmpty()) {
            for (Item item : BuiltInRegistries.ITEM) {
                if (item == Items.AIR) continue;
                ItemStack stack = new ItemStack(item);
                for (Map.Entry<TagKey<Item>, Long> e : fileTags.entrySet())
                    if (stack.is(e.getKey())) values.merge(item, e.getValue(), Math::min);
            }
        }
        values.putAll(fileItems);
        return values;
    }

    static boolean applySeeds(Map<Item, Long> values) {
        Map<Item, Long> outer = Pricetag.BUILDING.get();
        Pricetag.BUILDING.set(values);
        try {
            boolean changed = false;
            for (Map.Entry<Item, java.util.function.LongSupplier> e : Pricetag.SEEDS.entrySet()) {
                Long old = values.put(e.getKey(), e.getValue().getAsLong());
                changed |= old == null || old != values.get(e.getKey()).longValue();
            }
            return changed;
        } finally {
            Pricetag.BUILDING.set(outer);
        }
    }

    static Map<Item, Long> clean(Map<Item, Long> values) {
        Map<Item, Long> out = new HashMap<>();
        values.forEach((item, value) -> {
            if (item != null && item != Items.AIR && value != null && value > 0 && !Pricetag.DENIED.contains(item))
                out.put(item, value);
        });
        return Map.copyOf(out);
    }
}
