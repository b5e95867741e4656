/*
 * Declares the machine side of the mod's blocks, block items, block entity types and menu types
 * through four deferred registers under the "voidrelic" namespace, then binds energy, fluid and
 * item capabilities to the block entity types. Each static field registers a factory while the
 * class initializes. The factories run later, when the game fires each registry. Item, block
 * entity and stair factories call get() on blocks, so they depend on the blocks being built first.
 * registerCapabilities must run on the capability event, and updateLit and lookup are helpers for
 * block entities and menu constructors.
 */
package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.machine.menu.AssemblerMenu;
import com.zenrarix.voidrelic.machine.menu.BulkCondenserMenu;
import com.zenrarix.voidrelic.machine.menu.CollectorMenu;
import com.zenrarix.voidrelic.machine.menu.CondenserMenu;
import com.zenrarix.voidrelic.machine.menu.DistillerMenu;
import com.zenrarix.voidrelic.machine.menu.DuplicatorMenu;
import com.zenrarix.voidrelic.machine.menu.DynamoMenu;
import com.zenrarix.voidrelic.machine.menu.EnchanterMenu;
import com.zenrarix.voidrelic.machine.menu.FurnaceMenu;
import com.zenrarix.voidrelic.machine.menu.HeartMenu;
import com.zenrarix.voidrelic.machine.menu.MinerMenu;
import com.zenrarix.voidrelic.machine.menu.MultiplierMenu;
import com.zenrarix.voidrelic.machine.menu.NexusMenu;
import com.zenrarix.voidrelic.machine.menu.RepairMenu;
import com.zenrarix.voidrelic.machine.menu.SolidifierMenu;
import com.zenrarix.voidrelic.machine.menu.TankMenu;
import com.zenrarix.voidrelic.machine.menu.TapMenu;
import com.zenrarix.voidrelic.machine.menu.VoidChestMenu;
import com.zenrarix.voidrelic.machine.network.NetworkBridges;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static registrations and helpers, and the private constructor prevents instances, so
 * every entry is reached through the static fields.
 */
public final class ModMachines {

    /**
     * All four registers share the "voidrelic" namespace, so each name below becomes
     * voidrelic:<name>. A name can repeat across registers, as "void_chest" does for block, item,
     * block entity and menu, because each register writes to a different registry.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("voidrelic");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("voidrelic");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE, "voidrelic");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU,
            "voidrelic");

    // --- machines -----------------------------------------------------------
    public static final DeferredBlock<MachineBlock.Condenser> ESSENCE_CONDENSER = BLOCKS.registerBlock(
            "essence_condenser", MachineBlock.Condenser::new, ModMachines::machineProperties);

    /**
     * machineProperties sets a light function that reads LIT. The later lightLevel call replaces
     * it with a constant 0, so the tank gives no light in any state. noOcclusion keeps it from
     * hiding the faces of neighbouring blocks.
     */
    public static final DeferredBlock<MachineBlock.Tank> ESSENCE_TANK = BLOCKS.registerBlock("essence_tank",
            MachineBlock.Tank::new, () -> machineProperties().noOcclusion().lightLevel(state -> 0));

    public static final DeferredBlock<MachineBlock.Duplicator> VOID_DUPLICATOR = BLOCKS.registerBlock(
            "void_duplicator", MachineBlock.Duplicator::new, ModMachines::machineProperties);

    /**
     * Machine hardness, sound and LIT-driven light, with occlusion turned off so neighbouring
     * faces still render.
     */
    public static final DeferredBlock<MachineBlock.Nexus> ESSENCE_NEXUS = BLOCKS.registerBlock("essence_nexus",
            MachineBlock.Nexus::new, () -> machineProperties().noOcclusion());

    public static final DeferredBlock<MachineBlock.Tap> ESSENCE_TAP = BLOCKS.registerBlock("essence_tap",
            MachineBlock.Tap::new, ModMachines::machineProperties);

    public static final DeferredBlock<MachineBlock.Furnace> ESSENCE_FURNACE = BLOCKS.registerBlock("essence_furnace",
            MachineBlock.Furnace::new, ModMachines::machineProperties);

    public static final DeferredBlock<MachineBlock.Assembler> ESSENCE_ASSEMBLER = BLOCKS.registerBlock(
            "essence_assembler", MachineBlock.Assembler::new, ModMachines::machineProperties);

    // Ore multiplier tiers.
    public static final DeferredBlock<MachineBlock.Multiplier.One> VOID_PULVERIZER = BLOCKS.registerBlock(
            "void_pulverizer", MachineBlock.Multiplier.One::new, ModMachines::machineProperties);
    /**
     * Each tier is its own block class, but all three share MULTIPLIER_BE and MULTIPLIER_MENU
     * below, so the block is what tells the tiers apart here.
     */
    public static final DeferredBlock<MachineBlock.Multiplier.Two> VOID_REFINERY = BLOCKS.registerBlock(
            "void_refinery", MachineBlock.Multiplier.Two::new, ModMachines::machineProperties);
    public static final DeferredBlock<MachineBlock.Multiplier.Three> VOID_SINGULARITY_FORGE = BLOCKS.registerBlock(
            "void_singularity_forge", MachineBlock.Multiplier.Three::new, ModMachines::machineProperties);

