/*
 * Drives the essence-processing machines inside the running host world. Each test places its
 * machines through the shared player at its own distant x coordinate, so no two tests share
 * blocks. It then feeds energy, items and essence through block capabilities, ticks the world, and
 * checks tanks, slots, stored FE and the LIT state. Each feed helper opens a root transaction,
 * moves through one block face and commits, so the whole amount is in place before any tick.
 * PLAYER and LEVEL are shared by every test, so a test that changes shared state (shift key, day
 * time, weather, config, worn curios) sets it back before it returns.
 */
package com.zenrarix.voidrelic.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.ModDataComponents;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.event.VoidEvents;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.machine.menu.DuplicatorMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

class ProcessingMachinesTest {

    /**
     * Joined once for the whole class; place moves it beside each build site and leave removes it
     * from the server.
     */
    static final ServerPlayer PLAYER = VoidRelicHost.join("Machinist");
    static final ServerLevel LEVEL = VoidRelicHost.level();
    static final FluidResource ESSENCE = FluidResource.of(ModFluids.ESSENCE.get());
    /** Default config: raw_void is worth 20,480 and one value point is 1 mB. */
    static final int RAW_VOID_MB = 20_480;

    /** Ticking with a player online lets the world's event clock start an event; end it and leave. */
    @AfterAll
    static void leave() {
        VoidEvents.stop(LEVEL);
        VoidRelicHost.SERVER.getPlayerList().remove(PLAYER);
    }

    /** The player places {@code item} at {@code pos} by clicking the top of the block below (a dirt floor). */
    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T place(BlockPos pos, Item item) {
        // Dirt is laid only where the floor is air, so a block already below, such as a tank lower
        // in a column, is clicked as it is.
        if (LEVEL.getBlockState(pos.below()).isAir()) LEVEL.setBlockAndUpdate(pos.below(), Blocks.DIRT.defaultBlockState());
        // Stands the player 3 blocks up and 3.5 blocks south of the site's centre, in reach of the
        // click but clear of the block being placed.
        PLAYER.setPos(pos.getX() + 0.5, pos.getY() + 3, pos.getZ() + 3.5);
        VoidRelicHost.useOn(PLAYER, pos.below(), new ItemStack(item));
        // Fails at once if the click placed nothing, instead of handing back a wrong or missing
        // block entity.
        assertTrue(LEVEL.getBlockState(pos).is(((BlockItem) item).getBlock()));
        // Unchecked cast: a wrong T surfaces as a ClassCastException where the caller assigns the
        // result.
        return (T) LEVEL.getBlockEntity(pos);
    }

    /**
     * Pushes fe into the energy handler on the north face and returns how much it accepted;
     * callers assert this to prove the buffer took all of it.
     */
    static int power(BlockPos pos, int fe) {
        try (Transaction tx = Transaction.openRoot()) {
            int moved = LEVEL.getCapability(Capabilities.Energy.BLOCK, pos, Direction.NORTH).insert(fe, tx);
            tx.commit();
            return moved;
        }
    }

    /**
     * Inserts into one named slot through the top face, so that slot's own pipe rules decide;
     * returns the count accepted, 0 when refused.
     */
    static int pipeItem(BlockPos pos, int slot, ItemStack stack) {
        ResourceHandler<ItemResource> items = LEVEL.getCapability(Capabilities.Item.BLOCK, pos, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) {
            int moved = items.insert(slot, ItemResource.of(stack), stack.getCount(), tx);
            tx.commit();
            return moved;
        }
    }

