// Stand-in for JEI's runtime recipe manager.
package mezz.jei.api.recipe;

import java.util.List;
import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipeManager {
    <T> void addRecipes(IRecipeType<T> recipeType, List<T> recipes);
}