    // Void collector tiers.
    public static final DeferredBlock<MachineBlock.Collector.One> VOID_COLLECTOR = BLOCKS.registerBlock(
            "void_collector", MachineBlock.Collector.One::new, ModMachines::machineProperties);
    /**
     * Like the multiplier tiers, the three collector blocks share one block entity type,
     * COLLECTOR_BE, and one menu type.
     */
    public static final DeferredBlock<MachineBlock.Collector.Two> VOID_COLLECTOR_MK2 = BLOCKS.registerBlock(
            "void_collector_mk2", MachineBlock.Collector.Two::new, ModMachines::machineProperties);
    public static final DeferredBlock<MachineBlock.Collector.Three> VOID_COLLECTOR_MK3 = BLOCKS.registerBlock(
            "void_collector_mk3", MachineBlock.Collector.Three::new, ModMachines::machineProperties);

    // Workshop machines: repair, enchant, bulk-condense, distill, solidify.
    public static final DeferredBlock<MachineBlock.RepairBench> REPAIR_BENCH = BLOCKS.registerBlock(
            "repair_bench", MachineBlock.RepairBench::new, ModMachines::machineProperties);
    public static final DeferredBlock<MachineBlock.Enchanter> ESSENCE_ENCHANTER = BLOCKS.registerBlock(
            "essence_enchanter", MachineBlock.Enchanter::new, ModMachines::machineProperties);
    public static final DeferredBlock<MachineBlock.BulkCondenser> BULK_CONDENSER = BLOCKS.registerBlock(
            "bulk_condenser", MachineBlock.BulkCondenser::new, ModMachines::machineProperties);
    public static final DeferredBlock<MachineBlock.Distiller> ESSENCE_DISTILLER = BLOCKS.registerBlock(
            "essence_distiller", MachineBlock.Distiller::new, ModMachines::machineProperties);
    public static final DeferredBlock<MachineBlock.Solidifier> VOID_SOLIDIFIER = BLOCKS.registerBlock(
            "void_solidifier", MachineBlock.Solidifier::new, ModMachines::machineProperties);

    // The catcher is softer than the other machines and not a full cube.
    public static final DeferredBlock<MachineBlock.Catcher> ESSENCE_CATCHER = BLOCKS.registerBlock(
            "essence_catcher", MachineBlock.Catcher::new,
            () -> machineProperties().strength(2.0F, 6.0F).noOcclusion());

    /**
     * The pedestal keeps machine hardness and the LIT-driven light but, like the catcher, does not
     * occlude neighbouring faces.
     */
    public static final DeferredBlock<MachineBlock.Pedestal> VOID_PEDESTAL = BLOCKS.registerBlock("void_pedestal",
            MachineBlock.Pedestal::new, () -> machineProperties().noOcclusion());

    public static final DeferredBlock<MachineBlock.Heart> VOID_HEART = BLOCKS.registerBlock("void_heart",
            MachineBlock.Heart::new, ModMachines::machineProperties);

    // Void miner tiers.
    public static final DeferredBlock<MachineBlock.Miner.One> VOID_MINER = BLOCKS.registerBlock("void_miner",
            MachineBlock.Miner.One::new, ModMachines::machineProperties);
    /**
     * The miner tiers share MINER_BE and MINER_MENU, so registering a new tier means adding its
     * block to that block entity type as well.
     */
    public static final DeferredBlock<MachineBlock.Miner.Two> VOID_MINER_MK2 = BLOCKS.registerBlock("void_miner_mk2",
            MachineBlock.Miner.Two::new, ModMachines::machineProperties);
    public static final DeferredBlock<MachineBlock.Miner.Three> VOID_MINER_MK3 = BLOCKS.registerBlock(
            "void_miner_mk3", MachineBlock.Miner.Three::new, ModMachines::machineProperties);

    // Void dynamo tiers.
    public static final DeferredBlock<MachineBlock.Dynamo.One> VOID_DYNAMO = BLOCKS.registerBlock("void_dynamo",
            MachineBlock.Dynamo.One::new, ModMachines::machineProperties);
    /**
     * The dynamo tiers share DYNAMO_BE, and any new tier block must also be listed in that type's
     * constructor call.
     */
    public static final DeferredBlock<MachineBlock.Dynamo.Two> VOID_DYNAMO_MK2 = BLOCKS.registerBlock(
            "void_dynamo_mk2", MachineBlock.Dynamo.Two::new, ModMachines::machineProperties);
    public static final DeferredBlock<MachineBlock.Dynamo.Three> VOID_DYNAMO_MK3 = BLOCKS.registerBlock(
            "void_dynamo_mk3", MachineBlock.Dynamo.Three::new, ModMachines::machineProperties);