    /**
     * Inserts or extracts essence through the top face by the flag; extracting Integer.MAX_VALUE
     * drains whatever the tank holds.
     */
    static int pipeFluid(BlockPos pos, int amount, boolean insert) {
        ResourceHandler<FluidResource> fluid = LEVEL.getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) {
            int moved = insert ? fluid.insert(ESSENCE, amount, tx) : fluid.extract(ESSENCE, amount, tx);
            tx.commit();
            return moved;
        }
    }

    static ItemStack rawVoid(int count) {
        return new ItemStack(ModMachines.RAW_VOID.get(), count);
    }

    @Test
    void j27CondenserTurnsItemsIntoEssence() {
        // One raw void: after 59 ticks the tank is still empty while the block shows LIT. The 60th
        // tick banks 20,480 mB and empties the input, and 60 ticks at 80 FE spend 4,800 of the
        // 10,000 FE.
        BlockPos pos = new BlockPos(1000, 64, 0);
        EssenceCondenserBlockEntity condenser = place(pos, ModMachines.ESSENCE_CONDENSER_ITEM.get());
        assertEquals(10_000, power(pos, 10_000));
        assertEquals(1, pipeItem(pos, EssenceCondenserBlockEntity.SLOT_INPUT, rawVoid(1)));

        VoidRelicHost.tick(59);
        assertEquals(0, condenser.tank().amount());
        assertTrue(LEVEL.getBlockState(pos).getValue(MachineBlock.LIT));
        VoidRelicHost.tick(1);
        assertEquals(RAW_VOID_MB, condenser.tank().amount());
        assertTrue(condenser.items().stack(0).isEmpty());
        assertEquals(10_000 - 60 * 80, condenser.energyHandler().getAmountAsInt());
        // The whole product can be pulled back out through the top face.
        assertEquals(RAW_VOID_MB, pipeFluid(pos, Integer.MAX_VALUE, false));
    }

    @Test
    void j28BulkCondenserTakesABatchPerJob() {
        // Ten items condense as one 40-tick job: 10 × 20,480 = 204,800 mB appear at once, and 40 ×
        // 1,200 = 48,000 FE leaves 2,000 of the 50,000.
        BlockPos pos = new BlockPos(1010, 64, 0);
        BulkCondenserBlockEntity bulk = place(pos, ModMachines.BULK_CONDENSER_ITEM.get());
        power(pos, 50_000);
        assertEquals(10, pipeItem(pos, BulkCondenserBlockEntity.SLOT_INPUT, rawVoid(10)));

        VoidRelicHost.tick(39);
        assertEquals(0, bulk.tank().amount());
        VoidRelicHost.tick(1);
        assertEquals(10 * RAW_VOID_MB, bulk.tank().amount());
        assertTrue(bulk.items().stack(0).isEmpty());
        assertEquals(50_000 - 40 * 1200, bulk.energyHandler().getAmountAsInt());
    }

    @Test
    void j29StackedTanksFormOneColumnFilledFromTheBottomDrainedFromTheTop() {
        BlockPos bottom = new BlockPos(1020, 64, 0);
        // Each tank holds 5,000,000 mB, so the three-high column reports 15,000,000.
        int capacity = 5_000_000;
        EssenceTankBlockEntity low = place(bottom, ModMachines.ESSENCE_TANK_ITEM.get());
        // Right-clicking a tank opens it; stacking one on top needs a sneaking player.
        PLAYER.setShiftKeyDown(true);
        // A full tank (its fluid kept in its item form) stacked on the empty one settles its fluid down.
        ItemStack full = new ItemStack(ModMachines.ESSENCE_TANK_ITEM.get());
        full.set(ModDataComponents.TANK_CONTENTS.get(), SimpleFluidContent.copyOf(ESSENCE.toStack(capacity)));
        // The sneak-click on the low tank's top places the full tank above it; one tick later its
        // contents have settled into the low tank.
        VoidRelicHost.useOn(PLAYER, bottom, full);
        EssenceTankBlockEntity mid = (EssenceTankBlockEntity) LEVEL.getBlockEntity(bottom.above());
        VoidRelicHost.tick(1);
        assertEquals(capacity, low.tank().amount());
        assertEquals(0, mid.tank().amount());
        // Still sneaking, so this click on the middle tank stacks a third tank instead of opening
        // the middle one.
        EssenceTankBlockEntity top = place(bottom.above(2), ModMachines.ESSENCE_TANK_ITEM.get());
        PLAYER.setShiftKeyDown(false);
        // Bottom is joined only above, middle both ways, top only below.
        assertJoined(bottom, true, false);
        assertJoined(bottom.above(), true, true);
        assertJoined(bottom.above(2), false, true);

        // Essence poured in at the top settles downward: low is already full, mid takes 5,000,000
        // and the last 1,000 mB stay in top.
        assertEquals(capacity + 1_000, pipeFluid(bottom.above(2), capacity + 1_000, true));
        assertEquals(capacity, low.tank().amount());
        assertEquals(capacity, mid.tank().amount());
        assertEquals(1_000, top.tank().amount());
        assertEquals(3L * capacity, LEVEL.getCapability(Capabilities.Fluid.BLOCK, bottom, Direction.UP)
                .getCapacityAsLong(0, ESSENCE));

        // Draining through the bottom takes from the top of the column first: 1,000 mB from top
        // and 2,000 from mid, leaving low full.
        assertEquals(3_000, pipeFluid(bottom, 3_000, false));
        assertEquals(0, top.tank().amount());
        assertEquals(capacity - 2_000, mid.tank().amount());
        assertEquals(capacity, low.tank().amount());
        // Above the configured height a tank still belongs to its own column.
        MachineConfig.TANK_MAX_COLUMN.set(2);
        try {
            assertEquals(List.of(mid, top), top.columnMembers());
        } finally {
            MachineConfig.TANK_MAX_COLUMN.set(64);
        }

        // Removing the top tank clears the middle tank's joined-above flag.
        PLAYER.gameMode.destroyBlock(bottom.above(2));
        assertJoined(bottom.above(), false, true);
    }

    static void assertJoined(BlockPos pos, boolean above, boolean below) {
        BlockState state = LEVEL.getBlockState(pos);
        assertEquals(above, state.getValue(MachineBlock.Tank.JOINED_ABOVE), "above " + pos);
        assertEquals(below, state.getValue(MachineBlock.Tank.JOINED_BELOW), "below " + pos);
    }

    @Test
    void j30DuplicatorCopiesThePatternForEssenceAndPower() {
        BlockPos pos = new BlockPos(1030, 64, 0);
        VoidDuplicatorBlockEntity duplicator = place(pos, ModMachines.VOID_DUPLICATOR_ITEM.get());
        // The player opens the machine and shift-clicks the pattern in from the hotbar.
        VoidRelicHost.useOn(PLAYER, pos, ItemStack.EMPTY);
        DuplicatorMenu menu = assertInstanceOf(DuplicatorMenu.class, PLAYER.containerMenu);
        PLAYER.getInventory().setItem(1, rawVoid(1));
        // Index 30 skips the menu's first 2 slots and the 27 main-inventory slots to reach hotbar
        // slot 1, where the pattern was put; QUICK_MOVE shift-clicks it into the machine.
        menu.clicked(2 + 27 + 1, 0, ClickType.QUICK_MOVE, PLAYER);
        PLAYER.closeContainer();
        power(pos, 50_000);
        // ceil(20,480 × 2.5) = 51,200 mB per copy; the extra 800 mB make the remainder after one
        // copy visible.
        int cost = (int) Math.ceil(RAW_VOID_MB * 2.5);
        assertEquals(cost + 800, pipeFluid(pos, cost + 800, true));

        // A copy takes 100 ticks: nothing at 99, one item at 100 with the pattern kept and 800 mB
        // left, and 100 × 400 = 40,000 FE spent of 50,000.
        VoidRelicHost.tick(99);
        assertTrue(duplicator.items().stack(VoidDuplicatorBlockEntity.SLOT_OUTPUT).isEmpty());
        VoidRelicHost.tick(1);
        assertEquals(1, duplicator.items().stack(VoidDuplicatorBlockEntity.SLOT_OUTPUT).getCount());
        assertTrue(duplicator.items().stack(VoidDuplicatorBlockEntity.SLOT_PATTERN).is(ModMachines.RAW_VOID.get()));
        assertEquals(800, duplicator.tank().amount());
        assertEquals(50_000 - 100 * 400, duplicator.energyHandler().getAmountAsInt());
        // A pipe may pull the copy out, never the pattern.
        try (Transaction tx = Transaction.openRoot()) {
            // Here slot 0 is the pattern and slot 1 the output. The transaction never commits, so
            // even the successful extraction of the copy is rolled back when it closes.
            ResourceHandler<ItemResource> items = LEVEL.getCapability(Capabilities.Item.BLOCK, pos, Direction.DOWN);
            assertEquals(0, items.extract(0, ItemResource.of(rawVoid(1)), 1, tx));
            assertEquals(1, items.extract(1, ItemResource.of(rawVoid(1)), 1, tx));
        }

        // Swapped mid-cycle to a cheap pattern (an ingot, 63 mB), the essence paid toward raw void
        // goes on paying for ingots: the second ingot takes nothing from the tank.
        duplicator.items().setStack(VoidDuplicatorBlockEntity.SLOT_OUTPUT, ItemStack.EMPTY);
        // 400,000 FE and 10,000 mB cover both ingot copies. The pattern changes 10 ticks into a
        // raw-void cycle, and 90 more ticks finish the first ingot.
        power(pos, 400_000);
        pipeFluid(pos, 10_000, true);
        VoidRelicHost.tick(10);
        duplicator.items().setStack(VoidDuplicatorBlockEntity.SLOT_PATTERN, new ItemStack(VoidRelic.ESSENCE_INGOT.get()));
        VoidRelicHost.tick(90);
        assertEquals(1, duplicator.items().stack(VoidDuplicatorBlockEntity.SLOT_OUTPUT).getCount());
        // Sampled after the first ingot; the same amount after 100 more ticks shows the second
        // cycle drew 0 mB.
        int tank = duplicator.tank().amount();
        VoidRelicHost.tick(100);
        assertEquals(2, duplicator.items().stack(VoidDuplicatorBlockEntity.SLOT_OUTPUT).getCount());
        assertEquals(tank, duplicator.tank().amount());
    }

    @Test
    void j31TapDrainsTheRelicWornByThePlayerStandingOnIt() {
        BlockPos pos = new BlockPos(1040, 64, 0);
        EssenceTapBlockEntity tap = place(pos, ModMachines.ESSENCE_TAP_ITEM.get());
        ItemStack relic = new ItemStack(VoidRelic.VOID_RELIC.get());
        RelicData.setEssence(relic, 800);
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(PLAYER).orElseThrow();
        // Equips the relic in the first charm slot; the finally block empties that slot again so
        // the shared player wears nothing afterwards.
        curios.setEquippedCurio("charm", 0, relic);
        try {
            PLAYER.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
            // Each 5-tick interval moves 102 × 5 = 510 mB out of the worn relic, leaving 800 →
            // 290. The second interval takes only the remaining 290, so the tank ends at exactly
            // 800 and the relic at 0.
            int perInterval = 102 * 5;
            VoidRelicHost.tick(5);
            assertEquals(perInterval, tap.tank().amount());
            assertEquals(800 - perInterval, RelicData.essence(curios.getStackInSlot("charm", 0)));
            VoidRelicHost.tick(5);
            assertEquals(800, tap.tank().amount());
            assertEquals(0, RelicData.essence(curios.getStackInSlot("charm", 0)));

            // Stepping off stops the draw.
            RelicData.setEssence(curios.getStackInSlot("charm", 0), 800);
            // Three blocks up, the player no longer stands on the tap: the refilled relic keeps
            // its 800 and the tank stays at 800.
            PLAYER.setPos(pos.getX() + 0.5, pos.getY() + 3, pos.getZ() + 0.5);
            VoidRelicHost.tick(5);
            assertEquals(800, tap.tank().amount());
        } finally {
            curios.setEquippedCurio("charm", 0, ItemStack.EMPTY);
        }
    }

    @Test
    void j32DynamoBurnsFuelAndPowersTheMachineBesideIt() {
        BlockPos condenserPos = new BlockPos(1050, 64, 0);
        // The dynamo sits directly east of the condenser, which gets no other power.
        BlockPos dynamoPos = condenserPos.relative(Direction.EAST);
        EssenceCondenserBlockEntity condenser = place(condenserPos, ModMachines.ESSENCE_CONDENSER_ITEM.get());
        VoidDynamoBlockEntity dynamo = place(dynamoPos, ModMachines.VOID_DYNAMO_ITEM.get());
        // 10 ticks burn 10 of the 100 mB. All 10 × 120 = 1,200 FE produced end up in the
        // condenser, leaving the dynamo's own buffer at 0.
        assertEquals(100, pipeFluid(dynamoPos, 100, true));

        VoidRelicHost.tick(10);
        // Tier 1 pays 120 FE a tick; each tick burns 1 mB of essence (at least one millibucket).
        assertEquals(90, dynamo.tank().amount());
        assertEquals(10 * 120, condenser.energyHandler().getAmountAsInt());
        assertEquals(0, dynamo.energyHandler().getAmountAsInt());
        assertTrue(LEVEL.getBlockState(dynamoPos).getValue(MachineBlock.LIT));
    }

    @Test
    void j33CollectorMintsEssenceUnderTheSkyNotUnderARoof() {
        // Day time and rain are saved here and restored in finally, since LEVEL is shared with
        // other tests.
        long dayTime = LEVEL.getDayTime();
        boolean raining = LEVEL.isRaining();
        LEVEL.setDayTime(6000);
        LEVEL.setRaining(false);
        try {
            BlockPos open = new BlockPos(1060, 64, 0);
            BlockPos roofed = new BlockPos(1062, 64, 0);
            VoidCollectorBlockEntity sky = place(open, ModMachines.VOID_COLLECTOR_ITEM.get());
            VoidCollectorBlockEntity dark = place(roofed, ModMachines.VOID_COLLECTOR_ITEM.get());
            // Dirt directly above the second collector takes away its open sky.
            LEVEL.setBlockAndUpdate(roofed.above(), Blocks.DIRT.defaultBlockState());

            // Nothing is banked in the first 19 ticks. After 40 ticks two 20-tick intervals have
            // banked 2 × 4 = 8 mB, all of which a pipe can draw out.
            VoidRelicHost.tick(19);
            assertEquals(0, sky.tank().amount());
            VoidRelicHost.tick(21);
            // Full daylight banks the tier's 4 mB every 20 ticks.
            assertEquals(2 * 4, sky.tank().amount());
            assertEquals(2 * 4, pipeFluid(open, 100, false));
            assertEquals(0, dark.tank().amount());
            assertFalse(LEVEL.getBlockState(roofed).getValue(MachineBlock.LIT));
        } finally {
            LEVEL.setDayTime(dayTime);
            LEVEL.setRaining(raining);
        }
    }

    @Test
    void machinesWithoutPowerRunNoJob() {
        BlockPos pos = new BlockPos(1070, 64, 0);
        EssenceCondenserBlockEntity condenser = place(pos, ModMachines.ESSENCE_CONDENSER_ITEM.get());
        pipeItem(pos, 0, rawVoid(1));
        // 2,400 FE pays 80 FE a tick for only 30 of the 60 ticks a job needs.
        power(pos, 80 * 30);

        // After 100 ticks no essence has appeared and progress is back at 0. The energy is all
        // gone, the item is still in its slot and the block is unlit.
        VoidRelicHost.tick(100);
        assertEquals(0, condenser.tank().amount());
        assertEquals(0, condenser.progress());
        assertEquals(0, condenser.energyHandler().getAmountAsInt());
        assertEquals(1, condenser.items().stack(0).getCount());
        assertFalse(LEVEL.getBlockState(pos).getValue(MachineBlock.LIT));
    }

    @Test
    void aFullTankMakesTheJobWaitUntilItIsDrained() {
        BlockPos pos = new BlockPos(1080, 64, 0);
        EssenceCondenserBlockEntity condenser = place(pos, ModMachines.ESSENCE_CONDENSER_ITEM.get());
        power(pos, 20_000);
        pipeItem(pos, 0, rawVoid(2));
        // The first raw void finishes in 60 ticks, as in the condenser test.
        VoidRelicHost.tick(60);
        assertEquals(RAW_VOID_MB, condenser.tank().amount());

        // 2 × 20,480 does not fit the 32,000 mB tank: the second item waits and draws no power.
        VoidRelicHost.tick(100);
        assertEquals(RAW_VOID_MB, condenser.tank().amount());
        assertEquals(1, condenser.items().stack(0).getCount());
        // 20,000 − 60 × 80 = 15,200 FE: only the first job drew power.
        assertEquals(20_000 - 60 * 80, condenser.energyHandler().getAmountAsInt());

        // Draining 20,480 mB makes room, so the waiting item condenses in the next 60 ticks.
        pipeFluid(pos, RAW_VOID_MB, false);
        VoidRelicHost.tick(60);
        assertEquals(RAW_VOID_MB, condenser.tank().amount());
        assertTrue(condenser.items().stack(0).isEmpty());

        // The bulk condenser cuts its batch to what the tank has room for: 50 of 60.
        BlockPos bulkPos = new BlockPos(1082, 64, 0);
        BulkCondenserBlockEntity bulk = place(bulkPos, ModMachines.BULK_CONDENSER_ITEM.get());
        power(bulkPos, 100_000);
        pipeItem(bulkPos, 0, rawVoid(60));
        // 50 × 20,480 = 1,024,000 mB fit and a 51st item would not, so 10 stay behind. The single
        // 40-tick job still costs 40 × 1,200 = 48,000 FE.
        VoidRelicHost.tick(80);
        assertEquals(50 * RAW_VOID_MB, bulk.tank().amount());
        assertEquals(10, bulk.items().stack(0).getCount());
        assertEquals(100_000 - 40 * 1200, bulk.energyHandler().getAmountAsInt());
    }

    @Test
    void pipesOnlyFeedPricedPlainItemsIntoInputSlots() {
        BlockPos condenser = new BlockPos(1090, 64, 0);
        BlockPos bulk = new BlockPos(1092, 64, 0);
        BlockPos duplicator = new BlockPos(1094, 64, 0);
        place(condenser, ModMachines.ESSENCE_CONDENSER_ITEM.get());
        place(bulk, ModMachines.BULK_CONDENSER_ITEM.get());
        place(duplicator, ModMachines.VOID_DUPLICATOR_ITEM.get());

        // Unpriced: the mod denies the relic a price.
        ItemStack relic = new ItemStack(VoidRelic.VOID_RELIC.get());
        assertEquals(0, pipeItem(condenser, 0, relic));
        assertEquals(0, pipeItem(bulk, 0, relic));
        // Priced but altered.
        ItemStack altered = rawVoid(1);
        // One ENERGY component on an otherwise plain raw void is enough for both condensers to
        // refuse it.
        altered.set(ModDataComponents.ENERGY.get(), 5);
        assertEquals(0, pipeItem(condenser, 0, altered));
        assertEquals(0, pipeItem(bulk, 0, altered));
        // The duplicator's pattern and output slots are closed to pipes.
        assertEquals(0, pipeItem(duplicator, VoidDuplicatorBlockEntity.SLOT_PATTERN, rawVoid(1)));
        assertEquals(0, pipeItem(duplicator, VoidDuplicatorBlockEntity.SLOT_OUTPUT, rawVoid(1)));
        // A condenser's input cannot be pulled back out by a pipe.
        assertEquals(1, pipeItem(condenser, 0, rawVoid(1)));
        // Nothing commits here; the 0 shows that the input slot refuses extraction.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, LEVEL.getCapability(Capabilities.Item.BLOCK, condenser, Direction.DOWN)
                    .extract(0, ItemResource.of(rawVoid(1)), 1, tx));
        }
    }
}
