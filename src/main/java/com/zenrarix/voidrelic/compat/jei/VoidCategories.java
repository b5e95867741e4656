/*
 * Defines the five JEI recipe layouts for the machines, one nested category per recipe record in
 * VoidRecipes. Each category passes its recipe type, a translated title, the machine item as icon
 * and the shared 132 by 26 size to the JEI base class. JEI then calls setRecipe to place item
 * slots and fluid gauges, and createRecipeExtras to draw the plus sign and arrow between them.
 * Every category uses one row of slots from the shared column constants, so the five layouts stay
 * aligned with each other.
 */
package com.zenrarix.voidrelic.compat.jei;

import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.ModMachines;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * The JEI recipe categories. JEI draws each one itself: a slot, a fluid
 * gauge, and an arrow. Slot positions are relative to the category top-left.
 */
public final class VoidCategories {

    /**
     * Category size in pixels. The right slot at 110 plus a 16-pixel slot ends at 126, which
     * leaves a few pixels of margin inside 132.
     */
    private static final int WIDTH = 132;
    private static final int HEIGHT = 26;
    /**
     * Slot columns. Left spans 2 to 18, the plus sign sits at 24, middle spans 40 to 56 and the
     * arrow starts at 62, so the drawn parts do not overlap.
     */
    private static final int LEFT = 2;
    private static final int MIDDLE = 40;
    private static final int RIGHT = 110;
    /**
     * Shared y offset for every slot and widget. With 16-pixel slots the row spans 5 to 21 of the
     * 26-pixel height.
     */
    private static final int ROW = 5;
    /**
     * Gauge height, equal to the 16-pixel gauge width passed beside it, so a fluid gauge fills the
     * same square as an item slot.
     */
    private static final int FLUID_HEIGHT = 16;

    private VoidCategories() {}

    /** Item -> essence. */
    public static class Condensing extends AbstractRecipeCategory<VoidRecipes.Condensing> {
        public Condensing(IGuiHelper helper) {
            super(VoidRecipes.CONDENSING,
                    Component.translatable("gui.voidrelic.jei.category.condensing"),
                    helper.createDrawableItemLike(ModMachines.ESSENCE_CONDENSER_ITEM.get()),
                    WIDTH, HEIGHT);
        }

