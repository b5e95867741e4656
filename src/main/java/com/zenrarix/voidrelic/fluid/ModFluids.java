/*
 * Defines two flowing fluids, essence and void fuel, with their fluid types, source and flowing
 * fluids, placed liquid blocks and buckets. Everything is held in four deferred registers. Each
 * fluid's source and flowing variant is built from its own properties method, which links the
 * type, both fluid holders, the block and the bucket. Block and bucket factories, like the
 * properties methods, dereference the holders only when the supplier runs at registration, so the
 * holders refer to each other without a construction-order problem.
 */
package com.zenrarix.voidrelic.fluid;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Declares the two void fluids and their placed blocks and buckets.
 *
 * Essence: light, thin, glowing and cool.
 * Void fuel: heavy, very viscous, hot and unswimmable.
 */
public final class ModFluids {

    /**
     * These registers only collect entries. The holders below resolve once each register is
     * attached to the mod event bus.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "voidrelic");
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "voidrelic");
    public static final DeferredRegister.Blocks FLUID_BLOCKS =
            DeferredRegister.createBlocks("voidrelic");
    public static final DeferredRegister.Items FLUID_ITEMS =
            DeferredRegister.createItems("voidrelic");

    /// Essence (Lighter than water)
    public static final DeferredHolder<FluidType, FluidType> ESSENCE_TYPE =
            FLUID_TYPES.register("essence", () -> new FluidType(
                    FluidType.Properties.create()
                            .descriptionId("fluid.voidrelic.essence")
                            .canSwim(true)
                            .canDrown(false)                /// Breathable
                            .canPushEntity(false)           /// Does not push entities
                            .canExtinguish(true)
                            .supportsBoating(false)
                            .lightLevel(12)
                            .density(600)                   /// lighter than water
                            .viscosity(600)                 /// thinner than water
                            .temperature(280)));

    /**
     * The source and flowing variants each get a fresh Properties from properties(). Because it
     * names both holders, each variant can find its counterpart.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> ESSENCE =
            FLUIDS.register("essence", () -> new BaseFlowingFluid.Source(properties()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_ESSENCE =
            FLUIDS.register("flowing_essence", () -> new BaseFlowingFluid.Flowing(properties()));

    /**
     * The factory calls ESSENCE.get() only when the block is built. noCollision lets entities pass
     * through, DESTROY makes a piston break it, and noLootTable means breaking it drops nothing.
     * The light level of 12 matches the fluid type's.
     */
    public static final DeferredBlock<LiquidBlock> ESSENCE_BLOCK = FLUID_BLOCKS.registerBlock(
            "essence",
            props -> new LiquidBlock(ESSENCE.get(), props),
            props -> props.mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .replaceable().noCollision().strength(100.0F)
                    .pushReaction(PushReaction.DESTROY).noLootTable().liquid()
                    .lightLevel(state -> 12)
                    .sound(SoundType.EMPTY));

    /**
     * stacksTo(1) keeps filled buckets from stacking, and craftRemainder hands back an empty
     * bucket when one is used in a recipe.
     */
    public static final DeferredItem<Item> ESSENCE_BUCKET = FLUID_ITEMS.registerItem(
            "essence_bucket",
            props -> new BucketItem(ESSENCE.get(), props),
            p -> p.stacksTo(1).craftRemainder(Items.BUCKET));

    /**
     * Both essence fluid suppliers call this. It reads the holder, block and bucket fields only
     * when invoked, and by then all static fields are set, so the order they are declared in
     * doesn't matter.
     */
    private static BaseFlowingFluid.Properties properties() {
        // Flowing levels drop by 2 per block from the source's 8, giving 6, 4, 2 and then nothing,
        // so essence reaches three blocks out. A slopeFindDistance of 3 is how far it looks for a
        // downward drop to steer toward.
        return new BaseFlowingFluid.Properties(ESSENCE_TYPE, ESSENCE, FLOWING_ESSENCE)
                .block(ESSENCE_BLOCK).bucket(ESSENCE_BUCKET)
                .slopeFindDistance(3)
                .levelDecreasePerBlock(2)   /// spreads less far
                .tickRate(10);              /// one flow step every 10 ticks
    }

    /// Void fuel
    public static final DeferredHolder<FluidType, FluidType> VOID_FUEL_TYPE =
            FLUID_TYPES.register("void_fuel", () -> new FluidType(
                    FluidType.Properties.create()
                            .descriptionId("fluid.voidrelic.void_fuel")
                            .canSwim(false)
                            .canDrown(false)        /// no drowning
                            .canPushEntity(true)
                            .canExtinguish(false)
                            .canConvertToSource(false) /// forms no new sources
                            .supportsBoating(false)
                            .lightLevel(7)
                            .density(2400)
                            .viscosity(4000)        /// very viscous
                            .temperature(1800)));

    /**
     * The source and flowing fuel pair works the same way as essence, each built from its own call
     * to fuelProperties().
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> VOID_FUEL =
            FLUIDS.register("void_fuel", () -> new BaseFlowingFluid.Source(fuelProperties()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_VOID_FUEL =
            FLUIDS.register("flowing_void_fuel", () -> new BaseFlowingFluid.Flowing(fuelProperties()));

    /**
     * The block builds the fuel fluid lazily, like the essence block. Its light level of 7 matches
     * the fuel's fluid type, and the other block settings mirror essence.
     */
    public static final DeferredBlock<LiquidBlock> VOID_FUEL_BLOCK = FLUID_BLOCKS.registerBlock(
            "void_fuel",
            props -> new LiquidBlock(VOID_FUEL.get(), props),
            props -> props.mapColor(MapColor.COLOR_BLACK)
                    .replaceable().noCollision().strength(100.0F)
                    .pushReaction(PushReaction.DESTROY).noLootTable().liquid()
                    .lightLevel(state -> 7)
                    .sound(SoundType.EMPTY));

    /**
     * This bucket follows the same single-stack, empty-bucket-remainder rule as the essence
     * bucket.
     */
    public static final DeferredItem<Item> VOID_FUEL_BUCKET = FLUID_ITEMS.registerItem(
            "void_fuel_bucket",
            props -> new BucketItem(VOID_FUEL.get(), props),
            p -> p.stacksTo(1).craftRemainder(Items.BUCKET));

    private static BaseFlowingFluid.Properties fuelProperties() {
        // The drop-off of 2 also gives the fuel three blocks of spread. It looks only two blocks
        // ahead for a downhill path and takes a flow step three times less often than essence.
        return new BaseFlowingFluid.Properties(VOID_FUEL_TYPE, VOID_FUEL, FLOWING_VOID_FUEL)
                .block(VOID_FUEL_BLOCK).bucket(VOID_FUEL_BUCKET)
                .slopeFindDistance(2)
                .levelDecreasePerBlock(2)
                .tickRate(30);              /// 1.5 seconds per flow step
    }

    /**
     * The class only holds static registrations and is never instantiated.
     */
    private ModFluids() {}
}
