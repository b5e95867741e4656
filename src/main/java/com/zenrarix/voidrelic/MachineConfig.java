/*
 * Declares the machine section of a NeoForge config spec and exposes every setting through public
 * static handles. `build` is called with a builder. It opens a "machines" section, defines each
 * key inside a subsection per block, and assigns the static fields, which hold null until then. A
 * shared helper produces each machine's energy buffer, tank, draw and cycle time as a
 * `Processing`. Tiered lines wrap that in a `Tier` that adds a markup and a count. Callers read
 * values through the record accessors, which go through the spec handles on each call.
 */
package com.zenrarix.voidrelic;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Machine tuning. Everything here is a balance number, safe to change for a pack.
 * Sections are named after the blocks. Capacities are in Forge Energy or
 * millibuckets, rates are per tick, and times are in ticks (20 = one second).
 */
public final class MachineConfig {

    /**
     * Every field below is assigned only inside `build`, so each one reads as null until `build`
     * has run.
     */
    public static ModConfigSpec.IntValue MB_PER_VALUE;
    public static Processing CONDENSER;
    public static Processing BULK_CONDENSER;
    public static ModConfigSpec.IntValue BULK_BATCH;
    public static Processing FURNACE;
    public static ModConfigSpec.IntValue FURNACE_ESSENCE_PER_ITEM;
    public static Processing DUPLICATOR;
    public static ModConfigSpec.DoubleValue DUPLICATOR_MARKUP;
    public static Processing ASSEMBLER;
    public static ModConfigSpec.DoubleValue ASSEMBLER_MARKUP;
    public static Processing ENCHANTER;
    public static ModConfigSpec.IntValue ENCHANTER_COST_PER_LEVEL;
    public static Processing REPAIR_BENCH;
    public static ModConfigSpec.DoubleValue REPAIR_COST;
    public static ModConfigSpec.DoubleValue REPAIR_STEP;
    public static ModConfigSpec.IntValue REPAIR_FE_PER_MB;
    public static ModConfigSpec.IntValue REPAIR_CHARGE_STEP;
    public static Processing SOLIDIFIER;
    public static Processing DISTILLER;
    public static ModConfigSpec.IntValue DISTILLER_FUEL_CAPACITY;
    public static ModConfigSpec.IntValue DISTILLER_ESSENCE_PER_CYCLE;
    public static ModConfigSpec.IntValue DISTILLER_RATIO;
    public static ModConfigSpec.IntValue VOID_FUEL_FE_PER_MB;
    public static Processing NEXUS;
    public static Processing TAP;
    public static ModConfigSpec.IntValue TAP_DRAIN_PER_TICK;
    public static ModConfigSpec.IntValue TAP_CHARGE_PER_TICK;
    public static ModConfigSpec.IntValue TANK_CAPACITY;
    public static ModConfigSpec.IntValue TANK_MAX_COLUMN;
    public static ModConfigSpec.IntValue HEART_CAPACITY;
    /**
     * Each tier array runs from the base block at index 0 up to the mk3 or top block at index 2,
     * in the order `build` fills them.
     */
    public static Tier[] MULTIPLIERS;
    public static Tier[] MINERS;
    public static Tier[] DYNAMOS;
    public static ModConfigSpec.IntValue DYNAMO_FE_PER_BURN_TICK;
    public static ModConfigSpec.IntValue DYNAMO_FE_PER_MB;
    public static ModConfigSpec.IntValue DYNAMO_MB_PER_TICK;
    public static Tier[] COLLECTORS;
    public static ModConfigSpec.IntValue COLLECTOR_INTERVAL;
    public static Processing PEDESTAL;
    public static ModConfigSpec.IntValue PEDESTAL_CHARGE;
    public static ModConfigSpec.IntValue PEDESTAL_ESSENCE;
    public static ModConfigSpec.IntValue LANTERN_RADIUS;
    public static ModConfigSpec.IntValue LANTERN_INTERVAL;
    public static ModConfigSpec.DoubleValue LANTERN_AMOUNT;

    private MachineConfig() {}

