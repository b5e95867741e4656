/*
 * Registers the mod's own items, its creative tab and every other content register on the mod
 * event bus, and wires its game-event listeners. The static DeferredRegisters are filled while the
 * class initialises, and the constructor binds them to the bus so their entries exist once
 * registration runs. When the server starts, it loads the value file and then fills the value
 * table. With caching enabled, it reuses a cached table whose fingerprint matches or rescans
 * recipes; with caching disabled, it always rescans. Joining players are sent that table, player
 * ticks drive relic powers and server-side discovery, and logout tells several helpers to drop a
 * player's state.
 */
package com.zenrarix.voidrelic;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.pricetag.RecipeValueScanner;
import com.zenrarix.pricetag.ValueScanCache;
import com.zenrarix.pricetag.ValueTable;
import com.zenrarix.voidrelic.attachment.ModAttachments;
import com.zenrarix.voidrelic.command.EventCommands;
import com.zenrarix.voidrelic.entity.ModEntities;
import com.zenrarix.voidrelic.event.EchoTracks;
import com.zenrarix.voidrelic.event.VoidEvents;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.item.GuideBookItem;
import com.zenrarix.voidrelic.item.NexusPatternItem;
import com.zenrarix.voidrelic.item.PlayerDiscovery;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicPrices;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.item.VoidRelicItem;
import com.zenrarix.voidrelic.item.VoidSonarItem;
import com.zenrarix.voidrelic.item.VoidSteelIngotItem;
import com.zenrarix.voidrelic.item.gear.MatterClusterItem;
import com.zenrarix.voidrelic.item.gear.VoidArmourItem;
import com.zenrarix.voidrelic.item.gear.VoidBowItem;
import com.zenrarix.voidrelic.item.gear.VoidBreakerItem;
import com.zenrarix.voidrelic.item.gear.VoidEaterItem;
import com.zenrarix.voidrelic.item.gear.VoidGear;
import com.zenrarix.voidrelic.item.gear.VoidRuinItem;
import com.zenrarix.voidrelic.item.gear.VoidSwordItem;
import com.zenrarix.voidrelic.item.gear.VoidTillerItem;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.network.ModNetworking;
import com.zenrarix.voidrelic.network.RelicSync;
import com.zenrarix.voidrelic.particle.ModParticles;
import com.zenrarix.voidrelic.power.RelicPowers;
import com.zenrarix.voidrelic.sound.ModSounds;
import com.zenrarix.voidrelic.worldgen.ModStructures;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;

import org.slf4j.Logger;

/**
 * Main mod class of Void Relic: registers its content and listeners.
 */
@Mod(VoidRelic.MODID)
public class VoidRelic {

    public static final String MODID = "voidrelic";

    /**
     * Directly reference a slf4j logger
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Throughput of the internal energy handler on the relic itself. */
    private static final int ENERGY_TRANSFER_RATE = 100_000;

    /**
     * Static initialisers run in textual order, so this register must stay declared above every
     * field that calls ITEMS.registerItem, including the armour() calls; moved below them it would
     * still be null when they run. It holds only the items declared in this class, since
     * ModMachines keeps its own item register.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    /**
     * Holds the single tab built below; like ITEMS it creates nothing until the constructor
     * registers it on the mod bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    // Creates a new Item with the id "voidrelic:void_relic", combining the namespace and path
    public static final DeferredItem<VoidRelicItem> VOID_RELIC = ITEMS.registerItem("void_relic",
            VoidRelicItem::new,
            p -> p.stacksTo(1).fireResistant());

    public static final DeferredItem<VoidSteelIngotItem> VOID_STEEL_INGOT = ITEMS.registerItem("void_steel_ingot",
            VoidSteelIngotItem::new,
            p -> p.fireResistant());

    /**
     * A plain Item with no subclass behaviour; unlike the gear it is fire resistant but keeps the
     * default stack size.
     */
    public static final DeferredItem<Item> ESSENCE_INGOT = ITEMS.registerItem("essence_ingot",
            Item::new,
            p -> p.fireResistant());

