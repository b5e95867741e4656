// Stand-in for Minecraft's furnace recipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * No group or cooking category, unlike Minecraft's furnace recipes.
 */
public record SmeltingRecipe(Ingredient ingredient, ItemStack result, float experience, int cookingTime)
        implements Recipe<SingleRecipeInput> {
    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }

    @Override
    public List<Ingredient> ingredients() {
        return List.of(ingredient);
    }
}