    /**
     * Every push here is paired with a pop, and the last pop closes "machines". The builder
     * therefore ends at the same section depth it started at. An unpaired push would nest every
     * later key one level deeper.
     */
    static void build(ModConfigSpec.Builder b) {
        b.comment(
                "Machine tuning. Everything here is a balance number, safe to change for a pack.",
                "Sections are named after the blocks. Capacities are in Forge Energy or",
                "millibuckets, rates are per tick, and times are in ticks (20 = one second).")
                .push("machines");

        MB_PER_VALUE = b.comment(
                        "Millibuckets of essence one point of void value is worth.",
                        "The exchange rate the whole mod is priced in: raising it makes every",
                        "tank effectively smaller and every cost proportionally larger, and",
                        "changes nothing about what anything is worth relative to anything else.",
                        "It is also the ceiling on the whole economy. Essence is counted in",
                        "millibuckets in a 32-bit number, so no block can hold more than two",
                        "billion of them: at ten to the point that is 200 million value, at one",
                        "to the point it is two billion. Raise it and every setting below that",
                        "is written in millibuckets rather than in value - the furnace's cost",
                        "per item, the collectors' output, Forge Energy per millibucket - has",
                        "to be scaled with it, or that part of the game silently changes.")
                .defineInRange("millibucketsPerValue", 1, 1, 10000);

        CONDENSER = processing(b, "essence_condenser",
                "Turns one item at a time into essence.",
                100_000, 32_000, 80, 60);

        BULK_CONDENSER = processing(b, "bulk_condenser",
                "The condenser scaled up to a stack a cycle.",
                800_000, 1_024_000, 1200, 40);
        // Re-enters the subsection that `processing` just closed, so "batch" sits beside the four
        // shared keys of bulk_condenser instead of in a separate section. The furnace, duplicator,
        // assembler, enchanter, repair bench and distiller use the same push-after-processing
        // step, as do `multiplier` and `miner`.
        b.push("bulk_condenser");
        BULK_BATCH = b.comment("Most items taken in one cycle.")
                .defineInRange("batch", 64, 1, 1024);
        b.pop();

        FURNACE = processing(b, "essence_furnace",
                "Smelting paid for in essence instead of fuel.",
                400_000, 32_000, 600, 2);
        b.push("essence_furnace");
        FURNACE_ESSENCE_PER_ITEM = b.comment("Essence per item smelted. Flat, whatever is being smelted.")
                .defineInRange("essencePerItem", 4, 0, 100_000_000);
        b.pop();

        DUPLICATOR = processing(b, "void_duplicator",
                "Copies an item for a multiple of its value.",
                400_000, 512_000, 400, 100);
        b.push("void_duplicator");
        // With the defaults, an item worth 100 value costs 250 value per copy. At one millibucket
        // per value, that is 250 mB of essence.
        DUPLICATOR_MARKUP = b.comment(
                        "What a copy costs, as a multiple of the item's void value.",
                        "Anything above 1.0 keeps a condenser/duplicator loop losing essence,",
                        "which is the only figure that has to hold. The default of 2.5 is a",
                        "balance choice on top of that: dearer than the miners and multipliers,",
                        "so bulk goes through them, and close to the relic's transmutation (2x)",
                        "so a machine that copies the one item nothing else makes is worth building.")
                .defineInRange("markup", 2.5, 1.0, 1000.0);
        b.pop();

        ASSEMBLER = processing(b, "essence_assembler",
                "Runs crafting recipes from essence alone, three lanes at once.",
                2_000_000, 512_000, 800, 40);
        b.push("essence_assembler");
        ASSEMBLER_MARKUP = b.comment("Multiple of the recipe's ingredient value charged per craft.")
                .defineInRange("markup", 2.5, 1.0, 1000.0);
        b.pop();

        ENCHANTER = processing(b, "essence_enchanter",
                "Buys an enchantment outright, no table and no randomness.",
                600_000, 512_000, 800, 60);
        b.push("essence_enchanter");
        ENCHANTER_COST_PER_LEVEL = b.comment("Essence per enchantment level, in millibuckets.")
                .defineInRange("essencePerLevel", 4000, 0, 2_000_000_000);
        b.pop();

        REPAIR_BENCH = processing(b, "repair_bench",
                "Mends damage and restores charge.",
                400_000, 1_024_000, 400, 20);
        b.push("repair_bench");
        // Worked with the defaults: for an item worth 200 value, a full repair costs 0.5 × 200 =
        // 100 value, and mending half its damage costs 50. At repairStep 0.1, a full repair takes
        // ten cycles of 20 ticks each, 200 ticks in all.
        REPAIR_COST = b.comment(
                        "Share of an item's void value a full repair costs, pro-rated by how",
                        "much damage is actually mended.")
                .defineInRange("costShare", 0.5, 0.0, 100.0);
        REPAIR_STEP = b.comment("Share of maximum durability mended per cycle.")
                .defineInRange("repairStep", 0.1, 0.001, 1.0);
        REPAIR_FE_PER_MB = b.comment("Forge Energy restored per millibucket when recharging.")
                .defineInRange("fePerMillibucket", 2000, 1, 100_000_000);
        // At the default 2,000 FE per millibucket, one 20,000 FE charge step consumes 10 mB of
        // essence.
        REPAIR_CHARGE_STEP = b.comment("Forge Energy pushed into a charged item per cycle.")
                .defineInRange("chargeStep", 20_000, 1, 100_000_000);
        b.pop();

        DISTILLER = processing(b, "essence_distiller",
                "Boils essence down into Void Fuel.",
                1_200_000, 256_000, 2400, 20);
        b.push("essence_distiller");
        DISTILLER_FUEL_CAPACITY = b.comment("Output tank, in millibuckets of Void Fuel.")
                .defineInRange("fuelCapacity", 64_000, 1, 2_000_000_000);
        DISTILLER_ESSENCE_PER_CYCLE = b.comment("Essence consumed per cycle.")
                .defineInRange("essencePerCycle", 200, 1, 2_000_000_000);
        // With the defaults, a 200 mB cycle yields 200 / 20 = 10 mB of fuel, worth 10 × 2,000 =
        // 20,000 FE in a dynamo. Burning the same 200 mB of essence directly gives 200 × 200 =
        // 40,000 FE. The fuel's density relative to essence is 2,000 / 200 = 10, which stays below
        // the ratio of 20.
        DISTILLER_RATIO = b.comment(
                        "Millibuckets of essence per millibucket of fuel.",
                        "Keep this above the fuel's energy density below, or distilling turns a",
                        "profit and the mod's one economic rule stops holding.")
                .defineInRange("essencePerFuel", 20, 1, 10000);
        VOID_FUEL_FE_PER_MB = b.comment("Forge Energy a millibucket of Void Fuel is worth in a Void Dynamo.")
                .defineInRange("fuelFePerMillibucket", 2000, 1, 100_000_000);
        b.pop();

        SOLIDIFIER = processing(b, "void_solidifier",
                "Freezes either fluid into a block of itself.",
                800_000, 128_000, 1600, 40);

        // The tank default equals the 2,000,000,000 upper bound of its range, and the cycle is a
        // single tick.
        NEXUS = processing(b, "essence_nexus",
                "The shop: mints any known item, and buys items back.",
                1_000_000, 2_000_000_000, 200, 1);

        b.comment("Drains a relic's banked essence and charges it back up.")
                .push("essence_tap");
        // Built inline instead of through `processing` so that rfPerTick and processTicks can be
        // pinned by ranges of 0..0 and 1..1, with their own descriptions. All four keys still land
        // in the essence_tap section pushed just above.
        TAP = new Processing(
                b.comment("Forge Energy buffer. What it holds is what it can push into a relic.")
                        .defineInRange("energyCapacity", 2_000_000, 0, 2_000_000_000),
                b.comment("Essence tank, in millibuckets.")
                        .defineInRange("tankCapacity", 256_000, 0, 2_000_000_000),
                b.comment("Unused: draining a relic costs the pad nothing.")
                        .defineInRange("rfPerTick", 0, 0, 0),
                b.comment("Unused: the pad has no discrete cycle.")
                        .defineInRange("processTicks", 1, 1, 1));
        TAP_DRAIN_PER_TICK = b.comment(
                        "Points of void value pulled out of a relic per tick - so ten times",
                        "this many millibuckets at the default exchange rate. Costs no power.")
                .defineInRange("drainPerTick", 102, 1, 100_000_000);
        TAP_CHARGE_PER_TICK = b.comment(
                        "Forge Energy pushed into a relic per tick.")
                .defineInRange("chargePerTick", 200_000, 1, 100_000_000);
        b.pop();

        b.push("essence_tank");
        TANK_CAPACITY = b.comment("Capacity of one tank block.")
                .defineInRange("capacity", 5_000_000, 1, 2_000_000_000);
        // At the defaults, a column of 64 tanks at 5,000,000 mB each totals 320,000,000 mB.
        TANK_MAX_COLUMN = b.comment("How many tanks may join into one column.")
                .defineInRange("maxColumn", 64, 1, 512);
        b.pop();

        b.push("void_heart");
        // The default sits at the top of the allowed range, so this capacity can only be lowered.
        HEART_CAPACITY = b.comment(
                        "Capacity of the endgame storage block.",
                        "Two billion is the most a block can hold at all, see millibucketsPerValue.")
                .defineInRange("capacity", 2_000_000_000, 1, 2_000_000_000);
        b.pop();

        // Arguments are name, outputs, markup, energy, tank, rf, ticks. Taking the description
        // literally, an input worth 10 value costs the pulverizer one extra item × 3.0 × 10 = 30
        // value per operation. The singularity forge, with 4 outputs, charges 3 × 1.25 × 10 = 37.5
        // value.
        MULTIPLIERS = new Tier[]{
                multiplier(b, "void_pulverizer", 2, 3.0, 200_000, 256_000, 400, 120),
                multiplier(b, "void_refinery", 3, 1.75, 600_000, 256_000, 1600, 80),
                multiplier(b, "void_singularity_forge", 4, 1.25, 2_000_000, 1_024_000, 6400, 40),
        };

        // Arguments are name, markup, energy, tank, rf, ticks. Miners carry no count.
        MINERS = new Tier[]{
                miner(b, "void_miner", 2.0, 300_000, 128_000, 600, 120),
                miner(b, "void_miner_mk2", 1.75, 800_000, 512_000, 2400, 100),
                miner(b, "void_miner_mk3", 1.5, 2_500_000, 2_048_000, 9600, 80),
        };

        // Arguments are name, speed, energy, tank. Read as the descriptions state, mk3 at speed 16
        // draws 6 × 16 = 96 mB per tick, which gives 96 × 200 = 19,200 FE per tick when burning
        // essence.
        DYNAMOS = new Tier[]{
                dynamo(b, "void_dynamo", 1, 100_000, 32_000),
                dynamo(b, "void_dynamo_mk2", 4, 400_000, 128_000),
                dynamo(b, "void_dynamo_mk3", 16, 1_600_000, 512_000),
        };

        // Shared by every dynamo tier; each tier's speed multiple scales these.
        b.push("void_dynamo");
        DYNAMO_FE_PER_BURN_TICK = b.comment(
                        "Forge Energy per tick of a fuel's vanilla burn time, at tier 1.",
                        "A tier's speed multiplies both the output and the burn rate, so a lump",
                        "of coal is worth the same total energy at every tier - upgrading buys",
                        "throughput, never free energy.")
                .defineInRange("fePerBurnTick", 120, 1, 100_000_000);
        DYNAMO_FE_PER_MB = b.comment("Forge Energy per millibucket of essence burned.")
                .defineInRange("fePerMillibucket", 200, 1, 100_000_000);
        DYNAMO_MB_PER_TICK = b.comment("Fluid drawn per tick at tier 1, before the speed multiple.")
                .defineInRange("millibucketsPerTick", 6, 1, 100_000_000);
        b.pop();

        // Arguments are name, rate and tank. At the defaults, the base collector banks 4 mB every
        // 20 ticks, or 4 mB a second, so its 32,000 mB tank fills in 8,000 seconds.
        COLLECTORS = new Tier[]{
                collector(b, "void_collector", 4, 32_000),
                collector(b, "void_collector_mk2", 16, 128_000),
                collector(b, "void_collector_mk3", 64, 512_000),
        };
        b.push("void_collector");
        COLLECTOR_INTERVAL = b.comment(
                        "Ticks between payouts. Only affects how lumpy the output is, not how",
                        "much of it there is.")
                .defineInRange("intervalTicks", 20, 1, 72_000);
        b.pop();

        // An rfPerTick of 0 means the pedestal has no working draw. Its one-tick cycle meets the
        // minimum that `processing` enforces.
        PEDESTAL = processing(b, "void_pedestal",
                "Holds one item on show and charges it.", 4_000_000, 256_000, 0, 1);
        b.push("void_pedestal");
        PEDESTAL_CHARGE = b.comment(
                        "Forge Energy pushed into whatever is on the plinth, per tick.")
                .defineInRange("chargePerTick", 4_000, 0, 100_000_000);
        // At one millibucket per value, 20 mB a tick banks 20 value a tick, which is 400 value a
        // second.
        PEDESTAL_ESSENCE = b.comment(
                        "Millibuckets of essence banked into a relic on the plinth, per tick.",
                        "Nothing is created here: it is the tank's essence moved into the",
                        "relic at the usual exchange rate.")
                .defineInRange("essencePerTick", 20, 0, 100_000_000);
        b.pop();

        b.comment("A placed lantern mends the people standing near it.")
                .push("essence_lantern");
        // The range caps the reach at 64 blocks.
        LANTERN_RADIUS = b.comment(
                        "How far the mending reaches, in blocks. Set to 0 to turn it off and",
                        "leave the lantern as a light.")
                .defineInRange("healRadius", 8, 0, 64);
        LANTERN_INTERVAL = b.comment("Ticks between pulses. 20 is one second.")
                .defineInRange("healIntervalTicks", 80, 1, 72_000);
        // With the defaults, a pulse restores 1.0 health every 80 ticks, which is half a heart
        // every four seconds.
        LANTERN_AMOUNT = b.comment("Health restored per pulse. 2.0 is one heart.")
                .defineInRange("healAmount", 1.0, 0.0, 20.0);
        b.pop();

        b.pop();
    }

