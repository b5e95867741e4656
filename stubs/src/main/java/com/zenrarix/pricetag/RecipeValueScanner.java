// Stand-in for Pricetag's recipe scanner: prices recipe results from their ingredients, pass by pass.
package com.zenrarix.pricetag;

import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeValueScanner {
    public static final int MAX_PASSES = 12;

    public record ScanResult(Map<Item, Long> values, int passes) {
    }

    private RecipeValueScanner() {
    }

    public static ScanResult scan(MinecraftServer server) {
        ValueTable.reset();
        Collection<RecipeHolder<?>> recipes = server.getRecipeManager().getRecipes();
        Map<Item, Long> values = ValueTable.baseValues();
        Set<Item> fixed = new HashSet<>(values.keySet());
        fixed.addAll(Pricetag.SEEDS.keySet());
        Map<Ingredient, List<Item>> options = new IdentityHashMap<>();
        int passes = 0;
        boolean changed = true;
        while (changed && passes < MAX_PASSES) {
            passes++;
            changed = ValueTable.applySeeds(values);
            for (RecipeHolder<?> holder : recipes) {
                Recipe<?> recipe = holder.value();
                ItemStack result = recipe.result();
                if (result.isEmpty() || fixed.contains(result.getItem()) || Pricetag.DENIED.contains(result.getItem())) continue;
                long cost = cost(recipe.ingredients(), values, options);
                if (cost <= 0) continue;
                long each = Math.max(1L, cost / Math.max(1, result.getCount()));
                Long old = values.get(result.getItem());
                if (old == null || each < old) {
                    values.put(result.getItem(), each);
                    changed = true;
                }
            }
        }
        return new ScanResult(ValueTable.clean(values), passes);
    }

    private static long cost(List<Ingredient> ingredients, Map<Item, Long> values, Map<Ingredient, List<Item>> options) {
        long total = 0;
        for (Ingredient ingredient : ingredients) {
            long cheapest = Long.MAX_VALUE;
            for (Item item : options.computeIfAbsent(ingredient, Ingredient::items)) {
                Long value = values.get(item);
                if (value != null && value > 0 && !Pricetag.DENIED.contains(item)) cheapest = Math.min(cheapest, value);
            }
            if (cheapest == Long.MAX_VALUE || total > Long.MAX_VALUE - cheapest) return -1;
            total += cheapest;
        }
        return ingredients.isEmpty() ? -1 : total;
    }
}
