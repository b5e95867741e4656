/*
 * Builds the recipe lists that JEI shows for the five categories. Condensing, multiplying and
 * duplicating walk the item value table from VoidValueTooltip and ask each machine block entity
 * for its yield or cost, keeping only entries with a positive result. Distilling and solidifying
 * do not depend on items and return fixed lists built from machine constants. Each call builds a
 * new list, so results reflect the table at the moment of the call.
 */
package com.zenrarix.voidrelic.compat.jei;

import com.zenrarix.voidrelic.client.VoidValueTooltip;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.EssenceCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceDistillerBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.ModTags;
import com.zenrarix.voidrelic.machine.OreMultiplierBlockEntity;
import com.zenrarix.voidrelic.machine.VoidDuplicatorBlockEntity;
import com.zenrarix.voidrelic.machine.VoidSolidifierBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Recipe enumeration for the JEI categories, read off the value table. */
public final class VoidJeiRecipes {

    private VoidJeiRecipes() {}

    public static List<VoidRecipes.Condensing> condensing() {
        List<VoidRecipes.Condensing> out = new ArrayList<>();
        for (var e : VoidValueTooltip.table().entrySet()) {
            // The block entity turns the table value into an essence yield. Items whose yield is
            // zero or less produce no recipe, so they never appear in JEI.
            int yield = EssenceCondenserBlockEntity.yieldOf(e.getValue());
            if (yield > 0) out.add(new VoidRecipes.Condensing(new ItemStack(e.getKey()), yield));
        }
        return out;
    }

    /**
     * One recipe per multipliable item per tier. A GUI recipe has one essence
     * amount, so each tier is its own recipe.
     */
    public static List<VoidRecipes.Multiplying> multiplying() {
        List<VoidRecipes.Multiplying> out = new ArrayList<>();
        for (var e : VoidValueTooltip.table().entrySet()) {
            ItemStack input = new ItemStack(e.getKey());
            // Both checks must pass: the item needs the multipliable tag and a positive table
            // value, otherwise none of its tiers are listed.
            if (!input.is(ModTags.MULTIPLIABLE) || e.getValue() <= 0) continue;
            for (int tier = 1; tier <= 3; tier++) {
                OreMultiplierBlockEntity.Grade grade = OreMultiplierBlockEntity.grade(tier);
                // Cost is a long because it depends on the item and the grade. The range check
                // below keeps the int cast from wrapping, so a cost of 3,000,000,000 (above
                // 2,147,483,647) skips that tier instead of showing a negative amount.
                long cost = OreMultiplierBlockEntity.costOf(input, grade);
                // Only show tiers with a positive cost that fits the int essence amount.
                if (cost > 0 && cost <= Integer.MAX_VALUE) {
                    // The input is copied per tier, so the up to three recipes for one item each
                    // hold their own stack.
                    out.add(new VoidRecipes.Multiplying(input.copy(),
                            new ItemStack(e.getKey(), grade.outputs()), (int) cost, tier));
                }
            }
        }
        return out;
    }

    public static List<VoidRecipes.Duplicating> duplicating() {
        List<VoidRecipes.Duplicating> out = new ArrayList<>();
        for (var item : VoidValueTooltip.table().keySet()) {
            ItemStack stack = new ItemStack(item);
            // Only items with a positive duplication cost are listed, so a zero or negative cost
            // hides that item.
            int cost = VoidDuplicatorBlockEntity.costOf(stack);
            if (cost > 0) out.add(new VoidRecipes.Duplicating(stack, cost));
        }
        return out;
    }

    /** Fixed rates per distiller cycle. */
    public static List<VoidRecipes.Distilling> distilling() {
        return List.of(new VoidRecipes.Distilling(
                EssenceDistillerBlockEntity.essencePerCycle(),
                EssenceDistillerBlockEntity.fuelPerCycle()));
    }

    /** Fixed rate: 100 of the fluid per solid block. */
    public static List<VoidRecipes.Solidifying> solidifying() {
        // One shared rate makes two recipes, one for essence and one for void fuel, each turning
        // the same amount into its own solid block.
        int per = VoidSolidifierBlockEntity.PER_BLOCK;
        return List.of(
                new VoidRecipes.Solidifying(ModFluids.ESSENCE.get(), per,
                        new ItemStack(ModMachines.SOLID_ESSENCE_ITEM.get())),
                new VoidRecipes.Solidifying(ModFluids.VOID_FUEL.get(), per,
                        new ItemStack(ModMachines.SOLID_VOID_FUEL_ITEM.get())));
    }
}