    /**
     * Opens a subsection named after the block, with `what` as its comment, and defines the four
     * common keys with shared descriptions. It then closes the subsection, so callers that add
     * keys must push the same name again. Energy and tank may be 0, but processTicks has a lower
     * bound of 1, so an operation always has at least a one-tick cycle.
     */
    private static Processing processing(ModConfigSpec.Builder b, String name,
            String what, int energy, int tank, int rf, int ticks) {
        b.comment(what).push(name);
        Processing p = new Processing(
                b.comment(
                                "Forge Energy buffer. Machines accept power as fast as the grid can",
                                "push it, so this is a reserve rather than a throttle.")
                        .defineInRange("energyCapacity", energy, 0, 2_000_000_000),
                b.comment("Essence tank, in millibuckets.")
                        .defineInRange("tankCapacity", tank, 0, 2_000_000_000),
                b.comment("Forge Energy consumed per tick while working.")
                        .defineInRange("rfPerTick", rf, 0, 100_000_000),
                b.comment("Ticks per operation. 20 is one second.")
                        .defineInRange("processTicks", ticks, 1, 72_000));
        b.pop();
        return p;
    }

    /**
     * Builds the shared keys through `processing`, then reopens the same subsection to add outputs
     * and markup. The output count becomes the Tier's count.
     */
    private static Tier multiplier(ModConfigSpec.Builder b, String name, int outputs,
            double markup, int energy, int tank, int rf, int ticks) {
        Processing process = processing(b, name,
                "Ore multiplier: one item in, several out.", energy, tank, rf, ticks);
        b.push(name);
        ModConfigSpec.IntValue outputCount = b.comment("Items produced per operation.")
                .defineInRange("outputs", outputs, 1, 64);
        ModConfigSpec.DoubleValue markupSpec = b.comment(
                        "Essence charged per extra item, as a multiple of the input's value.",
                        "Must stay above 1.0: at or below it, the machine prints value.")
                .defineInRange("markup", markup, 1.0, 1000.0);
        b.pop();
        return new Tier(process, markupSpec, outputCount);
    }

