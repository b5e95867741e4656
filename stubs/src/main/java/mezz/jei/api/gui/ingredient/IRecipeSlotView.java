// Stand-in for JEI's view of a recipe slot.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;

public interface IRecipeSlotView {
    Optional<?> getDisplayedIngredient();
}