    // --- void ore -----------------------------------------------------------
    public static final DeferredBlock<Block> VOID_ORE = BLOCKS.registerBlock("void_ore", Block::new,
            () -> oreProperties(3.5F));
    /**
     * Ore hardness comes from oreProperties' argument: 3.5 for the stone variant and 4.5 for
     * deepslate. Blast resistance stays 9 for both.
     */
    public static final DeferredBlock<Block> DEEPSLATE_VOID_ORE = BLOCKS.registerBlock("deepslate_void_ore",
            Block::new, () -> oreProperties(4.5F));
    /**
     * The factory calls VOID_ORE.get() only when the item registry fires, which happens after
     * blocks are registered. useBlockDescriptionPrefix makes the item use the block's translation
     * key.
     */
    public static final DeferredItem<Item> VOID_ORE_ITEM = ITEMS.registerItem("void_ore",
            props -> new BlockItem(VOID_ORE.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> DEEPSLATE_VOID_ORE_ITEM = ITEMS.registerItem("deepslate_void_ore",
            props -> new BlockItem(DEEPSLATE_VOID_ORE.get(), props), Item.Properties::useBlockDescriptionPrefix);

    // --- solid blocks -------------------------------------------------------
    public static final DeferredBlock<Block> SOLID_ESSENCE = BLOCKS.registerBlock("solid_essence", Block::new,
            () -> solidProperties(MapColor.COLOR_CYAN, 12));
    /**
     * Same hardness and resistance as solid essence, but with map colour black and light level 5
     * instead of cyan and 12.
     */
    public static final DeferredBlock<Block> SOLID_VOID_FUEL = BLOCKS.registerBlock("solid_void_fuel", Block::new,
            () -> solidProperties(MapColor.COLOR_BLACK, 5));
    public static final DeferredItem<Item> SOLID_ESSENCE_ITEM = ITEMS.registerItem("solid_essence",
            props -> new BlockItem(SOLID_ESSENCE.get(), props), Item.Properties::useBlockDescriptionPrefix);
    /**
     * Unlike the other solid block items, the fuel item is also fire resistant, so the dropped
     * item survives fire and lava.
     */
    public static final DeferredItem<Item> SOLID_VOID_FUEL_ITEM = ITEMS.registerItem("solid_void_fuel",
            props -> new BlockItem(SOLID_VOID_FUEL.get(), props),
            p -> p.useBlockDescriptionPrefix().fireResistant());

    // Decorative slabs, stairs and walls for both solid blocks.
    public static final DeferredBlock<SlabBlock> SOLID_ESSENCE_SLAB = BLOCKS
            .registerBlock("solid_essence_slab", SlabBlock::new,
                    () -> solidProperties(MapColor.COLOR_CYAN, 12));
    /**
     * A stair block copies the behaviour of a base state, so this factory calls
     * SOLID_ESSENCE.get(). It relies on that block, declared above in the same register, existing
     * when the stairs are built. The properties repeat the base block's colour and light (cyan,
     * 12) so the stairs match it.
     */
    public static final DeferredBlock<StairBlock> SOLID_ESSENCE_STAIRS = BLOCKS
            .registerBlock("solid_essence_stairs",
                    props -> new StairBlock(SOLID_ESSENCE.get().defaultBlockState(),
                            props),
                    () -> solidProperties(MapColor.COLOR_CYAN, 12));
    /**
     * forceSolidOn makes every state of the wall report as solid regardless of its thin shape. The
     * slab and stairs do not set it.
     */
    public static final DeferredBlock<WallBlock> SOLID_ESSENCE_WALL = BLOCKS
            .registerBlock("solid_essence_wall", WallBlock::new,
                    () -> solidProperties(MapColor.COLOR_CYAN, 12).forceSolidOn());

    public static final DeferredBlock<SlabBlock> SOLID_VOID_FUEL_SLAB = BLOCKS
            .registerBlock("solid_void_fuel_slab", SlabBlock::new,
                    () -> solidProperties(MapColor.COLOR_BLACK, 5));
    /**
     * Same pattern as the essence stairs, with SOLID_VOID_FUEL as the base state and black, light
     * 5, as the properties.
     */
    public static final DeferredBlock<StairBlock> SOLID_VOID_FUEL_STAIRS = BLOCKS
            .registerBlock("solid_void_fuel_stairs",
                    props -> new StairBlock(SOLID_VOID_FUEL.get().defaultBlockState(),
                            props),
                    () -> solidProperties(MapColor.COLOR_BLACK, 5));
    public static final DeferredBlock<WallBlock> SOLID_VOID_FUEL_WALL = BLOCKS
            .registerBlock("solid_void_fuel_wall", WallBlock::new,
                    () -> solidProperties(MapColor.COLOR_BLACK, 5).forceSolidOn());

    /**
     * The chest builds its own properties instead of using machineProperties. Its light is a
     * constant 6 that never reads LIT. Its hardness is lower (3 against 4) and so is its
     * resistance (9 against 12).
     */
    public static final DeferredBlock<MachineBlock.Chest> VOID_CHEST = BLOCKS.registerBlock("void_chest",
            MachineBlock.Chest::new,
            () -> BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).strength(3.0F, 9.0F)
                    .requiresCorrectToolForDrops().sound(SoundType.NETHERITE_BLOCK).lightLevel(state -> 6)
                    .noOcclusion());
    public static final DeferredItem<Item> VOID_CHEST_ITEM = ITEMS.registerItem("void_chest",
            props -> new BlockItem(VOID_CHEST.get(), props), Item.Properties::useBlockDescriptionPrefix);

    /**
     * The lantern glows at the maximum level, 15, in every state. forceSolidOff keeps it from
     * counting as solid, and PushReaction.DESTROY makes a piston break it rather than move it.
     */
    public static final DeferredBlock<EssenceLanternBlock> ESSENCE_LANTERN = BLOCKS.registerBlock("essence_lantern",
            EssenceLanternBlock::new,
            () -> BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN).forceSolidOff().strength(3.5F)
                    .requiresCorrectToolForDrops().sound(SoundType.LANTERN).lightLevel(state -> 15).noOcclusion()
                    .pushReaction(PushReaction.DESTROY));
    /**
     * These decoration items are declared after all their blocks. They go through decorItem, which
     * is the same BlockItem pattern the other items spell out inline.
     */
    public static final DeferredItem<Item> SOLID_ESSENCE_SLAB_ITEM = decorItem("solid_essence_slab",
            SOLID_ESSENCE_SLAB);
    public static final DeferredItem<Item> SOLID_ESSENCE_STAIRS_ITEM = decorItem("solid_essence_stairs",
            SOLID_ESSENCE_STAIRS);
    public static final DeferredItem<Item> SOLID_ESSENCE_WALL_ITEM = decorItem("solid_essence_wall", SOLID_ESSENCE_WALL);
    public static final DeferredItem<Item> SOLID_VOID_FUEL_SLAB_ITEM = decorItem("solid_void_fuel_slab",
            SOLID_VOID_FUEL_SLAB);
    public static final DeferredItem<Item> SOLID_VOID_FUEL_STAIRS_ITEM = decorItem("solid_void_fuel_stairs",
            SOLID_VOID_FUEL_STAIRS);
    public static final DeferredItem<Item> SOLID_VOID_FUEL_WALL_ITEM = decorItem("solid_void_fuel_wall",
            SOLID_VOID_FUEL_WALL);
    public static final DeferredItem<Item> ESSENCE_LANTERN_ITEM = decorItem("essence_lantern", ESSENCE_LANTERN);