    public static final DeferredItem<Item> VOID_FUEL_INGOT = ITEMS.registerItem("void_fuel_ingot",
            Item::new,
            p -> p.fireResistant());

    // --- Void gear, all on one material ---
    public static final DeferredItem<VoidSwordItem> VOID_SWORD = ITEMS.registerItem("void_sword", VoidSwordItem::new,
            p -> unbreakable(p.sword(VoidGear.MATERIAL, 3.0f, -2.4f)));

    /**
     * The two floats go to the vanilla tool helpers as the attack damage bonus and attack speed
     * modifier, for example 1.0f and -2.8f for this pickaxe. The tool helper runs first and
     * unbreakable() then adds its settings on top of it.
     */
    public static final DeferredItem<VoidBreakerItem> VOID_BREAKER = ITEMS.registerItem("void_breaker", VoidBreakerItem::new,
            p -> unbreakable(p.pickaxe(VoidGear.MATERIAL, 1.0f, -2.8f)));

    public static final DeferredItem<VoidRuinItem> VOID_RUIN = ITEMS.registerItem("void_ruin", VoidRuinItem::new,
            p -> unbreakable(p.axe(VoidGear.MATERIAL, 5.0f, -3.0f)));

    public static final DeferredItem<VoidEaterItem> VOID_EATER = ITEMS.registerItem("void_eater", VoidEaterItem::new,
            p -> unbreakable(p.shovel(VoidGear.MATERIAL, 1.5f, -3.0f)));

    /**
     * The hoe passes a negative damage bonus of -2.0f and a speed modifier of -1.0f to the vanilla
     * hoe helper.
     */
    public static final DeferredItem<VoidTillerItem> VOID_TILLER = ITEMS.registerItem("void_tiller", VoidTillerItem::new,
            p -> unbreakable(p.hoe(VoidGear.MATERIAL, -2.0f, -1.0f)));

    /**
     * One pattern per slot; no other properties are changed.
     */
    public static final DeferredItem<NexusPatternItem> NEXUS_PATTERN = ITEMS.registerItem("nexus_pattern",
            NexusPatternItem::new,
            p -> p.stacksTo(1));

    public static final DeferredItem<VoidSonarItem> VOID_SONAR = ITEMS.registerItem("void_sonar", VoidSonarItem::new,
            p -> p.stacksTo(1));

    /**
     * The method reference passes the raw properties straight to unbreakable(), so the bow gets no
     * tool stats, only a single stack, fire resistance, the unbreakable component and hidden
     * modifiers.
     */
    public static final DeferredItem<VoidBowItem> VOID_BOW = ITEMS.registerItem("void_bow", VoidBowItem::new,
            VoidRelic::unbreakable);

    // --- The Armour, all of it on one material ---
    public static final DeferredItem<Item> VOID_HELMET = armour("void_helmet", ArmorType.HELMET);
    /**
     * Each piece is a plain Item whose armour behaviour comes from the humanoidArmor properties
     * set in armour(); VoidArmourItem supplies the shared material and a static per-player tick,
     * not the item class.
     */
    public static final DeferredItem<Item> VOID_CHESTPLATE = armour("void_chestplate", ArmorType.CHESTPLATE);
    public static final DeferredItem<Item> VOID_LEGGINGS = armour("void_leggings", ArmorType.LEGGINGS);
    public static final DeferredItem<Item> VOID_BOOTS = armour("void_boots", ArmorType.BOOTS);

    public static final DeferredItem<MatterClusterItem> MATTER_CLUSTER = ITEMS.registerItem("matter_cluster",
            MatterClusterItem::new,
            p -> p.stacksTo(1));

    public static final DeferredItem<GuideBookItem> GUIDE_BOOK = ITEMS.registerItem("guide_book",
            GuideBookItem::new,
            p -> p.stacksTo(1));