        /**
         * The item goes in the left slot and the essence goes in the right output slot as a gauge.
         * The gauge capacity equals the recipe amount, so it is drawn full.
         */
        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, VoidRecipes.Condensing recipe, IFocusGroup focuses) {
            builder.addInputSlot(LEFT, ROW).addIngredients(VanillaTypes.ITEM_STACK, List.of(recipe.input()));
            builder.addOutputSlot(RIGHT, ROW)
                    .setFluidRenderer(recipe.essence(), false, 16, FLUID_HEIGHT)
                    .addIngredients(NeoForgeTypes.FLUID_STACK,
                            List.of(new FluidStack(ModFluids.ESSENCE.get(), recipe.essence())));
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder builder, VoidRecipes.Condensing recipe, IFocusGroup focuses) {
            // The arrow is the only extra here, since there is no middle slot and so no plus sign.
            builder.addRecipeArrow().setPosition(62, ROW);
        }
    }

    /** Item + essence -> multiplied ores. */
    public static class Multiplying extends AbstractRecipeCategory<VoidRecipes.Multiplying> {
        public Multiplying(IGuiHelper helper) {
            super(VoidRecipes.MULTIPLYING,
                    Component.translatable("gui.voidrelic.jei.category.multiplying"),
                    helper.createDrawableItemLike(ModMachines.VOID_PULVERIZER_ITEM.get()),
                    WIDTH, HEIGHT);
        }

        /**
         * Lays out item, then essence, then output. The output stack count comes from the
         * multiplier grade, so JEI shows the multiplied count on the right slot.
         */
        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, VoidRecipes.Multiplying recipe, IFocusGroup focuses) {
            builder.addInputSlot(LEFT, ROW).addIngredients(VanillaTypes.ITEM_STACK, List.of(recipe.input()));
            builder.addInputSlot(MIDDLE, ROW)
                    .setFluidRenderer(recipe.essence(), false, 16, FLUID_HEIGHT)
                    .addIngredients(NeoForgeTypes.FLUID_STACK,
                            List.of(new FluidStack(ModFluids.ESSENCE.get(), recipe.essence())));
            // The output count is set by the tier, so each tier of one item shows as its own
            // recipe page.
            builder.addOutputSlot(RIGHT, ROW).addIngredients(VanillaTypes.ITEM_STACK, List.of(recipe.output()));
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder builder, VoidRecipes.Multiplying recipe, IFocusGroup focuses) {
            // The plus sign at 24 sits in the gap between the left slot end at 18 and the middle
            // slot start at 40.
            builder.addRecipePlusSign().setPosition(24, ROW);
            builder.addRecipeArrow().setPosition(62, ROW);
        }
    }

    /** Item + essence -> duplicate. */
    public static class Duplicating extends AbstractRecipeCategory<VoidRecipes.Duplicating> {
        public Duplicating(IGuiHelper helper) {
            super(VoidRecipes.DUPLICATING,
                    Component.translatable("gui.voidrelic.jei.category.duplicating"),
                    helper.createDrawableItemLike(ModMachines.VOID_DUPLICATOR_ITEM.get()),
                    WIDTH, HEIGHT);
        }

        /**
         * Input and output show the same item. The output slot gets a copy, so the two slots never
         * hold the same mutable ItemStack.
         */
        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, VoidRecipes.Duplicating recipe, IFocusGroup focuses) {
            builder.addInputSlot(LEFT, ROW).addIngredients(VanillaTypes.ITEM_STACK, List.of(recipe.item()));
            builder.addInputSlot(MIDDLE, ROW)
                    .setFluidRenderer(recipe.essence(), false, 16, FLUID_HEIGHT)
                    .addIngredients(NeoForgeTypes.FLUID_STACK,
                            List.of(new FluidStack(ModFluids.ESSENCE.get(), recipe.essence())));
            builder.addOutputSlot(RIGHT, ROW).addIngredients(VanillaTypes.ITEM_STACK, List.of(recipe.item().copy()));
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder builder, VoidRecipes.Duplicating recipe, IFocusGroup focuses) {
            builder.addRecipePlusSign().setPosition(24, ROW);
            builder.addRecipeArrow().setPosition(62, ROW);
        }
    }

    /** Essence -> void fuel. */
    public static class Distilling extends AbstractRecipeCategory<VoidRecipes.Distilling> {
        public Distilling(IGuiHelper helper) {
            super(VoidRecipes.DISTILLING,
                    Component.translatable("gui.voidrelic.jei.category.distilling"),
                    helper.createDrawableItemLike(ModMachines.ESSENCE_DISTILLER_ITEM.get()),
                    WIDTH, HEIGHT);
        }

        /**
         * Both sides are gauges. Each one is scaled to its own amount, so essence and fuel both
         * render full even when their amounts differ.
         */
        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, VoidRecipes.Distilling recipe, IFocusGroup focuses) {
            builder.addInputSlot(LEFT, ROW)
                    .setFluidRenderer(recipe.essence(), false, 16, FLUID_HEIGHT)
                    .addIngredients(NeoForgeTypes.FLUID_STACK,
                            List.of(new FluidStack(ModFluids.ESSENCE.get(), recipe.essence())));
            builder.addOutputSlot(RIGHT, ROW)
                    .setFluidRenderer(recipe.fuel(), false, 16, FLUID_HEIGHT)
                    .addIngredients(NeoForgeTypes.FLUID_STACK,
                            List.of(new FluidStack(ModFluids.VOID_FUEL.get(), recipe.fuel())));
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder builder, VoidRecipes.Distilling recipe, IFocusGroup focuses) {
            builder.addRecipeArrow().setPosition(62, ROW);
        }
    }

    /** Bulk fluid -> storage block. */
    public static class Solidifying extends AbstractRecipeCategory<VoidRecipes.Solidifying> {
        public Solidifying(IGuiHelper helper) {
            super(VoidRecipes.SOLIDIFYING,
                    Component.translatable("gui.voidrelic.jei.category.solidifying"),
                    helper.createDrawableItemLike(ModMachines.VOID_SOLIDIFIER_ITEM.get()),
                    WIDTH, HEIGHT);
        }

        /**
         * The fluid is read from the recipe and not fixed, so this one layout serves both the
         * essence and the void fuel solidifying recipes.
         */
        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, VoidRecipes.Solidifying recipe, IFocusGroup focuses) {
            builder.addInputSlot(LEFT, ROW)
                    .setFluidRenderer(recipe.amount(), false, 16, FLUID_HEIGHT)
                    .addIngredients(NeoForgeTypes.FLUID_STACK,
                            List.of(new FluidStack(recipe.fluid(), recipe.amount())));
            builder.addOutputSlot(RIGHT, ROW).addIngredients(VanillaTypes.ITEM_STACK, List.of(recipe.block()));
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder builder, VoidRecipes.Solidifying recipe, IFocusGroup focuses) {
            builder.addRecipeArrow().setPosition(62, ROW);
        }
    }
}
