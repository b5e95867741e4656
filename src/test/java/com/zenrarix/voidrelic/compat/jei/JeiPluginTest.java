/*
 * Checks what the JEI plugin registers: recipe categories, catalysts, info pages and recipes built
 * from the value table the server sends. The first test disconnects and rejoins so JEI starts
 * again and gets the server's table. The second sends a small made-up table, restarts JEI and
 * checks the derived condensing, duplicating and multiplying recipes. Its finally block then
 * resends Pricetag's snapshot and restarts JEI, so the normal recipe set is back for later tests.
 */
package com.zenrarix.voidrelic.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.network.ModNetworking;

import java.util.List;
import java.util.Map;

import mezz.jei.api.JeiHost;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

class JeiPluginTest {

    static List<Item> items(List<ItemStack> stacks) {
        return stacks.stream().map(ItemStack::getItem).toList();
    }

    static List<String> keys(List<Component> pages) {
        // Casts every page to translatable contents, so a page with literal text fails here with a
        // ClassCastException.
        return pages.stream().map(c -> ((TranslatableContents) c.getContents()).getKey()).toList();
    }

    static Item stairs() {
        return ModMachines.SOLID_ESSENCE_STAIRS_ITEM.get();
    }

    static Item rawVoid() {
        return ModMachines.RAW_VOID.get();
    }

    static Map<Item, Integer> condensing() {
        // toMap throws on a repeated input item, so building this map also checks that each item
        // has only one condensing recipe.
        return JeiHost.recipes(VoidRecipes.CONDENSING).stream()
                .collect(java.util.stream.Collectors.toMap(r -> r.input().getItem(), VoidRecipes.Condensing::essence));
    }

    @Test
    void j58JeiShowsTheMachinesAndTurnsTheValueTableIntoRecipes() {
        // Leaving the world stops JEI and the client forgets the table; joining starts JEI, then the
        // server's value table arrives.
        Minecraft.getInstance().disconnect();
        assertFalse(JeiHost.running());
        assertTrue(JeiHost.RECIPES.isEmpty());
        VoidRelicHost.join("Cataloguer");
        assertTrue(JeiHost.running());

        // The keys are compared as a list, so CATEGORIES must keep registration order.
        assertEquals(List.of(VoidRecipes.CONDENSING, VoidRecipes.MULTIPLYING, VoidRecipes.DUPLICATING,
                VoidRecipes.DISTILLING, VoidRecipes.SOLIDIFYING), List.copyOf(JeiHost.CATEGORIES.keySet()));
        for (IRecipeCategory<?> category : JeiHost.CATEGORIES.values()) {
            // The recipe type's id is the failure message, naming which category has no catalyst.
            assertFalse(JeiHost.CATALYSTS.get(category.getRecipeType()).isEmpty(), category.getRecipeType().getUid().toString());
            // A title whose text equals its translation key has no English entry.
            assertNotEquals(((TranslatableContents) category.getTitle().getContents()).getKey(), category.getTitle().getString());
        }
        assertEquals(List.of(ModMachines.ESSENCE_CONDENSER_ITEM.get(), ModMachines.BULK_CONDENSER_ITEM.get()),
                items(JeiHost.CATALYSTS.get(VoidRecipes.CONDENSING)));
        assertEquals(List.of(ModMachines.VOID_PULVERIZER_ITEM.get(), ModMachines.VOID_REFINERY_ITEM.get(),
                ModMachines.VOID_SINGULARITY_FORGE_ITEM.get()), items(JeiHost.CATALYSTS.get(VoidRecipes.MULTIPLYING)));
        assertEquals(List.of(ModMachines.ESSENCE_FURNACE_ITEM.get()), items(JeiHost.CATALYSTS.get(RecipeTypes.SMELTING)));

        // Info pages, each with English text; the relic has two, in order.
        assertEquals(List.of("gui.voidrelic.jei.info.relic", "gui.voidrelic.jei.info.altar"),
                keys(JeiHost.INFO.get(VoidRelic.VOID_RELIC.get())));
        assertEquals(List.of("gui.voidrelic.jei.info.essence"), keys(JeiHost.INFO.get(ModFluids.ESSENCE_BUCKET.get())));
        for (Item machine : List.of(ModMachines.VOID_PULVERIZER_ITEM.get(), ModMachines.VOID_MINER_MK3_ITEM.get(),
                ModMachines.VOID_DYNAMO_MK2_ITEM.get(), ModMachines.VOID_COLLECTOR_ITEM.get(), ModMachines.ESSENCE_NEXUS_ITEM.get()))
            assertEquals(1, JeiHost.INFO.get(machine).size());
        TranslatableContents distiller = (TranslatableContents) JeiHost.INFO.get(ModMachines.ESSENCE_DISTILLER_ITEM.get())
                .getFirst().getContents();
        // The distiller's info text takes the same 200 and 10 as the fixed Distilling recipe
        // below.
        assertEquals(List.of(200, 10), List.of(distiller.getArgs()));
        JeiHost.INFO.values().stream().flatMap(List::stream).forEach(page ->
                assertNotEquals(((TranslatableContents) page.getContents()).getKey(), page.getString()));

        // Fixed recipes: one distiller cycle, and a block from 100 mB of each fluid.
        assertEquals(List.of(new VoidRecipes.Distilling(200, 10)), JeiHost.recipes(VoidRecipes.DISTILLING));
        // One solidifying recipe per fluid: solid essence first, then solid void fuel.
        assertEquals(List.of(ModMachines.SOLID_ESSENCE_ITEM.get(), ModMachines.SOLID_VOID_FUEL_ITEM.get()),
                JeiHost.recipes(VoidRecipes.SOLIDIFYING).stream().map(r -> r.block().getItem()).toList());

        // From the table: one condensing recipe per priced item, worth its value in mB (1 mB a point).
        assertEquals(Pricetag.snapshot().size(), JeiHost.recipes(VoidRecipes.CONDENSING).size());
        // The stairs are worth 75, so condensing them yields 75 mB of essence.
        assertEquals(75, condensing().get(stairs()));
        VoidRecipes.Condensing recipe = JeiHost.recipes(VoidRecipes.CONDENSING).stream()
                .filter(r -> r.input().is(stairs())).findFirst().orElseThrow();
        List<JeiHost.Slot> slots = JeiHost.layout(VoidRecipes.CONDENSING, recipe);
        // Slot order: the item to condense first, the essence output last.
        assertEquals(2, slots.size());
        assertEquals(stairs(), ((ItemStack) slots.getFirst().ingredients().getFirst()).getItem());
        FluidStack essence = (FluidStack) slots.getLast().ingredients().getFirst();
        assertTrue(slots.getLast().output());
        assertEquals(ModFluids.ESSENCE.get(), essence.getFluid());
        assertEquals(75, essence.getAmount());
    }

