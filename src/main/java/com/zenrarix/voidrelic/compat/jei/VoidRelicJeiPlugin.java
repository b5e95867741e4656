/*
 * Integrates the mod with JEI. It registers five custom recipe categories, ties machine items to
 * those categories and to vanilla smelting as catalysts, registers the distilling and solidifying
 * recipes at load, and attaches info text to items with numbers read from the block entities'
 * tuning and grade data. The condensing, multiplying and duplicating recipes are added later
 * through the static onValueTable, which needs the JEI runtime. onRuntimeAvailable stores that
 * runtime in a static field and onRuntimeUnavailable clears it, so onValueTable does nothing
 * before the runtime exists or after it goes away.
 */
package com.zenrarix.voidrelic.compat.jei;

import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.BulkCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceAssemblerBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceDistillerBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceFurnaceBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceNexusBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceTankBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceTapBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.OreMultiplierBlockEntity;
import com.zenrarix.voidrelic.machine.RepairBenchBlockEntity;
import com.zenrarix.voidrelic.machine.VoidCollectorBlockEntity;
import com.zenrarix.voidrelic.machine.VoidDuplicatorBlockEntity;
import com.zenrarix.voidrelic.machine.VoidDynamoBlockEntity;
import com.zenrarix.voidrelic.machine.VoidHeartBlockEntity;
import com.zenrarix.voidrelic.machine.VoidMinerBlockEntity;
import com.zenrarix.voidrelic.machine.VoidSolidifierBlockEntity;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

@JeiPlugin
public class VoidRelicJeiPlugin implements IModPlugin {

