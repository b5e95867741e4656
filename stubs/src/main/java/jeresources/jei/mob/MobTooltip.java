// Stand-in for JER's tooltip of a mob slot in its mob drop recipes.
package jeresources.jei.mob;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import net.minecraft.world.entity.LivingEntity;

public class MobTooltip {
    private final LivingEntity mob;

    public MobTooltip(LivingEntity mob) {
        this.mob = mob;
    }

    public void onRichTooltip(IRecipeSlotView slot, ITooltipBuilder tooltip) {
        tooltip.add(mob.getName());
    }
}
