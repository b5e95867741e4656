// Stand-in for Minecraft's recipe ingredient: listed items and/or item tags.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.tags.TagKey;

public final class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    public Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = List.copyOf(items);
        this.tags = List.copyOf(tags);
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items), List.of());
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), List.of(tag));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        if (items.contains(stack.getItem())) return true;
        for (TagKey<Item> tag : tags) if (stack.is(tag)) return true;
        return false;
    }

    public List<Item> items() {
        if (tags.isEmpty()) return items;
        List<Item> out = new ArrayList<>(items);
        for (Item item : BuiltInRegistries.ITEM) {
            if (!out.contains(item) && test(new ItemStack(item))) out.add(item);
        }
        return out;
    }

    public boolean isEmpty() {
        return items().isEmpty();
    }
}
