// Stand-in for Minecraft's shaped crafting recipe (input read row by row at the pattern's width).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapedRecipe(List<String> pattern, Map<Character, Ingredient> key, ItemStack result)
        implements Recipe<RecipeInput> {
    @Override
    public boolean matches(RecipeInput input, Level level) {
        String cells = String.join("", pattern);
        // Only the cell count is compared, not width and height, and mirrored layouts are never
        // tried, unlike Minecraft.
        if (input.size() != cells.length()) return false;
        for (int i = 0; i < cells.length(); i++) {
            Ingredient ing = key.get(cells.charAt(i));
            ItemStack stack = input.getItem(i);
            if (ing == null ? !stack.isEmpty() : !ing.test(stack)) return false;
        }
        return true;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    @Override
    public List<Ingredient> ingredients() {
        List<Ingredient> out = new ArrayList<>();
        for (String row : pattern) for (char c : row.toCharArray()) if (key.containsKey(c)) out.add(key.get(c));
        return out;
    }
}