    /**
     * Wraps the block holder in a BlockItem. block.get() runs inside the factory, so the holder is
     * resolved only when the item registry fires, not when this method runs during class
     * initialization.
     */
    private static DeferredItem<Item> decorItem(String name, DeferredBlock<? extends Block> block) {
        return ITEMS.registerItem(name, props -> new BlockItem(block.get(), props),
                Item.Properties::useBlockDescriptionPrefix);
    }

    // --- items --------------------------------------------------------------
    public static final DeferredItem<Item> RAW_VOID = ITEMS.registerItem("raw_void", Item::new,
            p -> p.fireResistant());

    /**
     * Machine block items follow the ore pattern: they resolve the block lazily inside the factory
     * and reuse its translation key.
     */
    public static final DeferredItem<Item> ESSENCE_CONDENSER_ITEM = ITEMS.registerItem("essence_condenser",
            props -> new BlockItem(ESSENCE_CONDENSER.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> ESSENCE_TANK_ITEM = ITEMS.registerItem("essence_tank",
            props -> new BlockItem(ESSENCE_TANK.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_DUPLICATOR_ITEM = ITEMS.registerItem("void_duplicator",
            props -> new BlockItem(VOID_DUPLICATOR.get(), props), Item.Properties::useBlockDescriptionPrefix);
    /**
     * The nexus is the only machine whose item is a NexusBlockItem rather than a plain BlockItem.
     */
    public static final DeferredItem<Item> ESSENCE_NEXUS_ITEM = ITEMS.registerItem("essence_nexus",
            props -> new NexusBlockItem(ESSENCE_NEXUS.get(), props),
            Item.Properties::useBlockDescriptionPrefix);

    public static final DeferredItem<Item> ESSENCE_TAP_ITEM = ITEMS.registerItem("essence_tap",
            props -> new BlockItem(ESSENCE_TAP.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> ESSENCE_FURNACE_ITEM = ITEMS.registerItem("essence_furnace",
            props -> new BlockItem(ESSENCE_FURNACE.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> ESSENCE_ASSEMBLER_ITEM = ITEMS.registerItem("essence_assembler",
            props -> new BlockItem(ESSENCE_ASSEMBLER.get(), props), Item.Properties::useBlockDescriptionPrefix);

    /**
     * There is one item per tier block. The three tiers share a block entity, but each needs its
     * own item to be placed.
     */
    public static final DeferredItem<Item> VOID_PULVERIZER_ITEM = ITEMS.registerItem("void_pulverizer",
            props -> new BlockItem(VOID_PULVERIZER.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_REFINERY_ITEM = ITEMS.registerItem("void_refinery",
            props -> new BlockItem(VOID_REFINERY.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_SINGULARITY_FORGE_ITEM = ITEMS.registerItem("void_singularity_forge",
            props -> new BlockItem(VOID_SINGULARITY_FORGE.get(), props), Item.Properties::useBlockDescriptionPrefix);

    public static final DeferredItem<Item> VOID_COLLECTOR_ITEM = ITEMS.registerItem("void_collector",
            props -> new BlockItem(VOID_COLLECTOR.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_COLLECTOR_MK2_ITEM = ITEMS.registerItem("void_collector_mk2",
            props -> new BlockItem(VOID_COLLECTOR_MK2.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_COLLECTOR_MK3_ITEM = ITEMS.registerItem("void_collector_mk3",
            props -> new BlockItem(VOID_COLLECTOR_MK3.get(), props), Item.Properties::useBlockDescriptionPrefix);

    public static final DeferredItem<Item> REPAIR_BENCH_ITEM = ITEMS.registerItem("repair_bench",
            props -> new BlockItem(REPAIR_BENCH.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> ESSENCE_ENCHANTER_ITEM = ITEMS.registerItem("essence_enchanter",
            props -> new BlockItem(ESSENCE_ENCHANTER.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> BULK_CONDENSER_ITEM = ITEMS.registerItem("bulk_condenser",
            props -> new BlockItem(BULK_CONDENSER.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> ESSENCE_DISTILLER_ITEM = ITEMS.registerItem("essence_distiller",
            props -> new BlockItem(ESSENCE_DISTILLER.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_SOLIDIFIER_ITEM = ITEMS.registerItem("void_solidifier",
            props -> new BlockItem(VOID_SOLIDIFIER.get(), props), Item.Properties::useBlockDescriptionPrefix);

    public static final DeferredItem<Item> VOID_PEDESTAL_ITEM = ITEMS.registerItem("void_pedestal",
            props -> new BlockItem(VOID_PEDESTAL.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> ESSENCE_CATCHER_ITEM = ITEMS.registerItem("essence_catcher",
            props -> new BlockItem(ESSENCE_CATCHER.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_HEART_ITEM = ITEMS.registerItem("void_heart",
            props -> new BlockItem(VOID_HEART.get(), props), Item.Properties::useBlockDescriptionPrefix);

    public static final DeferredItem<Item> VOID_MINER_ITEM = ITEMS.registerItem("void_miner",
            props -> new BlockItem(VOID_MINER.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_MINER_MK2_ITEM = ITEMS.registerItem("void_miner_mk2",
            props -> new BlockItem(VOID_MINER_MK2.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_MINER_MK3_ITEM = ITEMS.registerItem("void_miner_mk3",
            props -> new BlockItem(VOID_MINER_MK3.get(), props), Item.Properties::useBlockDescriptionPrefix);

    public static final DeferredItem<Item> VOID_DYNAMO_ITEM = ITEMS.registerItem("void_dynamo",
            props -> new BlockItem(VOID_DYNAMO.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_DYNAMO_MK2_ITEM = ITEMS.registerItem("void_dynamo_mk2",
            props -> new BlockItem(VOID_DYNAMO_MK2.get(), props), Item.Properties::useBlockDescriptionPrefix);
    public static final DeferredItem<Item> VOID_DYNAMO_MK3_ITEM = ITEMS.registerItem("void_dynamo_mk3",
            props -> new BlockItem(VOID_DYNAMO_MK3.get(), props), Item.Properties::useBlockDescriptionPrefix);

    // --- block entities & menus ---------------------------------------------
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceCondenserBlockEntity>> CONDENSER_BE =
            BLOCK_ENTITIES.register("essence_condenser", () -> new BlockEntityType<>(EssenceCondenserBlockEntity::new,
                    ESSENCE_CONDENSER.get()));
    /**
     * Each BlockEntityType pairs a constructor with the blocks allowed to host it. The supplier
     * runs when the block entity registry fires, after blocks exist, so ESSENCE_TANK.get()
     * resolves.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceTankBlockEntity>> TANK_BE =
            BLOCK_ENTITIES.register("essence_tank", () -> new BlockEntityType<>(EssenceTankBlockEntity::new,
                    ESSENCE_TANK.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidDuplicatorBlockEntity>> DUPLICATOR_BE =
            BLOCK_ENTITIES.register("void_duplicator", () -> new BlockEntityType<>(VoidDuplicatorBlockEntity::new,
                    VOID_DUPLICATOR.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceNexusBlockEntity>> NEXUS_BE =
            BLOCK_ENTITIES.register("essence_nexus", () -> new BlockEntityType<>(EssenceNexusBlockEntity::new,
                    ESSENCE_NEXUS.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceTapBlockEntity>> TAP_BE =
            BLOCK_ENTITIES.register("essence_tap", () -> new BlockEntityType<>(EssenceTapBlockEntity::new,
                    ESSENCE_TAP.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceFurnaceBlockEntity>> FURNACE_BE =
            BLOCK_ENTITIES.register("essence_furnace", () -> new BlockEntityType<>(EssenceFurnaceBlockEntity::new,
                    ESSENCE_FURNACE.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceAssemblerBlockEntity>> ASSEMBLER_BE =
            BLOCK_ENTITIES.register("essence_assembler", () -> new BlockEntityType<>(EssenceAssemblerBlockEntity::new,
                    ESSENCE_ASSEMBLER.get()));
    /**
     * Registered under "ore_multiplier", a name no block uses. The type is valid on all three tier
     * blocks, so one block entity class serves every multiplier tier.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OreMultiplierBlockEntity>> MULTIPLIER_BE =
            BLOCK_ENTITIES.register("ore_multiplier",
                    () -> new BlockEntityType<>(OreMultiplierBlockEntity::new, VOID_PULVERIZER.get(),
                            VOID_REFINERY.get(), VOID_SINGULARITY_FORGE.get()));
    /**
     * Shared by all three collector tiers under the base collector's name. A block missing from
     * this list could not host the block entity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidCollectorBlockEntity>> COLLECTOR_BE =
            BLOCK_ENTITIES.register("void_collector",
                    () -> new BlockEntityType<>(VoidCollectorBlockEntity::new, VOID_COLLECTOR.get(),
                            VOID_COLLECTOR_MK2.get(), VOID_COLLECTOR_MK3.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RepairBenchBlockEntity>> REPAIR_BENCH_BE =
            BLOCK_ENTITIES.register("repair_bench", () -> new BlockEntityType<>(RepairBenchBlockEntity::new,
                    REPAIR_BENCH.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceEnchanterBlockEntity>> ENCHANTER_BE =
            BLOCK_ENTITIES.register("essence_enchanter", () -> new BlockEntityType<>(EssenceEnchanterBlockEntity::new,
                    ESSENCE_ENCHANTER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BulkCondenserBlockEntity>> BULK_CONDENSER_BE =
            BLOCK_ENTITIES.register("bulk_condenser", () -> new BlockEntityType<>(BulkCondenserBlockEntity::new,
                    BULK_CONDENSER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceDistillerBlockEntity>> DISTILLER_BE =
            BLOCK_ENTITIES.register("essence_distiller", () -> new BlockEntityType<>(EssenceDistillerBlockEntity::new,
                    ESSENCE_DISTILLER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidSolidifierBlockEntity>> SOLIDIFIER_BE =
            BLOCK_ENTITIES.register("void_solidifier", () -> new BlockEntityType<>(VoidSolidifierBlockEntity::new,
                    VOID_SOLIDIFIER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceCatcherBlockEntity>> ESSENCE_CATCHER_BE =
            BLOCK_ENTITIES.register("essence_catcher", () -> new BlockEntityType<>(EssenceCatcherBlockEntity::new,
                    ESSENCE_CATCHER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidPedestalBlockEntity>> PEDESTAL_BE =
            BLOCK_ENTITIES.register("void_pedestal", () -> new BlockEntityType<>(VoidPedestalBlockEntity::new,
                    VOID_PEDESTAL.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidChestBlockEntity>> VOID_CHEST_BE =
            BLOCK_ENTITIES.register("void_chest", () -> new BlockEntityType<>(VoidChestBlockEntity::new,
                    VOID_CHEST.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EssenceLanternBlockEntity>> ESSENCE_LANTERN_BE =
            BLOCK_ENTITIES.register("essence_lantern", () -> new BlockEntityType<>(EssenceLanternBlockEntity::new,
                    ESSENCE_LANTERN.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidHeartBlockEntity>> VOID_HEART_BE =
            BLOCK_ENTITIES.register("void_heart", () -> new BlockEntityType<>(VoidHeartBlockEntity::new,
                    VOID_HEART.get()));
    /**
     * Shared by the three miner tiers, in the same way as the collector type above.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidMinerBlockEntity>> MINER_BE =
            BLOCK_ENTITIES.register("void_miner",
                    () -> new BlockEntityType<>(VoidMinerBlockEntity::new, VOID_MINER.get(), VOID_MINER_MK2.get(),
                            VOID_MINER_MK3.get()));
    /**
     * Shared by the three dynamo tiers. registerCapabilities gives this type the full energy,
     * fluid-input and item set.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidDynamoBlockEntity>> DYNAMO_BE =
            BLOCK_ENTITIES.register("void_dynamo",
                    () -> new BlockEntityType<>(VoidDynamoBlockEntity::new, VOID_DYNAMO.get(), VOID_DYNAMO_MK2.get(),
                            VOID_DYNAMO_MK3.get()));

    /**
     * IMenuTypeExtension.create builds a menu type whose client-side constructor receives the
     * extra data buffer sent when the server opens the menu. lookup below reads a BlockPos from
     * that buffer first, so any opener whose menu uses it must write the position first.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CondenserMenu>> CONDENSER_MENU = MENUS.register(
            "essence_condenser", () -> IMenuTypeExtension.create(CondenserMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<TankMenu>> TANK_MENU =
            MENUS.register("essence_tank", () -> IMenuTypeExtension.create(TankMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<DuplicatorMenu>> DUPLICATOR_MENU =
            MENUS.register("void_duplicator", () -> IMenuTypeExtension.create(DuplicatorMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<NexusMenu>> NEXUS_MENU =
            MENUS.register("essence_nexus", () -> IMenuTypeExtension.create(NexusMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<TapMenu>> TAP_MENU =
            MENUS.register("essence_tap", () -> IMenuTypeExtension.create(TapMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<FurnaceMenu>> FURNACE_MENU =
            MENUS.register("essence_furnace", () -> IMenuTypeExtension.create(FurnaceMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<AssemblerMenu>> ASSEMBLER_MENU =
            MENUS.register("essence_assembler", () -> IMenuTypeExtension.create(AssemblerMenu::new));
    /**
     * One menu type serves all multiplier tiers, matching the single MULTIPLIER_BE.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MultiplierMenu>> MULTIPLIER_MENU =
            MENUS.register("ore_multiplier", () -> IMenuTypeExtension.create(MultiplierMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<CollectorMenu>> COLLECTOR_MENU =
            MENUS.register("void_collector", () -> IMenuTypeExtension.create(CollectorMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<RepairMenu>> REPAIR_MENU =
            MENUS.register("repair_bench", () -> IMenuTypeExtension.create(RepairMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<EnchanterMenu>> ENCHANTER_MENU =
            MENUS.register("essence_enchanter", () -> IMenuTypeExtension.create(EnchanterMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<BulkCondenserMenu>> BULK_CONDENSER_MENU =
            MENUS.register("bulk_condenser", () -> IMenuTypeExtension.create(BulkCondenserMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<DistillerMenu>> DISTILLER_MENU =
            MENUS.register("essence_distiller", () -> IMenuTypeExtension.create(DistillerMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<SolidifierMenu>> SOLIDIFIER_MENU =
            MENUS.register("void_solidifier", () -> IMenuTypeExtension.create(SolidifierMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<VoidChestMenu>> VOID_CHEST_MENU =
            MENUS.register("void_chest", () -> IMenuTypeExtension.create(VoidChestMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<HeartMenu>> HEART_MENU =
            MENUS.register("void_heart", () -> IMenuTypeExtension.create(HeartMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<MinerMenu>> MINER_MENU =
            MENUS.register("void_miner", () -> IMenuTypeExtension.create(MinerMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<DynamoMenu>> DYNAMO_MENU =
            MENUS.register("void_dynamo", () -> IMenuTypeExtension.create(DynamoMenu::new));

    /**
     * The light function calls getValue(MachineBlock.LIT), which throws for a state without that
     * property. Any block given these properties, and not overriding the light as the tank does,
     * must therefore declare LIT. Example: LIT true gives light 10, LIT false gives 3.
     */
    private static BlockBehaviour.Properties machineProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_BLACK)
                .strength(4.0F, 12.0F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.NETHERITE_BLOCK)
                // Dim at rest, brighter while lit.
                .lightLevel(state -> state.getValue(MachineBlock.LIT) ? 10 : 3);
    }

    // Solid blocks: obsidian-like hardness, with map colour and light level per material.
    private static BlockBehaviour.Properties solidProperties(MapColor colour, int light) {
        // The light value is captured from the argument and returned for every state: 12 for the
        // essence blocks and 5 for void fuel. Hardness 25 and resistance 600 make these far
        // tougher than the machines, at 4 and 12.
        return BlockBehaviour.Properties.of()
                .mapColor(colour)
                .strength(25.0F, 600.0F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.AMETHYST)
                .lightLevel(state -> light);
    }

    // Void ore gives off a faint light.
    private static BlockBehaviour.Properties oreProperties(float strength) {
        // Only hardness varies per ore. Resistance is fixed at 9, and light is 4 for every state.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.STONE)
                .strength(strength, 9.0F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.DEEPSLATE)
                .lightLevel(state -> 4);
    }

    private ModMachines() {}

    /**
     * Binds capability providers for each block entity type. Each lambda ignores the side
     * argument, so a machine presents the same handler from every direction. OneWayTank.input and
     * output wrap a tank for a single direction of fluid flow. Some types get only one capability
     * here: the tank, collectors, catcher and heart get fluid, and the chest gets items. Every
     * .get() resolves a block entity holder, so this must run after those types are registered.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.Energy.BLOCK, CONDENSER_BE.get(),
                (be, side) -> be.energyHandler());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, DUPLICATOR_BE.get(),
                (be, side) -> be.energyHandler());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, NEXUS_BE.get(),
                (be, side) -> be.energyHandler());
        // Unlike the one-way machines, the nexus exposes its tank unwrapped, so pipes can both
        // fill and drain it.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, NEXUS_BE.get(),
                (be, side) -> be.tank());
        // An offline nexus returns null, which the capability system treats as having no item
        // handler. While it is online, a new NexusItemHandler wrapping the block entity is created
        // on each query.
        event.registerBlockEntity(Capabilities.Item.BLOCK, NEXUS_BE.get(),
                (be, side) -> be.isOnline() ? new NexusItemHandler(be) : null);
        event.registerBlockEntity(Capabilities.Energy.BLOCK, TAP_BE.get(),
                (be, side) -> be.energyHandler());
        // The tap lets fluid out only, while its energy and item handlers are exposed unchanged.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, TAP_BE.get(),
                (be, side) -> OneWayTank.output(be.tank()));
        event.registerBlockEntity(Capabilities.Item.BLOCK, TAP_BE.get(),
                (be, side) -> be.pipedItems());
        // The condenser only gives fluid out.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, CONDENSER_BE.get(),
                (be, side) -> OneWayTank.output(be.tank()));
        // The tank exposes its fluid column on every side.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, TANK_BE.get(),
                (be, side) -> be.column());
        // The duplicator only takes fluid in.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, DUPLICATOR_BE.get(),
                (be, side) -> OneWayTank.input(be.tank()));
        // Item access goes through each machine's piped inventory.
        event.registerBlockEntity(Capabilities.Item.BLOCK, CONDENSER_BE.get(),
                (be, side) -> be.pipedItems());
        event.registerBlockEntity(Capabilities.Item.BLOCK, DUPLICATOR_BE.get(),
                (be, side) -> be.pipedItems());
        // The furnace, assembler and multiplier each register the same trio that
        // registerFullMachine adds: energy, one-way fluid input and piped items. Here it is
        // written out for each type.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, FURNACE_BE.get(),
                (be, side) -> be.energyHandler());
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, FURNACE_BE.get(),
                (be, side) -> OneWayTank.input(be.tank()));
        event.registerBlockEntity(Capabilities.Item.BLOCK, FURNACE_BE.get(),
                (be, side) -> be.pipedItems());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ASSEMBLER_BE.get(),
                (be, side) -> be.energyHandler());
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ASSEMBLER_BE.get(),
                (be, side) -> OneWayTank.input(be.tank()));
        event.registerBlockEntity(Capabilities.Item.BLOCK, ASSEMBLER_BE.get(),
                (be, side) -> be.pipedItems());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MULTIPLIER_BE.get(),
                (be, side) -> be.energyHandler());
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, MULTIPLIER_BE.get(),
                (be, side) -> OneWayTank.input(be.tank()));
        event.registerBlockEntity(Capabilities.Item.BLOCK, MULTIPLIER_BE.get(),
                (be, side) -> be.pipedItems());
        // Collectors only give fluid out.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, COLLECTOR_BE.get(),
                (be, side) -> OneWayTank.output(be.tank()));
        // The catcher only gives fluid out.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, ESSENCE_CATCHER_BE.get(),
                (be, side) -> OneWayTank.output(be.tank()));
        // The repair bench and enchanter take the full set from registerFullMachine: energy, fluid
        // input and piped items.
        registerFullMachine(event, REPAIR_BENCH_BE.get());
        registerFullMachine(event, ENCHANTER_BE.get());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, BULK_CONDENSER_BE.get(),
                (be, side) -> be.energyHandler());
        // The bulk condenser differs from the full set only in its fluid, which flows out instead
        // of in.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, BULK_CONDENSER_BE.get(),
                (be, side) -> OneWayTank.output(be.tank()));
        event.registerBlockEntity(Capabilities.Item.BLOCK, BULK_CONDENSER_BE.get(),
                (be, side) -> be.pipedItems());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, DISTILLER_BE.get(),
                (be, side) -> be.energyHandler());
        // The distiller supplies its own fluidHandler instead of a OneWayTank wrapper, and gets no
        // item capability here.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, DISTILLER_BE.get(),
                (be, side) -> be.fluidHandler());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, SOLIDIFIER_BE.get(),
                (be, side) -> be.energyHandler());
        // The solidifier also uses its own fluidHandler, but unlike the distiller it adds piped
        // items.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, SOLIDIFIER_BE.get(),
                (be, side) -> be.fluidHandler());
        event.registerBlockEntity(Capabilities.Item.BLOCK, SOLIDIFIER_BE.get(),
                (be, side) -> be.pipedItems());
        // The pedestal takes the full set from registerFullMachine.
        registerFullMachine(event, PEDESTAL_BE.get());
        // The chest exposes its items on every side.
        event.registerBlockEntity(Capabilities.Item.BLOCK, VOID_CHEST_BE.get(),
                (be, side) -> be.items());
        // The miner takes energy and fluid in and exposes its piped items.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MINER_BE.get(),
                (be, side) -> be.energyHandler());
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, MINER_BE.get(),
                (be, side) -> OneWayTank.input(be.tank()));
        event.registerBlockEntity(Capabilities.Item.BLOCK, MINER_BE.get(),
                (be, side) -> be.pipedItems());
        // The heart exposes its tank.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, VOID_HEART_BE.get(),
                (be, side) -> be.tank());
        // The dynamo takes the full set, including fluid input.
        registerFullMachine(event, DYNAMO_BE.get());
        // Optional compat bridges for AE2 and Refined Storage.
        NetworkBridges.bootstrap("ae2", "com.zenrarix.voidrelic.compat.ae2.Ae2Integration", event);
        NetworkBridges.bootstrap("refinedstorage", "com.zenrarix.voidrelic.compat.rs.RsIntegration", event);
    }

    // Energy, fluid input and piped items on every side.
    private static <T extends AbstractMachineBlockEntity> void registerFullMachine(
            RegisterCapabilitiesEvent event, BlockEntityType<T> type) {
        // The type bound guarantees that energyHandler, tank and pipedItems exist on every block
        // entity passed in, which lets one helper serve several block entity types.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, type, (be, side) -> be.energyHandler());
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, type, (be, side) -> OneWayTank.input(be.tank()));
        event.registerBlockEntity(Capabilities.Item.BLOCK, type, (be, side) -> be.pipedItems());
    }

    /** Sets the lit state of a block if it has one and it differs, keeping the rest of the state. */
    public static void updateLit(
            Level level, BlockPos pos,
            BlockState state, boolean lit) {
        // hasProperty is checked first so that states without LIT, such as the chest's, are left
        // alone instead of throwing in getValue. The inequality check skips setBlock when nothing
        // would change. Example: LIT false with lit true writes the new state, while LIT true with
        // lit true does nothing.
        if (state.hasProperty(MachineBlock.LIT) && state.getValue(MachineBlock.LIT) != lit) {
            // UPDATE_ALL notifies neighbours and sends the change to clients, so the LIT-driven
            // light level from machineProperties changes as well.
            level.setBlock(pos, state.setValue(MachineBlock.LIT, lit), Block.UPDATE_ALL);
        }
    }

    /** What every menu factory does first: find its block entity again, typed. */
    public static <T extends BlockEntity> T lookup(Inventory inventory, RegistryFriendlyByteBuf buf, Class<T> type) {
        // The position must be the first value in the buffer, because it is read before anything
        // else the menu constructor takes from it.
        BlockPos pos = buf.readBlockPos();
        // Uses the opening player's level, which is the client level when a client-side menu is
        // built.
        BlockEntity be = inventory.player.level().getBlockEntity(pos);
        // isInstance is false for null, so an empty position and a block entity of another class
        // both throw, with the expected type's simple name and the position in the message.
        if (!type.isInstance(be)) {
            throw new IllegalStateException("No " + type.getSimpleName() + " at " + pos);
        }
        // After the isInstance check this cast cannot fail, so callers get the requested type
        // directly.
        return type.cast(be);
    }
}