    /**
     * The tab comes right after the vanilla Combat tab. Its icon supplier is only called when the
     * icon is drawn, and displayItems runs each time the tab contents are built, when all the
     * items here are already registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> VOID_RELIC_TAB = CREATIVE_MODE_TABS.register(
            "void_relic_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.voidrelic"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> VOID_RELIC.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // One relic per tier, in RelicTier declaration order, so creative players
                        // get every tier fully charged instead of the bare default relic.
                        for (RelicTier tier : RelicTier.values()) {
                            // A fresh default instance on each pass, so setting the tier and
                            // energy never changes a stack that was already handed to the output.
                            ItemStack stack = VOID_RELIC.get().getDefaultInstance();
                            RelicData.setTier(stack, tier);
                            // The energy is set to the capacity of the tier just written, so each
                            // listed relic starts full.
                            RelicData.setEnergy(stack, tier.energyCapacity());
                            output.accept(stack);
                        }
                        // The order of these accept calls is the order in which the entries appear
                        // in the tab.
                        output.accept(ModFluids.ESSENCE_BUCKET.get());
                        output.accept(ModFluids.VOID_FUEL_BUCKET.get());
                        output.accept(VOID_STEEL_INGOT.get());
                        output.accept(ESSENCE_INGOT.get());
                        output.accept(VOID_FUEL_INGOT.get());
                        output.accept(VOID_SONAR.get());
                        output.accept(VOID_SWORD.get());
                        output.accept(VOID_BREAKER.get());
                        output.accept(VOID_RUIN.get());
                        output.accept(VOID_EATER.get());
                        output.accept(VOID_TILLER.get());
                        output.accept(VOID_BOW.get());
                        output.accept(VOID_HELMET.get());
                        output.accept(VOID_CHESTPLATE.get());
                        output.accept(VOID_LEGGINGS.get());
                        output.accept(VOID_BOOTS.get());
                        output.accept(MATTER_CLUSTER.get());
                        // Block items from ModMachines' own item register, which is bound to the
                        // bus separately in the constructor.
                        output.accept(ModMachines.ESSENCE_CONDENSER_ITEM.get());
                        output.accept(ModMachines.ESSENCE_TANK_ITEM.get());
                        output.accept(ModMachines.VOID_DUPLICATOR_ITEM.get());
                        output.accept(ModMachines.ESSENCE_TAP_ITEM.get());
                        output.accept(ModMachines.VOID_DYNAMO_ITEM.get());
                        output.accept(ModMachines.VOID_DYNAMO_MK2_ITEM.get());
                        output.accept(ModMachines.VOID_DYNAMO_MK3_ITEM.get());
                        output.accept(ModMachines.VOID_COLLECTOR_ITEM.get());
                        output.accept(ModMachines.VOID_COLLECTOR_MK2_ITEM.get());
                        output.accept(ModMachines.VOID_COLLECTOR_MK3_ITEM.get());
                        output.accept(ModMachines.ESSENCE_FURNACE_ITEM.get());
                        output.accept(ModMachines.VOID_PULVERIZER_ITEM.get());
                        output.accept(ModMachines.VOID_REFINERY_ITEM.get());
                        output.accept(ModMachines.VOID_SINGULARITY_FORGE_ITEM.get());
                        output.accept(ModMachines.BULK_CONDENSER_ITEM.get());
                        output.accept(ModMachines.ESSENCE_DISTILLER_ITEM.get());
                        output.accept(ModMachines.VOID_SOLIDIFIER_ITEM.get());
                        output.accept(ModMachines.VOID_PEDESTAL_ITEM.get());
                        output.accept(ModMachines.ESSENCE_CATCHER_ITEM.get());
                        output.accept(ModMachines.SOLID_ESSENCE_ITEM.get());
                        output.accept(ModMachines.SOLID_VOID_FUEL_ITEM.get());
                        output.accept(ModMachines.SOLID_ESSENCE_SLAB_ITEM.get());
                        output.accept(ModMachines.SOLID_ESSENCE_STAIRS_ITEM.get());
                        output.accept(ModMachines.SOLID_ESSENCE_WALL_ITEM.get());
                        output.accept(ModMachines.SOLID_VOID_FUEL_SLAB_ITEM.get());
                        output.accept(ModMachines.SOLID_VOID_FUEL_STAIRS_ITEM.get());
                        output.accept(ModMachines.SOLID_VOID_FUEL_WALL_ITEM.get());
                        output.accept(ModMachines.ESSENCE_LANTERN_ITEM.get());
                        output.accept(ModMachines.VOID_CHEST_ITEM.get());
                        output.accept(GUIDE_BOOK.get());
                        output.accept(ModMachines.REPAIR_BENCH_ITEM.get());
                        output.accept(ModMachines.ESSENCE_ENCHANTER_ITEM.get());
                        output.accept(ModMachines.VOID_MINER_ITEM.get());
                        output.accept(ModMachines.VOID_MINER_MK2_ITEM.get());
                        output.accept(ModMachines.VOID_MINER_MK3_ITEM.get());
                        output.accept(ModMachines.VOID_HEART_ITEM.get());
                        output.accept(ModMachines.ESSENCE_ASSEMBLER_ITEM.get());
                        output.accept(ModMachines.ESSENCE_NEXUS_ITEM.get());
                        output.accept(ModMachines.VOID_ORE_ITEM.get());
                        output.accept(ModMachines.DEEPSLATE_VOID_ORE_ITEM.get());
                        output.accept(ModMachines.RAW_VOID.get());
                    }).build());

    /**
     * Single-stack, fire resistant and unbreakable, with the attribute
     * modifiers hidden from the tooltip.
     */
    private static Item.Properties unbreakable(Item.Properties properties) {
        // Returns the same Properties object it was given so callers can chain on it. UNBREAKABLE
        // stops durability loss, and the TOOLTIP_DISPLAY value hides the attribute modifier lines
        // that the tool and armour helpers would otherwise show.
        return properties.stacksTo(1).fireResistant()
                .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                .component(DataComponents.TOOLTIP_DISPLAY,
                        TooltipDisplay.DEFAULT.withHidden(DataComponents.ATTRIBUTE_MODIFIERS, true));
    }

