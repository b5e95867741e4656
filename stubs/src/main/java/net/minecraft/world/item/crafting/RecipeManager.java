// Stand-in for Minecraft's recipe manager: recipes read from data/*/recipe/*.json on the classpath.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private List<RecipeHolder<?>> recipes;

    public RecipeManager() {
    }

    public RecipeManager(Collection<RecipeHolder<?>> recipes) {
        this.recipes = new ArrayList<>(recipes);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        // With no list given, recipes load lazily from the classpath on first call; vanilla fills
        // the manager from datapacks on resource reload.
        if (recipes == null) recipes = loadClasspath();
        return Collections.unmodifiableList(recipes);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : getRecipes()) if (holder.value().getType() == type) out.add((RecipeHolder<T>) holder);
        return out;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) if (holder.value().matches(input, level)) return Optional.of(holder);
        return Optional.empty();
    }

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        // Each call does a fresh lookup; vanilla's check remembers the last matched recipe and
        // tries it first.
        return (input, level) -> level.getServer().getRecipeManager().getRecipeFor(type, input, level);
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level);
    }

    private static List<RecipeHolder<?>> loadClasspath() {
        List<RecipeHolder<?>> out = new ArrayList<>();
        SimpleJsonResourceReloadListener.scanDirectory("recipe").forEach((id, json) -> {
            Recipe<?> recipe = parse(json.getAsJsonObject());
            if (recipe != null) out.add(new RecipeHolder<>(id, recipe));
        });
        return out;
    }

    public static Recipe<?> parse(JsonObject json) {
        String type = json.get("type").getAsString();
        try {
            // Only shaped, shapeless and smelting types parse; any other type, or an unknown or
            // air item, yields null and the recipe is skipped silently.
            switch (type.contains(":") ? type : "minecraft:" + type) {
                case "minecraft:crafting_shaped": {
                    List<String> pattern = new ArrayList<>();
                    for (JsonElement row : json.getAsJsonArray("pattern")) pattern.add(row.getAsString());
                    Map<Character, Ingredient> key = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("key").entrySet())
                        key.put(e.getKey().charAt(0), ingredient(e.getValue()));
                    return new ShapedRecipe(pattern, key, result(json.get("result")));
                }
                case "minecraft:crafting_shapeless": {
                    List<Ingredient> ingredients = new ArrayList<>();
                    for (JsonElement e : json.getAsJsonArray("ingredients")) ingredients.add(ingredient(e));
                    return new ShapelessRecipe(ingredients, result(json.get("result")));
                }
                case "minecraft:smelting":
                    return new SmeltingRecipe(ingredient(json.get("ingredient")), result(json.get("result")),
                            json.has("experience") ? json.get("experience").getAsFloat() : 0f,
                            json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200);
                default:
                    return null;
            }
        } catch (IllegalArgumentException unknownItem) {
            return null;
        }
    }

    private static Ingredient ingredient(JsonElement json) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        JsonArray list = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        if (!json.isJsonArray()) list.add(json);
        for (JsonElement e : list) {
            String id;
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                id = o.has("tag") ? "#" + o.get("tag").getAsString() : o.get("item").getAsString();
            } else {
                id = e.getAsString();
            }
            if (id.startsWith("#")) tags.add(TagKey.create(Registries.ITEM, id(id.substring(1))));
            else items.add(item(id));
        }
        return new Ingredient(items, tags);
    }

    private static ItemStack result(JsonElement json) {
        if (json.isJsonPrimitive()) return new ItemStack(item(json.getAsString()), 1);
        JsonObject o = json.getAsJsonObject();
        int count = o.has("count") ? o.get("count").getAsInt() : 1;
        // Result components are ignored; vanilla applies them.
        return new ItemStack(item(o.has("id") ? o.get("id").getAsString() : o.get("item").getAsString()), count);
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(id(id));
        if (item == null || item == Items.AIR) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    private static Identifier id(String text) {
        Identifier id = Identifier.tryParse(text);
        if (id == null) throw new IllegalArgumentException("Bad id " + text);
        return id;
    }
}
