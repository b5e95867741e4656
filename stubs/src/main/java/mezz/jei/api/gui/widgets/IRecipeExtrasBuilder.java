// Stand-in for JEI's builder of a recipe's extra widgets.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;

public interface IRecipeExtrasBuilder {
    IPlaceable<?> addRecipeArrow();

    IPlaceable<?> addRecipePlusSign();
}
