/*
 * Holds the data records JEI displays and the typed recipe keys that tie each record class to a
 * category. Each key is made by the type helper under the voidrelic namespace, so the ids come out
 * as voidrelic:condensing and so on. VoidJeiRecipes fills the records and VoidCategories reads
 * them to lay out slots.
 */
package com.zenrarix.voidrelic.compat.jei;

import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/**
 * The JEI recipe model and recipe types for the machine chains.
 */
public final class VoidRecipes {

    private VoidRecipes() {}

    /**
     * Pairs a voidrelic id with the record class, so JEI can match recipes of that class to the
     * category registered with the same type.
     */
    private static <T> IRecipeType<T> type(String name, Class<T> recipe) {
        return IRecipeType.create(Identifier.fromNamespaceAndPath("voidrelic", name), recipe);
    }

    public record Condensing(ItemStack input, int essence) {}

    /** A tier fixes the essence cost, so it is part of the recipe. */
    public record Multiplying(ItemStack input, ItemStack output, int essence, int tier) {}

    public record Duplicating(ItemStack item, int essence) {}

    public record Distilling(int essence, int fuel) {}

    /**
     * Unlike the other records, this one names its fluid, so a single record type can cover more
     * than one solidifiable fluid.
     */
    public record Solidifying(Fluid fluid, int amount, ItemStack block) {}

    public static final IRecipeType<Condensing> CONDENSING =
            type("condensing", Condensing.class);
    public static final IRecipeType<Multiplying> MULTIPLYING =
            type("multiplying", Multiplying.class);
    public static final IRecipeType<Duplicating> DUPLICATING =
            type("duplicating", Duplicating.class);
    public static final IRecipeType<Distilling> DISTILLING =
            type("distilling", Distilling.class);
    public static final IRecipeType<Solidifying> SOLIDIFYING =
            type("solidifying", Solidifying.class);
}