    /**
     * Passes null as the count, so `countValue` must not be called on a miner tier.
     */
    private static Tier miner(ModConfigSpec.Builder b, String name, double markup,
            int energy, int tank, int rf, int ticks) {
        Processing process = processing(b, name,
                "Void miner: produces ore for essence instead of digging.", energy, tank, rf, ticks);
        b.push(name);
        ModConfigSpec.DoubleValue markupSpec = b.comment(
                        "Essence charged per item, as a multiple of its void value.",
                        "Must stay above 1.0.")
                .defineInRange("markup", markup, 1.0, 1000.0);
        b.pop();
        return new Tier(process, markupSpec, null);
    }

    /**
     * Defines its own `Processing` inside a single subsection instead of calling `processing`,
     * because rfPerTick and processTicks are pinned to 0 and 1. Markup is null and the speed
     * multiple becomes the count.
     */
    private static Tier dynamo(ModConfigSpec.Builder b, String name, int speed,
            int energy, int tank) {
        b.comment("Void dynamo: burns fuel or essence for Forge Energy.").push(name);
        Processing process = new Processing(
                b.comment("Forge Energy buffer.")
                        .defineInRange("energyCapacity", energy, 0, 2_000_000_000),
                b.comment("Fluid tank, in millibuckets. Takes essence or Void Fuel.")
                        .defineInRange("tankCapacity", tank, 0, 2_000_000_000),
                b.comment("Unused: a dynamo produces power rather than consuming it.")
                        .defineInRange("rfPerTick", 0, 0, 0),
                b.comment("Unused: a dynamo has no discrete cycle.")
                        .defineInRange("processTicks", 1, 1, 1));
        ModConfigSpec.IntValue speedSpec = b.comment(
                        "Speed multiple. Scales output and consumption together.")
                .defineInRange("speed", speed, 1, 4096);
        b.pop();
        return new Tier(process, null, speedSpec);
    }

