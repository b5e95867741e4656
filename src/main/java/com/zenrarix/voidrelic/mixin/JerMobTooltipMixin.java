package com.zenrarix.voidrelic.mixin;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Silencia el tooltip d'un slot buit de JEResources: si el slot no mostra cap
 * ingredient, {@code onRichTooltip} no s'executa.
 */
@Pseudo
@Mixin(targets = "jeresources.jei.mob.MobTooltip", remap = false)
public abstract class JerMobTooltipMixin {
    @Inject(method = "onRichTooltip", at = @At("HEAD"), cancellable = true, remap = false)
    private void voidrelic$skipEmptyCell(
            IRecipeSlotView slotView, ITooltipBuilder tooltip, CallbackInfo ci) {
        if (slotView.getDisplayedIngredient().isEmpty()) {
            ci.cancel();
        }
    }
}
