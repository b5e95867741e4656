// Stand-in for Minecraft's shapeless crafting recipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) implements Recipe<RecipeInput> {
    @Override
    public boolean matches(RecipeInput input, Level level) {
        List<Ingredient> left = new ArrayList<>(ingredients);
        slots:
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            // Each item takes the first ingredient it fits, whereas Minecraft searches for a full
            // assignment.
            for (Iterator<Ingredient> it = left.iterator(); it.hasNext(); ) {
                if (it.next().test(stack)) {
                    it.remove();
                    continue slots;
                }
            }
            return false;
        }
        return left.isEmpty();
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