    /**
     * The energy buffer is pinned to 0, and the tank's lower bound is 1 rather than the 0 allowed
     * elsewhere. The rate becomes the count and markup is null.
     */
    private static Tier collector(ModConfigSpec.Builder b, String name, int rate, int tank) {
        b.comment("Void collector: mints essence from nothing but time.").push(name);
        Processing process = new Processing(
                b.comment("Unused: a collector needs no power.")
                        .defineInRange("energyCapacity", 0, 0, 0),
                b.comment("Essence tank, in millibuckets.")
                        .defineInRange("tankCapacity", tank, 1, 2_000_000_000),
                b.comment("Unused: a collector needs no power.")
                        .defineInRange("rfPerTick", 0, 0, 0),
                b.comment("Unused: see intervalTicks on void_collector.")
                        .defineInRange("processTicks", 1, 1, 1));
        ModConfigSpec.IntValue rateSpec = b.comment(
                        "Millibuckets of essence produced per banking interval, at full light.",
                        "Per interval rather than per tick so the figure can be finer than one",
                        "millibucket a tick, which it has to be now that a millibucket is a",
                        "whole point of value.",
                        "This is the only genuinely new value in the mod - everything else",
                        "moves value around at a loss - so it sets the pace of a whole world.")
                .defineInRange("millibucketsPerInterval", rate, 0, 100_000_000);
        b.pop();
        return new Tier(process, null, rateSpec);
    }

