// Stand-in for Minecraft's loot table, read from data/<ns>/loot_table/<path>.json on the classpath.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private static Map<ResourceKey<LootTable>, LootTable> tables;
    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    /**
     * Every loot_table JSON is read once on the first call and never reloaded, and a key with no
     * file gives EMPTY.
     */
    public static synchronized LootTable get(ResourceKey<LootTable> key) {
        if (tables == null) {
            tables = new HashMap<>();
            SimpleJsonResourceReloadListener.scanDirectory("loot_table").forEach((id, json) -> tables.put(
                    ResourceKey.create(Registries.LOOT_TABLE, id), new LootTable(json.getAsJsonObject().getAsJsonArray("pools"))));
        }
        return tables.getOrDefault(key, EMPTY);
    }

    // state and blockEntity are those of a broken block, null for a container's loot.
    public List<ItemStack> getRandomItems(BlockState state, BlockEntity blockEntity, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement element : pools) {
            JsonObject pool = element.getAsJsonObject();
            if (!test(pool, state)) continue;
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement entry : pool.getAsJsonArray("entries")) {
                if (!test(entry.getAsJsonObject(), state)) continue;
                entries.add(entry.getAsJsonObject());
                total += weight(entry.getAsJsonObject());
            }
            // Bonus rolls, entry quality and luck are ignored here, unlike the game.
            for (int roll = number(pool.get("rolls"), random); roll > 0 && total > 0; roll--) {
                int pick = random.nextInt(total);
                for (JsonObject entry : entries) {
                    pick -= weight(entry);
                    if (pick < 0) {
                        out.add(item(entry, state, blockEntity, random));
                        break;
                    }
                }
            }
        }
        return out;
    }

    // Each stack goes into a random empty slot.
    public void fill(Container container, RandomSource random) {
        List<Integer> empty = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) empty.add(slot);
        }
        for (ItemStack stack : getRandomItems(null, null, random)) {
            if (empty.isEmpty()) return;
            container.setItem(empty.remove(random.nextInt(empty.size())), stack);
        }
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static int number(JsonElement value, RandomSource random) {
        // Constants are rounded, and any object is read as a uniform min/max range, while the game
        // also has other number provider types.
        if (value.isJsonPrimitive()) return Math.round(value.getAsFloat());
        JsonObject uniform = value.getAsJsonObject();
        return random.nextIntBetweenInclusive(Math.round(uniform.get("min").getAsFloat()), Math.round(uniform.get("max").getAsFloat()));
    }

    private static ItemStack item(JsonObject entry, BlockState state, BlockEntity blockEntity, RandomSource random) {
        // Only item entries work here, and every other entry type the game supports throws.
        if (!Identifier.parse(entry.get("type").getAsString()).getPath().equals("item")) {
            throw new IllegalArgumentException("Unsupported loot entry " + entry);
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())));
        if (!entry.has("functions")) return stack;
        for (JsonElement element : entry.getAsJsonArray("functions")) {
            JsonObject function = element.getAsJsonObject();
            if (!test(function, state)) continue;
            switch (Identifier.parse(function.get("function").getAsString()).getPath()) {
                case "copy_components" -> {
                    if (function.get("source").getAsString().equals("block_entity") && blockEntity != null) {
                        // Copies every component of the block entity, ignoring the include and
                        // exclude lists the game honours.
                        stack.applyComponents(blockEntity.collectComponents());
                    }
                }
                case "set_count" -> {
                    boolean add = function.has("add") && function.get("add").getAsBoolean();
                    stack.setCount((add ? stack.getCount() : 0) + number(function.get("count"), random));
                }
                // Functions other than copy_components and set_count throw here, where the game
                // applies them.
                default -> throw new IllegalArgumentException("Unsupported loot function " + function);
            }
        }
        return stack;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean test(JsonObject holder, BlockState state) {
        if (!holder.has("conditions")) return true;
        for (JsonElement element : holder.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            switch (Identifier.parse(condition.get("condition").getAsString()).getPath()) {
                // Always passes here, while the game drops items by chance when an explosion
                // radius is present.
                case "survives_explosion" -> { }
                case "block_state_property" -> {
                    if (state == null || !BuiltInRegistries.BLOCK.getKey(state.getBlock())
                            .equals(Identifier.parse(condition.get("block").getAsString()))) return false;
                    for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                        Property property = state.getProperties().stream()
                                .filter(p -> p.getName().equals(wanted.getKey())).findFirst().orElse(null);
                        if (property == null || !property.getName(state.getValue(property)).equals(wanted.getValue().getAsString())) return false;
                    }
                }
                default -> throw new IllegalArgumentException("Unsupported loot condition " + condition);
            }
        }
        return true;
    }
}
