/*
 * Exercises the workshop machines (repair bench, enchanter, miner, void heart, assembler, nexus)
 * in the host world, both through block capabilities and through their menus as the client sees
 * them. Before the class runs it writes a Pricetag value file that prices cobblestone at 2 and the
 * void sword at 2000, then rescans values. Afterwards it deletes the file and rescans again, so
 * every cost the tests expect rests on that setup. Each test joins its own player beside a machine
 * at a distinct x coordinate. The helpers feed energy and essence, move items through the top
 * face, and send shift-clicks and button presses through the client game mode so that they reach
 * the server's menu.
 */
package com.zenrarix.voidrelic.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.pricetag.ValueTable;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.client.screen.HeartScreen;
import com.zenrarix.voidrelic.client.screen.RepairScreen;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.item.PlayerDiscovery;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.machine.menu.AssemblerMenu;
import com.zenrarix.voidrelic.machine.menu.HeartMenu;
import com.zenrarix.voidrelic.machine.menu.MachineMenu;
import com.zenrarix.voidrelic.machine.menu.NexusMenu;
import com.zenrarix.voidrelic.machine.menu.RepairMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorkshopMachinesTest {

    /**
     * Path of the value file inside the host game directory; it is written before all tests and
     * deleted after them.
     */
    static final Path VALUES = VoidRelicHost.GAME_DIR.resolve(ValueTable.FILE);

    /** A datapack enchantment for the enchanter: fits the void sword only, weight 10, up to V. */
    static final Holder<Enchantment> KEEN = Registry.registerForHolder(BuiltInRegistries.ENCHANTMENT,
            Identifier.fromNamespaceAndPath("voidrelic_test", "keen"), new Enchantment(Component.literal("Keen"),
                    Enchantment.definition(HolderSet.direct(VoidRelic.VOID_SWORD.get().builtInRegistryHolder()), 10, 5),
                    HolderSet.empty()));
    static final FluidResource ESSENCE = FluidResource.of(ModFluids.ESSENCE.get());

    /** Pricetag's value file prices what the test world lacks: cobblestone (mineable) and the sword. */
    @BeforeAll
    static void priceCobblestoneAndTheSword() throws Exception {
        // The directory is created first, so writeString also works in a fresh game directory.
        Files.createDirectories(VALUES.getParent());
        Files.writeString(VALUES, "{\"items\": {\"minecraft:cobblestone\": 2, \"voidrelic:void_sword\": 2000}}");
        // The file is reloaded first and values rescanned second, so that machines see the new
        // prices. Teardown repeats the same pair with the file gone.
        ValueTable.loadFile(VoidRelicHost.GAME_DIR);
        VoidRelic.rescanValues(VoidRelicHost.SERVER);
    }

    @AfterAll
    static void restoreValues() throws Exception {
        Files.deleteIfExists(VALUES);
        ValueTable.loadFile(VoidRelicHost.GAME_DIR);
        VoidRelic.rescanValues(VoidRelicHost.SERVER);
    }

    static ServerLevel level() {
        return VoidRelicHost.level();
    }

    /**
     * Joins a new player one block up and 2.5 blocks south of the site's centre, close enough to
     * click the machine.
     */
    static ServerPlayer joinAt(String name, BlockPos pos) {
        ServerPlayer player = VoidRelicHost.join(name);
        player.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 2.5);
        return player;
    }

    /** The player places the machine's item at {@code pos}; the block and its block entity appear. */
    static <T extends BlockEntity> T place(ServerPlayer player, BlockPos pos, Item item, Class<T> type) {
        // The click targets pos itself; assertSame fails the test if the block there is not the
        // item's block.
        VoidRelicHost.useOn(player, pos, new ItemStack(item));
        assertSame(((BlockItem) item).getBlock(), level().getBlockState(pos).getBlock());
        return type.cast(level().getBlockEntity(pos));
    }

    /** A cable and a pipe push energy and essence into the machine. */
    static void feed(BlockPos pos, int fe, int mb) {
        try (Transaction tx = Transaction.openRoot()) {
            // Each nonzero amount must be accepted in full. A zero amount skips its handler
            // entirely, so a machine can be fed one kind alone.
            if (fe > 0) assertEquals(fe, level().getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP).insert(fe, tx));
            if (mb > 0) assertEquals(mb, level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP).insert(ESSENCE, mb, tx));
            tx.commit();
        }
    }

    /**
     * The item handler seen from the top face; it can be null, as the nexus test expects while the
     * nexus is unpowered.
     */
    static ResourceHandler<ItemResource> pipe(BlockPos pos) {
        return level().getCapability(Capabilities.Item.BLOCK, pos, Direction.UP);
    }

    /**
     * Inserts without naming a slot, so the machine's handler decides where the stack goes and
     * whether it is taken.
     */
    static int pipeIn(BlockPos pos, ItemStack stack) {
        try (Transaction tx = Transaction.openRoot()) {
            int moved = pipe(pos).insert(ItemResource.of(stack), stack.getCount(), tx);
            tx.commit();
            return moved;
        }
    }

    /**
     * Extracts up to amount items matching like from whatever slots the handler allows, and
     * returns the count moved.
     */
    static int pipeOut(BlockPos pos, ItemStack like, int amount) {
        try (Transaction tx = Transaction.openRoot()) {
            int moved = pipe(pos).extract(ItemResource.of(like), amount, tx);
            tx.commit();
            return moved;
        }
    }

    /**
     * Removing UNBREAKABLE makes the damage value count; the bench turns away the plain void
     * sword, which carries it.
     */
    static ItemStack damagedSword(int damage) {
        ItemStack sword = new ItemStack(VoidRelic.VOID_SWORD.get());
        sword.remove(DataComponents.UNBREAKABLE);
        sword.setDamageValue(damage);
        return sword;
    }

    static ItemStack keen(ItemStack stack, int level) {
        // Sets KEEN at the given level in the stack's stored enchantments; it is used on books and
        // also to make items non-plain.
        EnchantmentHelper.updateEnchantments(stack, enchantments -> enchantments.set(KEEN, level));
        return stack;
    }

    /**
     * The client player's open menu; shiftClick and button address it by container id through the
     * client game mode, which forwards each action to the server menu.
     */
    static AbstractContainerMenu clientMenu() {
        return Minecraft.getInstance().player.containerMenu;
    }

    static void shiftClick(int slot) {
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(clientMenu().containerId, slot, 0,
                ClickType.QUICK_MOVE, Minecraft.getInstance().player);
    }

    static void button(int id) {
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(clientMenu().containerId, id);
    }

    @Test
    void j42RepairBenchMendsADamagedToolForEssence() {
        BlockPos pos = new BlockPos(3000, 64, 0);
        RepairBenchBlockEntity bench = place(joinAt("Repairer", pos), pos, ModMachines.REPAIR_BENCH_ITEM.get(),
                RepairBenchBlockEntity.class);
        // The sword has 1500 damage out of 9999 durability, and each 20-tick step mends 1000, so
        // two steps finish it.
        assertEquals(1, pipeIn(pos, damagedSword(1500)));
        feed(pos, 100_000, 1000);

        // A step mends a tenth of 9999 durability for half the sword's value pro rata, in 20 ticks at 400 FE.
        VoidRelicHost.tick(20);
        assertEquals(500, bench.items().stack(RepairBenchBlockEntity.SLOT_INPUT).getDamageValue());
        // The cost is half the 2000 value pro rata: 1000 × 1000 / 9999 ≈ 100.01 gives 101 mB, and
        // the last 500 cost ≈ 50.005, giving 51. The 40 ticks at 400 FE spend 16,000 FE.
        assertEquals(1000 - 101, bench.tank().amount());
        VoidRelicHost.tick(20);
        assertTrue(bench.items().stack(RepairBenchBlockEntity.SLOT_INPUT).isEmpty());
        assertEquals(1000 - 101 - 51, bench.tank().amount());
        assertEquals(100_000 - 40 * 400, bench.energyHandler().getAmountAsInt());
        ItemStack mended = bench.items().stack(RepairBenchBlockEntity.SLOT_OUTPUT);
        assertEquals(0, mended.getDamageValue());
        // The mended sword leaves by pipe from the output slot.
        assertEquals(1, pipeOut(pos, mended, 1));
    }

    @Test
    void repairBenchChargesAnEnergyItemToFull() {
        BlockPos pos = new BlockPos(3090, 64, 0);
        RepairBenchBlockEntity bench = place(joinAt("Charger", pos), pos, ModMachines.REPAIR_BENCH_ITEM.get(),
                RepairBenchBlockEntity.class);
        ItemStack relic = new ItemStack(VoidRelic.VOID_RELIC.get());
        RelicData.setTier(relic, RelicTier.STIRRING);
        // chargeStep() is the energy one step adds. Starting chargeStep() + 1000 short, the first
        // step leaves the relic 1000 short and the second stops at capacity.
        int capacity = RelicData.energyCapacity(relic);
        // One charge step more than a whole one short: the second step fills it.
        RelicData.setEnergy(relic, capacity - RepairBenchBlockEntity.chargeStep() - 1000);
        assertEquals(1, pipeIn(pos, relic));
        feed(pos, 100_000, 1000);

        VoidRelicHost.tick(40);
        ItemStack charged = bench.items().stack(RepairBenchBlockEntity.SLOT_OUTPUT);
        assertEquals(capacity, RelicData.energy(charged));
        assertTrue(bench.items().stack(RepairBenchBlockEntity.SLOT_INPUT).isEmpty());
    }

    @Test
    void j43EnchanterAppliesABookForEssence() {
        BlockPos pos = new BlockPos(3010, 64, 0);
        EssenceEnchanterBlockEntity enchanter = place(joinAt("Enchanter", pos), pos,
                ModMachines.ESSENCE_ENCHANTER_ITEM.get(), EssenceEnchanterBlockEntity.class);
        // Both stacks go in without a slot; the handler seats the sword as the target and the book
        // in the book slot, and both are consumed by the end.
        assertEquals(1, pipeIn(pos, new ItemStack(VoidRelic.VOID_SWORD.get())));
        assertEquals(1, pipeIn(pos, keen(new ItemStack(Items.ENCHANTED_BOOK), 2)));
        feed(pos, 100_000, 1000);

        // Keen II at weight 10 costs 4000 * 2 / 10 = 800 mB, paid over the 60-tick job.
        VoidRelicHost.tick(59);
        assertTrue(enchanter.items().stack(EssenceEnchanterBlockEntity.SLOT_OUTPUT).isEmpty());
        assertEquals(200, enchanter.tank().amount());
        VoidRelicHost.tick(1);
        ItemStack out = enchanter.items().stack(EssenceEnchanterBlockEntity.SLOT_OUTPUT);
        assertEquals(2, out.getEnchantments().getLevel(KEEN));
        assertTrue(enchanter.items().stack(EssenceEnchanterBlockEntity.SLOT_TARGET).isEmpty());
        assertTrue(enchanter.items().stack(EssenceEnchanterBlockEntity.SLOT_BOOK).isEmpty());
        assertEquals(100_000 - 60 * 800, enchanter.energyHandler().getAmountAsInt());
        assertEquals(1, pipeOut(pos, out, 1));
    }

    @Test
    void j44MinerMk1DigsMineableItemsForEssenceAndEnergy() {
        BlockPos pos = new BlockPos(3020, 64, 0);
        VoidMinerBlockEntity miner = place(joinAt("Miner", pos), pos, ModMachines.VOID_MINER_ITEM.get(),
                VoidMinerBlockEntity.class);
        feed(pos, 100_000, 1000);

        // Tier 1 mines the values up to 512 of #voidrelic:mineable: cobblestone (2), not raw void.
        // It costs 2 x markup 2.0 = 4 mB and 120 ticks at 600 FE.
        VoidRelicHost.tick(119);
        assertSame(Items.COBBLESTONE, miner.target());
        assertTrue(miner.items().stack(VoidMinerBlockEntity.SLOT_OUTPUT).isEmpty());
        VoidRelicHost.tick(1);
        assertEquals(996, miner.tank().amount());
        assertEquals(100_000 - 120 * 600, miner.energyHandler().getAmountAsInt());
        assertEquals(1, pipeOut(pos, new ItemStack(Items.COBBLESTONE), 64));
    }

    @Test
    void j45VoidHeartStoresTwoBillionMillibucketsAndShowsThem() {
        BlockPos pos = new BlockPos(3030, 64, 0);
        ServerPlayer player = joinAt("Heartkeeper", pos);
        place(player, pos, ModMachines.VOID_HEART_ITEM.get(), VoidHeartBlockEntity.class);
        ResourceHandler<FluidResource> tank = level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.DOWN);
        // Within one transaction 1.5 billion fit whole, but only 500 million of the next billion,
        // reaching the 2,000,000,000 cap, which still fits in an int.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(1_500_000_000, tank.insert(ESSENCE, 1_500_000_000, tx));
            assertEquals(500_000_000, tank.insert(ESSENCE, 1_000_000_000, tx));
            tx.commit();
        }
        // Drawing 700 million leaves 1,300,000,000 mB, read as a long from the handler and as an
        // int from the menu.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(700_000_000, tank.extract(ESSENCE, 700_000_000, tx));
            tx.commit();
        }
        assertEquals(1_300_000_000L, tank.getAmountAsLong(0));

        // Opening it with an empty hand shows the heart's menu on both sides, with the client
        // screen bound to the client menu; the heart offers no on/off switch.
        VoidRelicHost.useOn(player, pos, ItemStack.EMPTY);
        assertInstanceOf(HeartMenu.class, player.containerMenu);
        HeartMenu menu = assertInstanceOf(HeartMenu.class, clientMenu());
        assertSame(menu, assertInstanceOf(HeartScreen.class, Minecraft.getInstance().screen).getMenu());
        assertEquals(1_300_000_000, menu.fluid());
        assertEquals(2_000_000_000, menu.fluidCapacity());
        assertFalse(menu.switchable());
        player.closeContainer();
    }

    @Test
    void j46AssemblerCopiesEachLanesPatternForEssence() {
        BlockPos pos = new BlockPos(3040, 64, 0);
        ServerPlayer player = joinAt("Assembler", pos);
        EssenceAssemblerBlockEntity assembler = place(player, pos, ModMachines.ESSENCE_ASSEMBLER_ITEM.get(),
                EssenceAssemblerBlockEntity.class);
        // Shift-clicking menu slots 6 and 7 moves these two stacks into the pattern slots of lanes
        // 0 and 1, as the final checks show.
        player.getInventory().setItem(9, new ItemStack(VoidRelic.ESSENCE_INGOT.get()));
        player.getInventory().setItem(10, new ItemStack(ModMachines.SOLID_ESSENCE_ITEM.get()));
        VoidRelicHost.useOn(player, pos, ItemStack.EMPTY);
        shiftClick(6);
        shiftClick(7);
        // Ingot 25 and solid essence 100, at markup 2.5: 63 + 250 mB a cycle.
        assertEquals(313, assertInstanceOf(AssemblerMenu.class, clientMenu()).cycleCost());
        player.closeContainer();
        feed(pos, 200_000, 1000);

        // In 40 ticks each lane copies once: 313 mB leave the tank, and 2 × 40 × 800 = 64,000 FE
        // are spent.
        VoidRelicHost.tick(40);
        assertEquals(1000 - 313, assembler.tank().amount());
        assertEquals(200_000 - 2 * 40 * 800, assembler.energyHandler().getAmountAsInt());
        assertEquals(1, pipeOut(pos, new ItemStack(VoidRelic.ESSENCE_INGOT.get()), 64));
        assertEquals(1, pipeOut(pos, new ItemStack(ModMachines.SOLID_ESSENCE_ITEM.get()), 64));
        // The patterns are configuration: they stay.
        assertTrue(assembler.items().stack(EssenceAssemblerBlockEntity.patternSlot(0)).is(VoidRelic.ESSENCE_INGOT.get()));
        assertTrue(assembler.items().stack(EssenceAssemblerBlockEntity.patternSlot(1))
                .is(ModMachines.SOLID_ESSENCE_ITEM.get()));
    }

    @Test
    void j47NexusPoolsDiscoveriesBuysSellsAndObeysItsButtons() {
        BlockPos pos = new BlockPos(3050, 64, 0);
        ServerPlayer seller = joinAt("Seller", pos);
        EssenceNexusBlockEntity nexus = place(seller, pos, ModMachines.ESSENCE_NEXUS_ITEM.get(),
                EssenceNexusBlockEntity.class);
        // Energy only; one tick with it brings the nexus online.
        feed(pos, 100_000, 0);
        VoidRelicHost.tick(1);
        assertTrue(nexus.isOnline());
        Item solid = ModMachines.SOLID_ESSENCE_ITEM.get();
        Item ingot = VoidRelic.ESSENCE_INGOT.get();
        PlayerDiscovery.discover(seller, solid);
        PlayerDiscovery.discover(seller, VoidRelic.VOID_RELIC.get());
        VoidRelicHost.useOn(seller, pos, ItemStack.EMPTY);
        assertInstanceOf(NexusMenu.class, seller.containerMenu);
        // Only priced discoveries enter the book.
        assertEquals(List.of(solid), nexus.knownItems());

        // Four ingots (25 each) sell at 90%: 22 mB apiece; minting costs the full 25.
        try (Transaction tx = Transaction.openRoot()) {
            // Each ingot sells at 90% of 25, which is 22 mB, so four bank 88 mB and the ingot
            // joins the book.
            assertEquals(4, pipe(pos).insert(ItemResource.of(ingot), 4, tx));
            tx.commit();
        }
        assertEquals(88, nexus.tank().amount());
        assertEquals(List.of(solid, ingot), nexus.knownItems());
        // Buying 5 ingots at 25 each stops at 3: 75 mB leave 13, too little for a fourth.
        assertEquals(3, pipeOut(pos, new ItemStack(ingot), 5));
        assertEquals(13, nexus.tank().amount());

        // A newcomer opening the nexus learns its whole book, then works its buttons.
        ServerPlayer newcomer = joinAt("Newcomer", pos);
        VoidRelicHost.useOn(newcomer, pos, ItemStack.EMPTY);
        assertTrue(PlayerDiscovery.knows(newcomer, BuiltInRegistries.ITEM.getKey(ingot)));
        NexusMenu menu = assertInstanceOf(NexusMenu.class, clientMenu());
        assertEquals(13, menu.spendable());
        // Toggle 0 hides solid essence; the pipe handler then offers the ingot as its resource 0.
        button(NexusMenu.toggleButton(0));
        assertTrue(nexus.isHidden(solid));
        assertEquals(2, pipe(pos).size());
        assertSame(ingot, pipe(pos).getResource(0).getItem());
        // Forget 1 drops the ingot from the book, and the pipe handler shrinks to one resource.
        button(NexusMenu.forgetButton(1));
        assertEquals(List.of(solid), nexus.knownItems());
        assertEquals(1, pipe(pos).size());
        // The reserve button at 0.5 sets a reserve of 1,000,000,000 mB, after which none of the 13
        // mB are spendable.
        button(NexusMenu.reserveButton(0.5f));
        assertEquals(1_000_000_000, nexus.reserve());
        assertEquals(0, menu.spendable());
        newcomer.closeContainer();
        seller.closeContainer();
    }

    @Test
    void j48MachineMenusMoveStacksShowProgressAndSwitch() {
        BlockPos pos = new BlockPos(3060, 64, 0);
        ServerPlayer player = joinAt("Mechanic", pos);
        RepairBenchBlockEntity bench = place(player, pos, ModMachines.REPAIR_BENCH_ITEM.get(),
                RepairBenchBlockEntity.class);
        player.getInventory().setItem(9, damagedSword(1000));
        VoidRelicHost.useOn(player, pos, ItemStack.EMPTY);
        RepairMenu server = assertInstanceOf(RepairMenu.class, player.containerMenu);
        RepairMenu menu = assertInstanceOf(RepairMenu.class, clientMenu());
        // The server and client menus are distinct objects sharing one container id, and the
        // client screen holds the client menu.
        assertNotSame(server, menu);
        assertEquals(server.containerId, menu.containerId);
        assertSame(menu, assertInstanceOf(RepairScreen.class, Minecraft.getInstance().screen).getMenu());

        // Here menu slot 2 is inventory slot 9, so the shift-click seats the damaged sword in the
        // input.
        shiftClick(2);
        assertTrue(player.getInventory().getItem(9).isEmpty());
        assertEquals(1000, bench.items().stack(RepairBenchBlockEntity.SLOT_INPUT).getDamageValue());
        // 1000 damage costs 101 mB a step, as in the repair test.
        assertEquals(101, menu.stepCost());
        feed(pos, 100_000, 1000);
        VoidRelicHost.tick(10);
        // 10 of the 20 ticks give 0.5 progress and 4,000 FE spent, while the fluid still reads the
        // full 1000 mB.
        assertEquals(0.5f, menu.progressFraction());
        assertEquals(100_000 - 10 * 400, menu.energy());
        assertEquals(1000, menu.fluid());

        // Switched off for 30 ticks, the bench resets progress to 0, spends no energy and mends
        // nothing.
        button(MachineMenu.BUTTON_POWER);
        assertFalse(menu.enabled());
        VoidRelicHost.tick(30);
        assertEquals(0f, menu.progressFraction());
        assertEquals(100_000 - 10 * 400, menu.energy());
        assertEquals(1000, bench.items().stack(RepairBenchBlockEntity.SLOT_INPUT).getDamageValue());

        // Back on, a full 20-tick step mends the sword and charges 101 mB.
        button(MachineMenu.BUTTON_POWER);
        assertTrue(menu.enabled());
        VoidRelicHost.tick(20);
        assertEquals(0, bench.items().stack(RepairBenchBlockEntity.SLOT_OUTPUT).getDamageValue());
        assertEquals(1000 - 101, menu.fluid());

        button(MachineMenu.BUTTON_MUTE);
        assertTrue(menu.muted());
        assertTrue(bench.isMuted());

        // Menu slot 1 is the output, so this shift-click returns the mended sword to the player.
        shiftClick(1);
        assertTrue(bench.items().stack(RepairBenchBlockEntity.SLOT_OUTPUT).isEmpty());
        assertEquals(1, player.getInventory().countItem(VoidRelic.VOID_SWORD.get()));
        player.closeContainer();

        // Broken and placed back, the bench keeps its essence and items: its loot table copies them.
        assertEquals(1, pipeIn(pos, damagedSword(10)));
        // Breaking drops the bench as one item entity. The entity is discarded and its stack
        // placed again, so the new block entity's tank and input come from that item.
        player.gameMode.destroyBlock(pos);
        ItemEntity drop = level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).getFirst();
        drop.discard();
        VoidRelicHost.useOn(player, pos, drop.getItem());
        bench = (RepairBenchBlockEntity) level().getBlockEntity(pos);
        assertEquals(1000 - 101, bench.tank().amount());
        assertEquals(10, bench.items().stack(RepairBenchBlockEntity.SLOT_INPUT).getDamageValue());
    }

    @Test
    void nexusTradesOnlyWhilePoweredAndOnlyPlainPricedItems() {
        BlockPos pos = new BlockPos(3100, 64, 0);
        EssenceNexusBlockEntity nexus = place(joinAt("Trader", pos), pos, ModMachines.ESSENCE_NEXUS_ITEM.get(),
                EssenceNexusBlockEntity.class);
        VoidRelicHost.tick(1);
        // Unpowered, the nexus exposes no item handler at all.
        assertNull(pipe(pos));
        // 200 FE keeps it online for one tick.
        feed(pos, 200, 0);
        VoidRelicHost.tick(1);
        assertNotNull(pipe(pos));
        // Even online, it refuses the unpriced relic and an enchanted ingot, and sells no ingot
        // from an empty tank; the book stays empty.
        assertEquals(0, pipeIn(pos, new ItemStack(VoidRelic.VOID_RELIC.get())));
        assertEquals(0, pipeIn(pos, keen(new ItemStack(VoidRelic.ESSENCE_INGOT.get()), 1)));
        assertEquals(0, pipeOut(pos, new ItemStack(VoidRelic.ESSENCE_INGOT.get()), 1));
        assertEquals(0, nexus.tank().amount());
        assertTrue(nexus.knownItems().isEmpty());
        // One more tick uses up the 200 FE, so the nexus goes offline and its handler disappears
        // again.
        VoidRelicHost.tick(1);
        assertFalse(nexus.isOnline());
        assertNull(pipe(pos));
    }

    @Test
    void machinesWaitWithoutEssenceOrPower() {
        BlockPos benchPos = new BlockPos(3110, 64, 0);
        BlockPos minerPos = new BlockPos(3112, 64, 0);
        ServerPlayer player = joinAt("Idler", benchPos);
        RepairBenchBlockEntity bench = place(player, benchPos, ModMachines.REPAIR_BENCH_ITEM.get(),
                RepairBenchBlockEntity.class);
        VoidMinerBlockEntity miner = place(player, minerPos, ModMachines.VOID_MINER_ITEM.get(),
                VoidMinerBlockEntity.class);
        assertEquals(1, pipeIn(benchPos, damagedSword(1500)));
        // The bench gets power but no essence, and the miner gets essence but no power.
        feed(benchPos, 100_000, 0);
        feed(minerPos, 0, 1000);

        VoidRelicHost.tick(150);
        // No essence: the bench spends nothing and mends nothing.
        assertEquals(1500, bench.items().stack(RepairBenchBlockEntity.SLOT_INPUT).getDamageValue());
        assertEquals(100_000, bench.energyHandler().getAmountAsInt());
        assertEquals(0, bench.progress());
        // No power: the miner draws no essence and digs nothing.
        assertEquals(1000, miner.tank().amount());
        assertTrue(miner.items().stack(VoidMinerBlockEntity.SLOT_OUTPUT).isEmpty());
    }

    @Test
    void machinesRefuseWhatTheyCannotUse() {
        BlockPos benchPos = new BlockPos(3120, 64, 0);
        BlockPos enchanterPos = new BlockPos(3122, 64, 0);
        BlockPos heartPos = new BlockPos(3124, 64, 0);
        BlockPos assemblerPos = new BlockPos(3126, 64, 0);
        ServerPlayer player = joinAt("Refused", assemblerPos);
        place(player, benchPos, ModMachines.REPAIR_BENCH_ITEM.get(), RepairBenchBlockEntity.class);
        EssenceEnchanterBlockEntity enchanter = place(player, enchanterPos, ModMachines.ESSENCE_ENCHANTER_ITEM.get(),
                EssenceEnchanterBlockEntity.class);
        place(player, heartPos, ModMachines.VOID_HEART_ITEM.get(), VoidHeartBlockEntity.class);
        EssenceAssemblerBlockEntity assembler = place(player, assemblerPos, ModMachines.ESSENCE_ASSEMBLER_ITEM.get(),
                EssenceAssemblerBlockEntity.class);

        // The bench takes only work: an unbreakable sword is turned away.
        assertEquals(0, pipeIn(benchPos, new ItemStack(VoidRelic.VOID_SWORD.get())));

        // The enchanter: a book never seats as the target; a Keen book does nothing for solid essence,
        // which stays spent and pipeable.
        ItemStack book = keen(new ItemStack(Items.ENCHANTED_BOOK), 1);
        // Never committed; it only shows that a book cannot enter the target slot.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, pipe(enchanterPos).insert(EssenceEnchanterBlockEntity.SLOT_TARGET, ItemResource.of(book), 1, tx));
        }
        // Placed without a slot, the book and then the solid essence fill the book and target
        // slots. 80 ticks then produce nothing and draw no essence, and the solid essence can
        // still be piped back out.
        assertEquals(1, pipeIn(enchanterPos, book));
        assertEquals(1, pipeIn(enchanterPos, new ItemStack(ModMachines.SOLID_ESSENCE_ITEM.get())));
        feed(enchanterPos, 100_000, 1000);
        VoidRelicHost.tick(80);
        assertTrue(enchanter.items().stack(EssenceEnchanterBlockEntity.SLOT_OUTPUT).isEmpty());
        assertEquals(1000, enchanter.tank().amount());
        assertEquals(1, pipeOut(enchanterPos, new ItemStack(ModMachines.SOLID_ESSENCE_ITEM.get()), 1));

        // The heart holds essence only.
        try (Transaction tx = Transaction.openRoot()) {
            // VOID_FUEL, a different fluid, is refused; the uncommitted transaction would undo any
            // change anyway.
            assertEquals(0, level().getCapability(Capabilities.Fluid.BLOCK, heartPos, Direction.UP)
                    .insert(FluidResource.of(ModFluids.VOID_FUEL.get()), 1000, tx));
        }

        // The assembler copies only plain, stackable, priced items: shift-clicks pass them by.
        assertEquals(0, Pricetag.valueOf(VoidRelic.VOID_RELIC.get()));
        player.getInventory().setItem(9, new ItemStack(VoidRelic.VOID_RELIC.get()));
        player.getInventory().setItem(10, keen(new ItemStack(VoidRelic.ESSENCE_INGOT.get()), 1));
        VoidRelicHost.useOn(player, assemblerPos, ItemStack.EMPTY);
        // Menu slots 6 and 7 hold inventory slots 9 and 10, as in the assembler test; neither item
        // is taken as a pattern, so every lane stays empty.
        shiftClick(6);
        shiftClick(7);
        for (int lane = 0; lane < EssenceAssemblerBlockEntity.LANES; lane++) {
            assertTrue(assembler.items().stack(EssenceAssemblerBlockEntity.patternSlot(lane)).isEmpty());
        }
        player.closeContainer();
    }
}