    /** Tunables for one processing machine. */
    public record Processing(
            ModConfigSpec.IntValue energyCapacity,
            ModConfigSpec.IntValue tankCapacity,
            ModConfigSpec.IntValue rfPerTick,
            ModConfigSpec.IntValue processTicks) {
        /**
         * Each accessor reads the value through its spec handle at call time rather than holding a
         * copy taken at construction.
         */
        public int energy() { return energyCapacity.getAsInt(); }
        public int tank() { return tankCapacity.getAsInt(); }
        public int rf() { return rfPerTick.getAsInt(); }
        public int ticks() { return processTicks.getAsInt(); }
    }

    /**
     * A tier of a machine line: the base energy/tank/RF-per-tick/timer profile plus
     * the tier's markup and count (an output count, a dynamo speed or a collector
     * rate). Whichever of the two a line does not use is null.
     */
    public record Tier(
            Processing base,
            ModConfigSpec.DoubleValue markup,
            ModConfigSpec.IntValue count) {
        /**
         * These four delegate to the base profile. The dynamo and collector profiles return their
         * pinned values here: 0 for rf and 1 for ticks.
         */
        public int energy() { return base.energy(); }
        public int tank() { return base.tank(); }
        public int rf() { return base.rf(); }
        public int ticks() { return base.ticks(); }
        /**
         * Both of these dereference a handle that is null for some lines. `markupValue` on a
         * dynamo or collector tier, and `countValue` on a miner tier, throw
         * `NullPointerException`.
         */
        public double markupValue() { return markup.getAsDouble(); }
        public int countValue() { return count.getAsInt(); }
    }
}