    /**
     * Registers one armour piece: humanoidArmor applies the shared material for the given slot
     * type, then unbreakable() adds its settings on top.
     */
    private static DeferredItem<Item> armour(String name, ArmorType type) {
        return ITEMS.registerItem(name, Item::new,
                p -> unbreakable(p.humanoidArmor(VoidArmourItem.MATERIAL, type)));
    }

    /**
     * NeoForge supplies the mod event bus and container. Each DeferredRegister must be registered
     * here, before the registration events fire; a register left out keeps its entries unbound,
     * and their get() calls then fail.
     */
    public VoidRelic(IEventBus modEventBus, ModContainer modContainer) {
        // Register the Deferred Register to the mod event bus so items get registered
        ITEMS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so tabs get registered
        CREATIVE_MODE_TABS.register(modEventBus);
        // Includes the ENERGY component that the relic's energy capability reads and writes.
        ModDataComponents.COMPONENTS.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModFluids.FLUID_TYPES.register(modEventBus);
        ModFluids.FLUIDS.register(modEventBus);
        ModFluids.FLUID_BLOCKS.register(modEventBus);
        ModFluids.FLUID_ITEMS.register(modEventBus);
        // Blocks and their block items the same way
        ModMachines.BLOCKS.register(modEventBus);
        // The machines keep a separate item register from ITEMS above, so both must be bound.
        ModMachines.ITEMS.register(modEventBus);
        ModMachines.BLOCK_ENTITIES.register(modEventBus);
        ModMachines.MENUS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModStructures.STRUCTURE_TYPES.register(modEventBus);
        ModStructures.STRUCTURE_PIECES.register(modEventBus);

        // Mod-bus listeners for setup events: creative tab contents, network payload handlers and
        // capabilities.
        modEventBus.addListener(this::addCreative);
        modEventBus.addListener(this::registerPayloads);
        modEventBus.addListener(this::registerCapabilities);

        // Game-bus listeners for runtime events: player ticks, server start, login, logout and
        // command registration.
        NeoForge.EVENT_BUS.addListener(this::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(this::onServerStarted);
        NeoForge.EVENT_BUS.addListener(this::onPlayerJoin);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLeave);
        // Command registration goes straight to a static method, with no instance of this class
        // involved.
        NeoForge.EVENT_BUS.addListener(EventCommands::register);

        // RelicPrices attaches its own listeners to the mod bus.
        RelicPrices.register(modEventBus);

        // The COMMON config spec registered here supplies the Config and MachineConfig values that
        // onServerStarted reads later, once the config file has been loaded.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // The guide is optional and only bootstrapped on a client with GuideME
        // loaded. It is reached by reflection so that builds without the guide
        // class still load.
        if (ModList.get().isLoaded("guideme") && FMLEnvironment.getDist().isClient()) {
            // The bootstrap method is static, so invoke takes null as its target. The two specific
            // exceptions mean the guide class or its method is absent, which is only logged as
            // info. Any other reflective failure, such as bootstrap itself throwing, is logged as
            // an error. The specific catch must stay first because both exceptions are subclasses
            // of ReflectiveOperationException.
            try {
                Class.forName("com.zenrarix.voidrelic.compat.guideme.VoidRelicGuide")
                        .getMethod("bootstrap")
                        .invoke(null);
            } catch (ClassNotFoundException | NoSuchMethodException notMyBuild) {
                LOGGER.info("GuideME is installed but this build has no guide for it");
            } catch (ReflectiveOperationException brokeIt) {
                LOGGER.error("Failed to register the in-game guide", brokeIt);
            }
        }
    }