    @Test
    void aNewTableReplacesTheValueRecipesWhenJeiRebuilds() {
        ServerPlayer player = VoidRelicHost.join("Reappraiser");
        try {
            // A smaller table reaches the client; JEI then reloads (as on a resource reload) and
            // builds its value recipes from the table the client holds, once each.
            ModNetworking.sendValueTable(player, Map.of(stairs(), 75L, rawVoid(), 20_480L, VoidRelic.VOID_RELIC.get(), 0L));
            // Restarting JEI rebuilds the recipes from the table the client now holds.
            JeiHost.start();
            // Values come back as ints and the zero-valued relic is left out; duplicating then
            // costs 75 × 2.5 = 187.5, rounded up to 188, and 20,480 × 2.5 = 51,200, checked in
            // sorted order.
            assertEquals(Map.of(stairs(), 75, rawVoid(), 20_480), condensing());
            // Copies cost value x markup 2.5, rounded up; the unpriced relic gets no recipe anywhere.
            assertEquals(List.of(188, 51_200), JeiHost.recipes(VoidRecipes.DUPLICATING).stream()
                    .sorted(java.util.Comparator.comparingInt(VoidRecipes.Duplicating::essence))
                    .map(VoidRecipes.Duplicating::essence).toList());
            // Only items tagged multipliable multiply: one recipe per tier, paying for the extra copies.
            List<VoidRecipes.Multiplying> multiplying = JeiHost.recipes(VoidRecipes.MULTIPLYING);
            // Only raw void gets multiplying recipes, one for each of tiers 1 to 3.
            assertEquals(List.of(1, 2, 3), multiplying.stream().map(VoidRecipes.Multiplying::tier).toList());
            assertTrue(multiplying.stream().allMatch(r -> r.input().is(rawVoid()) && r.output().is(rawVoid())));
            // Tier t yields t + 1 items from one input: 2, 3 and 4.
            assertEquals(List.of(2, 3, 4), multiplying.stream().map(r -> r.output().getCount()).toList());
            // Tier 1's single extra copy costs 61,440, more than one duplication at 51,200, while
            // tier 3's three extra copies cost 76,800, far less than three duplications.
            assertEquals(List.of(61_440, 71_680, 76_800), multiplying.stream().map(VoidRecipes.Multiplying::essence).toList());
            // Multiplying shows item + essence -> more of the item.
            List<JeiHost.Slot> slots = JeiHost.layout(VoidRecipes.MULTIPLYING, multiplying.getLast());
            // Slots are the input item, the essence, then the output; only the last is an output.
            assertEquals(List.of(false, false, true), slots.stream().map(JeiHost.Slot::output).toList());
            assertEquals(76_800, ((FluidStack) slots.get(1).ingredients().getFirst()).getAmount());
            assertEquals(4, ((ItemStack) slots.get(2).ingredients().getFirst()).getCount());
        } finally {
            // Restores the real table and rebuilds JEI even when an assertion above failed.
            ModNetworking.sendValueTable(player, Pricetag.snapshot());
            JeiHost.start();
        }
        // The rebuild is back to one condensing recipe per item in the real table.
        assertEquals(Pricetag.snapshot().size(), condensing().size());
    }
}
