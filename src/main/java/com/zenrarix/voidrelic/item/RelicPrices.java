/*
 * Seeds Pricetag base prices for the mod's raw materials, ingots, solid items and fluid buckets
 * during common setup, then denies pricing to the relic, the pattern and the matter cluster.
 * register hooks setup and asks Pricetag to invalidate the miner pool once prices are ready. Most
 * derived prices are suppliers computed from the condenser's mbPerValue.
 */
package com.zenrarix.voidrelic.item;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.EssenceCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.MinerPool;
import com.zenrarix.voidrelic.machine.ModMachines;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Declares the mod's base prices and denies the artefacts.
 *
 * <p>The fluid buckets are priced as their own empty bucket plus the mB value,
 * so filling or emptying one never changes its worth.</p>
 */
public final class RelicPrices {

    private static final long BUCKET_MB = 1000L;

    private RelicPrices() {}

    public static void register(IEventBus modEventBus) {
        // enqueueWork runs declare on the main thread rather than the parallel setup thread.
        modEventBus.addListener((final FMLCommonSetupEvent event) -> event.enqueueWork(RelicPrices::declare));
        Pricetag.whenReady(MinerPool::invalidate);
    }

    private static void declare() {
        publish();
        Pricetag.deny(VoidRelic.VOID_RELIC.get());
        Pricetag.deny(VoidRelic.NEXUS_PATTERN.get());
        Pricetag.deny(VoidRelic.MATTER_CLUSTER.get());
    }

    private static void publish() {
        Pricetag.seed(ModMachines.RAW_VOID.get(), 20_480L);
        Pricetag.seed(VoidRelic.VOID_STEEL_INGOT.get(), 20_480L);
        Pricetag.seed(ModMachines.SOLID_ESSENCE_ITEM.get(), RelicPrices::perBlock);
        Pricetag.seed(ModMachines.SOLID_VOID_FUEL_ITEM.get(), RelicPrices::perBlock);
        Pricetag.seed(VoidRelic.ESSENCE_INGOT.get(), RelicPrices::perIngot);
        Pricetag.seed(VoidRelic.VOID_FUEL_INGOT.get(), RelicPrices::perIngot);
        Pricetag.seed(ModFluids.ESSENCE_BUCKET.get(), () -> emptyBucket() + perBucket());
        Pricetag.seed(ModFluids.VOID_FUEL_BUCKET.get(), () -> emptyBucket() + perBucket() * Math.max(1L, MachineConfig.DISTILLER_RATIO.getAsInt()));
    }

    private static long perBlock() {
        // With mbPerValue 10, a solid item is 100 / 10 = 10 units; the floor of 1 on the divisor
        // keeps a zero or negative rate from dividing by zero, and a rate above 100 gives 0.
        return 100L / Math.max(1L, EssenceCondenserBlockEntity.mbPerValue());
    }

    private static long perIngot() {
        // A quarter of the solid price, never below 1: 10 gives 2.
        return Math.max(1L, perBlock() / 4L);
    }

    private static long perBucket() {
        return BUCKET_MB / Math.max(1L, EssenceCondenserBlockEntity.mbPerValue());
    }

    private static long emptyBucket() {
        return Math.max(0L, Pricetag.valueOf(Items.BUCKET));
    }
}