    /**
     * Also puts the relic in the vanilla Combat tab. There it is added by ItemLike, so it appears
     * as a bare default stack with no tier or energy set, unlike the per-tier stacks in the mod's
     * own tab.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(VOID_RELIC);
        }
    }

    /**
     * Payload types and their handlers are all declared in ModNetworking.
     */
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        ModNetworking.register(event);
    }

    /**
     * The handler reads and writes the ENERGY data component through itemAccess. Its capacity
     * comes from RelicData.energyCapacity on the stack each time the capability is requested, and
     * each transfer is limited to ENERGY_TRANSFER_RATE. Only VOID_RELIC is registered here;
     * ModMachines registers the machine capabilities.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The relic stores its energy in a data component
        event.registerItem(Capabilities.Energy.ITEM,
            (stack, itemAccess) -> new ItemAccessEnergyHandler(
                itemAccess, ModDataComponents.ENERGY.get(),
                RelicData.energyCapacity(stack), ENERGY_TRANSFER_RATE),
            VOID_RELIC.get());
        ModMachines.registerCapabilities(event);
    }

    /**
     * Computes the value table once a world is running. A failed scan is
     * logged instead of taking the server down.
     */
    private void onServerStarted(ServerStartedEvent event) {
        // The value file is loaded before the table is filled from the cache or a scan, in the
        // same order rescanValues uses.
        warnAboutOldExchangeRate();
        ValueTable.loadFile(event.getServer().getServerDirectory());
        // Only RuntimeException is caught, so Errors still propagate; a failed scan leaves the
        // table as ValueTable had it after loadFile.
        try {
            loadOrScanValues(event.getServer());
        } catch (RuntimeException scanFailed) {
            LOGGER.error("Void value scan failed; falling back to the tag baseline", scanFailed);
        }
    }

    /** Warns when the configured exchange rate is not the 1 this build assumes. */
    private static void warnAboutOldExchangeRate() {
        // For example, a value of 1000 logs the warning with 1000 in it, while 1 logs nothing; the
        // value itself is left unchanged.
        int rate = MachineConfig.MB_PER_VALUE.getAsInt();
        if (rate != 1) {
            LOGGER.warn("voidrelic-common.toml sets millibucketsPerValue to {}; this build's other numbers assume 1."
                    + " If the file was written by an earlier version, delete it and let it be"
                    + " written again, or the economy is part old and part new.", rate);
        }
    }

    /** Uses the cached table if its fingerprint still matches, scans otherwise. */
    private static void loadOrScanValues(MinecraftServer server) {
        // With caching off, every server start pays for a full recipe scan, and the null
        // fingerprint tells timedScan not to save the result.
        if (!Config.CACHE_VALUE_SCAN.get()) {
            // Without the cache no fingerprint is needed
            timedScan(server, null);
            return;
        }
        // On a hit the scan is skipped entirely and the cached map goes to acceptCached. On a miss
        // the scan runs with this fingerprint, so its result is saved for the next start.
        String fingerprint = ValueScanCache.fingerprint(server);
        Optional<Map<Item, Long>> cached = ValueScanCache.load(server, fingerprint);
        if (cached.isPresent()) {
            ValueTable.acceptCached(cached.get());
            LOGGER.info("Void value table: {} values reused from the cache, no recipe scan needed",
                    cached.get().size());
            return;
        }
        timedScan(server, fingerprint);
    }

    /**
     * Reads the value file and rescans the recipes whatever the cache holds ('/voidrelic values reload'), then sends
     * the new table to the players online; returns the value count.
     */
    public static int rescanValues(MinecraftServer server) {
        // This skips the cache lookup but still saves the new result under the current fingerprint
        // when caching is enabled, which replaces a stale cache entry. The snapshot is taken after
        // the scan, and the same map is sent to every online player; the returned size serves as
        // the command's count.
        ValueTable.loadFile(server.getServerDirectory());
        timedScan(server, Config.CACHE_VALUE_SCAN.get() ? ValueScanCache.fingerprint(server) : null);
        Map<Item, Long> values = Pricetag.snapshot();
        server.getPlayerList().getPlayers().forEach(player -> ModNetworking.sendValueTable(player, values));
        return values.size();
    }

    private static void timedScan(MinecraftServer server, String fingerprint) {
        // Elapsed nanoseconds are turned into milliseconds by integer division, which truncates:
        // 1_499_999 ns logs as 1 ms.
        long started = System.nanoTime();
        RecipeValueScanner.ScanResult result = RecipeValueScanner.scan(server);
        ValueTable.acceptScan(result);
        LOGGER.info("Void value scan: finished in {} ms", (System.nanoTime() - started) / 1_000_000);
        // A null fingerprint means caching is off, so nothing is written.
        if (fingerprint != null) {
            ValueScanCache.save(server, fingerprint, result.values());
        }
    }

    /** Sends the value table and the event state to a joining player. */
    private void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are sent data. The snapshot reflects whatever the table held
        // after server start, including the state left when the scan failed.
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetworking.sendValueTable(player, Pricetag.snapshot());
            VoidEvents.sync(player);
        }
    }

    private void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        // PlayerDiscovery and EchoTracks are told to forget any player entity that logs out, while
        // RelicSync and RelicPowers are only cleared for server players.
        PlayerDiscovery.forget(event.getEntity());
        EchoTracks.forget(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer player) {
            RelicSync.forget(player);
            RelicPowers.clearWarning(player);
        }
    }

    // Relic powers tick on both sides; inventory discovery only on the server.
    private void onPlayerTick(PlayerTickEvent.Post event) {
        // Post runs after the player's own tick update. RelicPowers.tick gets every player on both
        // sides, with no side check of its own here.
        RelicPowers.tick(event.getEntity());
        if (!event.getEntity().level().isClientSide()) {
            PlayerDiscovery.learnFromInventory(event.getEntity());
            // The static armour tick is called for every server player each tick, whether or not
            // any void armour is worn; any check for worn pieces has to happen inside it.
            VoidArmourItem.tick(event.getEntity());
        }
    }
}
