/*
 * Defines this mod's NeoForge configuration as one ModConfigSpec, built once in the class's static
 * initializer. A single builder moves through the sections in order: powers, energy, aura,
 * ultimate, the machine settings that MachineConfig adds, values and worldEvents. Each define call
 * returns a typed handle that is stored in a public static final field, and other code reads the
 * current setting through that handle. SPEC is assigned last, so it holds every entry defined
 * before it, including MachineConfig's.
 */
package com.zenrarix.voidrelic;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Final with a private constructor, so it is never instantiated or subclassed and only carries the
 * static handles and spec.
 */
public final class Config {

    /**
     * The finished spec, assigned by the last statement of the static block after every define
     * call has run.
     */
    public static final ModConfigSpec SPEC;

    // Powers are individually switchable.
    public static final ModConfigSpec.BooleanValue ALLOW_FLIGHT;
    public static final ModConfigSpec.BooleanValue ALLOW_AURA;
    /**
     * The range check keeps this within 0 to 4, and the default of 4 allows every tier.
     */
    public static final ModConfigSpec.IntValue MAX_TIER;

    /**
     * The three energy handles are FE per tick. All of them are bounded to 0..1,000,000, so zero
     * turns that part of the upkeep off.
     */
    public static final ModConfigSpec.IntValue ENERGY_PASSIVE_PER_TICK;
    public static final ModConfigSpec.IntValue ENERGY_FLIGHT_PER_TICK;
    public static final ModConfigSpec.IntValue ENERGY_AURA_PER_TICK;

    /**
     * Handles for the aura section, read together to tune how fast and how hard the aura works.
     */
    public static final ModConfigSpec.IntValue AURA_BLOCK_BUDGET;
    public static final ModConfigSpec.IntValue AURA_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue AURA_EFFICIENCY;
    public static final ModConfigSpec.DoubleValue AURA_PULL_SPEED;
    public static final ModConfigSpec.BooleanValue AURA_DAMAGES_MOBS;
    public static final ModConfigSpec.DoubleValue AURA_MOB_DAMAGE;
    public static final ModConfigSpec.DoubleValue TRANSMUTATION_MARKUP;

    public static final ModConfigSpec.IntValue ULTIMATE_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue ULTIMATE_RADIUS;

    // Nexus
    public static final ModConfigSpec.DoubleValue NEXUS_EFFICIENCY;
    public static final ModConfigSpec.BooleanValue NEXUS_SHARES_DISCOVERIES;
    public static final ModConfigSpec.BooleanValue CACHE_VALUE_SCAN;

    // World events
    public static final ModConfigSpec.BooleanValue EVENTS_ENABLED;
    public static final ModConfigSpec.IntValue EVENT_INTERVAL_TICKS;
    public static final ModConfigSpec.BooleanValue EVENT_HUSH;
    public static final ModConfigSpec.BooleanValue EVENT_WISP_NIGHT;
    public static final ModConfigSpec.BooleanValue EVENT_ESSENCE_RAIN;
    public static final ModConfigSpec.BooleanValue EVENT_TEAR;
    public static final ModConfigSpec.BooleanValue EVENT_MIRRORS;
    public static final ModConfigSpec.BooleanValue EVENT_ANNOUNCE;