    /**
     * Fixed key that JEI uses to identify this plugin.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("voidrelic", "jei_plugin");

    /**
     * Static so the instance callbacks and the static onValueTable share it; null before
     * onRuntimeAvailable and again after onRuntimeUnavailable.
     */
    private static IJeiRuntime runtime;

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // One GUI helper is shared by all five categories for building their drawables.
        IGuiHelper gh = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new VoidCategories.Condensing(gh),
                new VoidCategories.Multiplying(gh),
                new VoidCategories.Duplicating(gh),
                new VoidCategories.Distilling(gh),
                new VoidCategories.Solidifying(gh)
        );
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Each call shows the listed items as catalysts for that recipe type; both condenser
        // variants serve condensing, and the three ore-multiplier tiers all serve multiplying.
        registration.addCraftingStation(VoidRecipes.CONDENSING,
                ModMachines.ESSENCE_CONDENSER_ITEM.get(), ModMachines.BULK_CONDENSER_ITEM.get());
        registration.addCraftingStation(VoidRecipes.MULTIPLYING,
                ModMachines.VOID_PULVERIZER_ITEM.get(), ModMachines.VOID_REFINERY_ITEM.get(), ModMachines.VOID_SINGULARITY_FORGE_ITEM.get());
        registration.addCraftingStation(VoidRecipes.DUPLICATING, ModMachines.VOID_DUPLICATOR_ITEM.get());
        registration.addCraftingStation(VoidRecipes.DISTILLING, ModMachines.ESSENCE_DISTILLER_ITEM.get());
        registration.addCraftingStation(VoidRecipes.SOLIDIFYING, ModMachines.VOID_SOLIDIFIER_ITEM.get());
        // Adds the essence furnace to JEI's vanilla smelting category as another station, so no
        // custom smelting recipes are needed.
        registration.addCraftingStation(RecipeTypes.SMELTING, ModMachines.ESSENCE_FURNACE_ITEM.get());
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // Must be assigned before onValueTable runs, because that method returns early while
        // runtime is null.
        runtime = jeiRuntime;
        // Populate the value-driven categories now that the runtime exists.
        onValueTable();
    }

    @Override
    public void onRuntimeUnavailable() {
        // Clearing the reference turns any later onValueTable call into a no-op until a new
        // runtime arrives.
        runtime = null;
    }

    /** Adds the value-table-driven condensing, multiplying and duplicating recipes to the runtime, if one is available. */
    public static void onValueTable() {
        // Public and static, so other code can call it at any time; without a runtime it adds
        // nothing.
        if (runtime == null) return;
        // Recipes added through the runtime recipe manager appear without JEI reloading its
        // registration.
        IRecipeManager rm = runtime.getRecipeManager();
        rm.addRecipes(VoidRecipes.CONDENSING, VoidJeiRecipes.condensing());
        rm.addRecipes(VoidRecipes.MULTIPLYING, VoidJeiRecipes.multiplying());
        rm.addRecipes(VoidRecipes.DUPLICATING, VoidJeiRecipes.duplicating());
    }

    /**
     * Only distilling and solidifying are fixed at registration; the other three recipe lists come
     * from onValueTable once the runtime exists.
     */
    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Distilling / Solidifying
        registration.addRecipes(VoidRecipes.DISTILLING, VoidJeiRecipes.distilling());
        registration.addRecipes(VoidRecipes.SOLIDIFYING, VoidJeiRecipes.solidifying());

        // ── Ingredient + machine info tooltips ──
        registration.addIngredientInfo(ModMachines.ESSENCE_CONDENSER_ITEM.get(), Component.translatable(
                "gui.voidrelic.jei.info.condenser",
                EssenceCondenserBlockEntity.mbPerValue(),
                EssenceCondenserBlockEntity.tuning().rf(),
                EssenceCondenserBlockEntity.tuning().ticks() / 20));
        // The tank's capacity is computed once, when registerRecipes runs, and passed as a format
        // argument to the translation.
        registration.addIngredientInfo(ModMachines.ESSENCE_TANK_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.tank", EssenceTankBlockEntity.capacityOf()));
        // ticks() / 20 converts to whole seconds, truncating: 30 ticks shows as 1.
        registration.addIngredientInfo(ModMachines.VOID_DUPLICATOR_ITEM.get(), Component.translatable(
                "gui.voidrelic.jei.info.duplicator",
                VoidDuplicatorBlockEntity.costMultiplier(),
                VoidDuplicatorBlockEntity.tuning().rf(),
                VoidDuplicatorBlockEntity.tuning().ticks() / 20));

        // ── Essence / Distiller / Fuel / Solidifier ──
        registration.addIngredientInfo(ModFluids.ESSENCE_BUCKET.get(),
                Component.translatable("gui.voidrelic.jei.info.essence"));
        // The distiller text shows essence and fuel consumed per cycle, in that order.
        registration.addIngredientInfo(ModMachines.ESSENCE_DISTILLER_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.distiller",
                        EssenceDistillerBlockEntity.essencePerCycle(),
                        EssenceDistillerBlockEntity.fuelPerCycle()));
        registration.addIngredientInfo(ModFluids.VOID_FUEL_BUCKET.get(),
                Component.translatable("gui.voidrelic.jei.info.void_fuel"));
        registration.addIngredientInfo(ModMachines.VOID_SOLIDIFIER_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.solidifier", VoidSolidifierBlockEntity.PER_BLOCK));
        registration.addIngredientInfo(ModMachines.SOLID_ESSENCE_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.solid_essence"));
        registration.addIngredientInfo(ModMachines.SOLID_VOID_FUEL_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.solid_void_fuel"));

        // ── Tools / sonar ──
        registration.addIngredientInfo(VoidRelic.VOID_STEEL_INGOT.get(),
                Component.translatable("gui.voidrelic.jei.info.void_steel"));
        registration.addIngredientInfo(VoidRelic.VOID_SONAR.get(),
                Component.translatable("gui.voidrelic.jei.info.sonar"));

        // ── Tap / furnace / assembler ──
        registration.addIngredientInfo(ModMachines.ESSENCE_TAP_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.tap", EssenceTapBlockEntity.chargePerTick()));
        // The furnace passes its raw tick count, not seconds, so the translation must treat that
        // argument as ticks.
        registration.addIngredientInfo(ModMachines.ESSENCE_FURNACE_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.furnace",
                        EssenceFurnaceBlockEntity.essencePerItem(),
                        EssenceFurnaceBlockEntity.tuning().ticks(),
                        EssenceFurnaceBlockEntity.tuning().rf()));
        // Dividing by 20f keeps fractional seconds: 30 ticks shows as 1.5.
        registration.addIngredientInfo(ModMachines.ESSENCE_ASSEMBLER_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.assembler",
                        EssenceAssemblerBlockEntity.LANES,
                        EssenceAssemblerBlockEntity.markup(),
                        EssenceAssemblerBlockEntity.tuning().ticks() / 20f));

        // Ore Multipliers (tier-scaled)
        multiplierInfo(registration, ModMachines.VOID_PULVERIZER_ITEM.get(), 1);
        // The tier argument selects the grade, so pulverizer, refinery and singularity forge read
        // grades 1, 2 and 3.
        multiplierInfo(registration, ModMachines.VOID_REFINERY_ITEM.get(), 2);
        multiplierInfo(registration, ModMachines.VOID_SINGULARITY_FORGE_ITEM.get(), 3);

        // Void Collector tiers
        collectorInfo(registration, ModMachines.VOID_COLLECTOR_ITEM.get(), 1);
        // Each collector mark reads its own grade through collectorInfo.
        collectorInfo(registration, ModMachines.VOID_COLLECTOR_MK2_ITEM.get(), 2);
        collectorInfo(registration, ModMachines.VOID_COLLECTOR_MK3_ITEM.get(), 3);

        registration.addIngredientInfo(ModMachines.ESSENCE_NEXUS_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.nexus", EssenceNexusBlockEntity.tuning().rf()));

        // repairCost is scaled to a whole percent before display: 0.25 × 100.0 rounds to 25.
        registration.addIngredientInfo(ModMachines.REPAIR_BENCH_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.repair",
                        Math.round(RepairBenchBlockEntity.repairCost() * 100.0),
                        RepairBenchBlockEntity.fePerMb()));
        registration.addIngredientInfo(ModMachines.ESSENCE_ENCHANTER_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.enchanter"));

        // The bulk condenser shows batch size, seconds as a float, and RF, in that order.
        registration.addIngredientInfo(ModMachines.BULK_CONDENSER_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.bulk",
                        BulkCondenserBlockEntity.batch(),
                        BulkCondenserBlockEntity.tuning().ticks() / 20f,
                        BulkCondenserBlockEntity.tuning().rf()));
        registration.addIngredientInfo(ModMachines.VOID_HEART_ITEM.get(),
                Component.translatable("gui.voidrelic.jei.info.heart", VoidHeartBlockEntity.capacityOf()));
        // Void Dynamo tiers
        dynamoInfo(registration, ModMachines.VOID_DYNAMO_ITEM.get(), 1);
        // All dynamo tiers share one FE-per-mB figure; only the output differs by tier.
        dynamoInfo(registration, ModMachines.VOID_DYNAMO_MK2_ITEM.get(), 2);
        dynamoInfo(registration, ModMachines.VOID_DYNAMO_MK3_ITEM.get(), 3);

        // Void Miner tiers
        minerInfo(registration, ModMachines.VOID_MINER_ITEM.get(), 1);
        // Each miner mark reads its own grade through minerInfo.
        minerInfo(registration, ModMachines.VOID_MINER_MK2_ITEM.get(), 2);
        minerInfo(registration, ModMachines.VOID_MINER_MK3_ITEM.get(), 3);

        // ── Raw materials & capstone ──
        registration.addIngredientInfo(ModMachines.RAW_VOID.get(),
                Component.translatable("gui.voidrelic.jei.info.raw_void"));
        // The relic gets two info entries, which JEI shows together on the item's info page.
        registration.addIngredientInfo(VoidRelic.VOID_RELIC.get(),
                Component.translatable("gui.voidrelic.jei.info.relic"),
                Component.translatable("gui.voidrelic.jei.info.altar"));
    }

    /**
     * Builds the multiplier text from one grade lookup: output count, markup, process time in
     * seconds (float) and RF per tick.
     */
    private static void multiplierInfo(IRecipeRegistration registration, Item machine, int tier) {
        // Reading the grade once keeps all four arguments consistent for the same tier.
        OreMultiplierBlockEntity.Grade g = OreMultiplierBlockEntity.grade(tier);
        registration.addIngredientInfo(machine,
                Component.translatable("gui.voidrelic.jei.info.multiplier",
                        g.outputs(), g.markup(), g.processTicks() / 20f, g.rfPerTick()));
    }

    /**
     * Formats the dynamo text from the shared FE per mB and the tier's output.
     */
    private static void dynamoInfo(IRecipeRegistration registration, Item machine, int tier) {
        registration.addIngredientInfo(machine,
                Component.translatable("gui.voidrelic.jei.info.dynamo",
                        VoidDynamoBlockEntity.fePerMb(), VoidDynamoBlockEntity.grade(tier).output()));
    }

    /**
     * Like multiplierInfo but without an output count: markup, seconds (float) and RF per tick.
     */
    private static void minerInfo(IRecipeRegistration registration, Item machine, int tier) {
        VoidMinerBlockEntity.Grade g = VoidMinerBlockEntity.grade(tier);
        registration.addIngredientInfo(machine,
                Component.translatable("gui.voidrelic.jei.info.miner",
                        g.markup(), g.processTicks() / 20f, g.rfPerTick()));
    }

    /**
     * Formats the collector text with mB gathered per interval and the same amount as condenser
     * value units.
     */
    private static void collectorInfo(IRecipeRegistration registration, Item machine, int tier) {
        VoidCollectorBlockEntity.Grade g = VoidCollectorBlockEntity.grade(tier);
        // The second argument divides the mB per interval by the condenser's mB per value unit:
        // 1000 mB with 250 mB per unit shows 4.
        registration.addIngredientInfo(machine,
                Component.translatable("gui.voidrelic.jei.info.collector",
                        g.mbPerInterval(), g.mbPerInterval() / EssenceCondenserBlockEntity.mbPerValue()));
    }

}
