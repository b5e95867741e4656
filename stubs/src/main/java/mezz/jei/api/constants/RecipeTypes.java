// Stand-in for JEI's vanilla recipe types.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

public final class RecipeTypes {
    @SuppressWarnings("unchecked")
    public static final IRecipeType<RecipeHolder<SmeltingRecipe>> SMELTING = IRecipeType.create(
            Identifier.withDefaultNamespace("smelting"), (Class<RecipeHolder<SmeltingRecipe>>) (Class<?>) RecipeHolder.class);

    private RecipeTypes() {}
}