    static {
        // Local builder shared by every section and by MachineConfig. Each push must be matched by
        // a pop, or every later entry would be nested inside the section that was left open.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // comment() attaches its text to the next push or define, and each call returns the
        // builder, so the chain configures this section header.
        b.comment("Which powers the relic is allowed to grant at all. Servers can hard-disable a power here.").push("powers");
        ALLOW_FLIGHT = b.comment("Allow the relic to grant creative-style flight.").define("allowFlight", true);
        ALLOW_AURA = b.comment("Allow the absorption aura at all.").define("allowAura", true);
        MAX_TIER = b.comment("Highest tier the relic can be upgraded to (0-4).")
                .defineInRange("maxTier", 4, 0, 4);
        // Closing "powers" here makes "energy" a sibling section and not a child of it.
        b.pop();

        b.comment("Forge Energy upkeep. Nothing is charged unless the absorption aura is running.").push("energy");
        ENERGY_PASSIVE_PER_TICK = b.comment(
                "FE/tick drained while the aura is running, on top of the aura cost itself.",
                "Wearing the relic costs nothing on its own; only the aura draws power.")
                .defineInRange("passivePerTick", 10, 0, 1_000_000);
        ENERGY_FLIGHT_PER_TICK = b.comment(
                "Extra FE/tick while flying, and only while the aura is also running.")
                .defineInRange("flightPerTick", 20, 0, 1_000_000);
        ENERGY_AURA_PER_TICK = b.comment(
                "Base FE/tick drained while the absorption aura is active. Scales with tier.")
                .defineInRange("auraPerTick", 200, 0, 1_000_000);
        b.pop();

        b.comment("Absorption aura tuning.").push("aura");
        // This combines with intervalTicks below. At the defaults of 12 blocks every 5 ticks, the
        // aura absorbs at most 48 blocks a second at 20 ticks per second.
        AURA_BLOCK_BUDGET = b.comment(
                "Maximum blocks absorbed per aura pass. Raise carefully: this is the main performance knob.")
                .defineInRange("blockBudget", 12, 1, 256);
        AURA_INTERVAL_TICKS = b.comment(
                "Ticks between aura passes. Lower = faster absorption and more CPU.")
                .defineInRange("intervalTicks", 5, 1, 200);
        AURA_EFFICIENCY = b.comment(
                "Fraction of absorbed void value that survives conversion. 0.8 = 20% is lost as waste.")
                .defineInRange("efficiency", 0.80, 0.0, 1.0);
        AURA_PULL_SPEED = b.comment(
                "How strongly the aura pulls in mobs and dropped items.")
                .defineInRange("pullSpeed", 0.32, 0.0, 3.0);
        AURA_DAMAGES_MOBS = b.comment(
                "Whether the aura damages hostile mobs caught in it. Tamed, named and boss mobs are never harmed.")
                .define("damagesMobs", true);
        AURA_MOB_DAMAGE = b.comment(
                "Damage per aura pass dealt to hostile mobs at the centre of the aura.")
                .defineInRange("mobDamage", 6.0, 0.0, 1000.0);
        TRANSMUTATION_MARKUP = b.comment(
                "What an item taken from the relic costs, as a multiple of its value: clicked in the",
                "relic screen, or made by the aura with conversion on. The relic opens at Awakened,",
                "halfway up, so it is dearer than the Essence Nexus, which stays at 1x as the",
                "end-of-pack machine. 1.0 makes the relic a lossless transmutation tablet again.")
                .defineInRange("transmutationMarkup", 2.0, 1.0, 1000.0);
        b.pop();

        b.comment("The Collapse ultimate.").push("ultimate");
        ULTIMATE_COOLDOWN_TICKS = b.comment(
                "Cooldown in ticks between Collapse casts (6000 = 5 minutes).")
                .defineInRange("cooldownTicks", 6000, 20, 20 * 3600 * 24);
        ULTIMATE_RADIUS = b.comment("Radius of the Collapse implosion.")
                .defineInRange("radius", 16, 1, 64);
        b.pop();

        // MachineConfig receives the same builder between the ultimate and values sections.
        // Whatever it defines becomes part of this same SPEC, in that position.
        MachineConfig.build(b);

        b.comment(
                "How the nexus trades, and whether the value scan is cached.",
                "How item values themselves are worked out lives in Pricetag's own config.")
                .push("values");
        NEXUS_EFFICIENCY = b.comment(
                "Fraction of an item value the Essence Nexus pays when you sell it back.",
                "Buying always costs full price, so anything below 1.0 makes an insert/extract",
                "loop lose essence. Set it to 1.0 only if you want the nexus to be lossless.")
                .defineInRange("nexusEfficiency", 0.90, 0.0, 1.0);
        NEXUS_SHARES_DISCOVERIES = b.comment(
                "Whether opening an Essence Nexus pools libraries with it.",
                "On: what a player has held is added to the nexus, and the nexus's whole list",
                "is added to that player - so a shared nexus becomes the shared library of",
                "everyone who uses it. Knowing an item is not the same as having it; each one",
                "still costs its full price in essence to mint.",
                "Off: the nexus only learns what is physically pushed into it.")
                .define("nexusSharesDiscoveries", true);
        CACHE_VALUE_SCAN = b.comment(
                "Save the derived value table beside the world and reuse it next time.",
                "Deriving it means walking every recipe in the pack up to a dozen times, and the",
                "answer does not change between two loads of the same pack. The cache carries a",
                "fingerprint of the recipe ids, the installed mods and the settings above, so",
                "adding a mod or editing this file invalidates it on its own - you never have to",
                "remember to clear it. The one case it cannot see is a pack editing a recipe in",
                "place without any version changing; '/voidrelic values reload' forces a rescan.")
                .define("cacheValueScan", true);
        b.pop();

        b.comment(
                "World events: the things the void does to the world on its own.",
                "Every one can be switched off individually, and 'enabled' switches off the lot.",
                "None of them changes terrain permanently or costs the player anything.")
                .push("worldEvents");
        // The comment on this key says it overrides every individual event switch below, which
        // stay independent keys in the file.
        EVENTS_ENABLED = b.comment(
                "Master switch. False and nothing below is ever scheduled.")
                .define("enabled", true);
        EVENT_INTERVAL_TICKS = b.comment(
                "Average ticks between events (24000 = one Minecraft day). The real gap is",
                "longer than this: an event also has to wait for its own moment - a wisp night",
                "needs dusk, an essence rain needs a storm - so this is how often the void",
                "*looks* for something to do, not how often it finds it.")
                .defineInRange("intervalTicks", 24000, 1200, 1_000_000);
        EVENT_HUSH = b.comment(
                "The Hush: colour and ambient sound drain away for half a minute before another",
                "event begins. Purely a warning - switching it off means events start unannounced.")
                .define("hush", true);
        EVENT_WISP_NIGHT = b.comment(
                "Wisp Night: essence wisps rise from the ground all night, thickest above what",
                "is buried below, so the world reads as a map of itself until morning.")
                .define("wispNight", true);
        EVENT_ESSENCE_RAIN = b.comment(
                "Essence Rain: a storm falls as essence. Open containers and Essence Catchers",
                "fill from the sky while it lasts.")
                .define("essenceRain", true);
        EVENT_TEAR = b.comment(
                "The Tear: a crack opens across the sky and drops what falls through it.")
                .define("tear", true);
        EVENT_MIRRORS = b.comment(
                "Mirrors: silent apparitions replay walks the player took earlier that",
                "session. They cannot be hurt, cannot hurt anybody, and remember only where",
                "you went - never what you did, and never across a restart.")
                .define("mirrors", true);
        EVENT_ANNOUNCE = b.comment(
                "Whether an event announces itself in chat when it begins.")
                .define("announce", true);
        b.pop();

        // build() has to come after every define. An entry defined after this point would not be
        // part of SPEC.
        SPEC = b.build();
    }

    /**
     * The private constructor means no instance of Config is ever made.
     */
    private Config() {}
}
