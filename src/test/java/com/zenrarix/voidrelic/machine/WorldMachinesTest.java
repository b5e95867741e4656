/*
 * Drives the mod's machine blocks inside a running game host. A shared builder player places each
 * machine by using its item, and the helpers feed items, fluids and energy through the block
 * capabilities on the upper face, each in its own committed root transaction. The tests then
 * advance server ticks and check outputs, tank levels, stored energy and the block's LIT state.
 * BUILDER and LEVEL are static, so the builder's inventory and the world carry over from test to
 * test. Each test therefore works at its own x coordinate so machines placed by other tests are
 * not touched.
 */
package com.zenrarix.voidrelic.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrarix.voidrelic.ModDataComponents;
import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.client.screen.VoidChestScreen;
import com.zenrarix.voidrelic.event.VoidEventType;
import com.zenrarix.voidrelic.event.VoidEvents;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.item.RelicData;
import com.zenrarix.voidrelic.item.RelicTier;
import com.zenrarix.voidrelic.machine.menu.VoidChestMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

class WorldMachinesTest {

    /**
     * Joined once when the class loads and shared by every test; its inventory is not reset
     * between tests, which is why the pedestal test searches the inventory for the returned relic.
     */
    static final ServerPlayer BUILDER = VoidRelicHost.join("MachineBuilder");
    static final ServerLevel LEVEL = VoidRelicHost.level();

    /** The player places the block's item on an empty spot; the block must really be there. */
    static <T> T place(ServerPlayer player, BlockPos pos, Item item, Block block, Class<T> entity) {
        // Simulates the player using a fresh stack of the item against the position, so placement
        // goes through the same path as normal play.
        VoidRelicHost.useOn(player, pos, new ItemStack(item));
        assertSame(block, LEVEL.getBlockState(pos).getBlock());
        // If the block entity has another type, the cast throws a ClassCastException and the test
        // fails there instead of at a later assertion.
        return entity.cast(LEVEL.getBlockEntity(pos));
    }

    static ResourceHandler<ItemResource> pipe(BlockPos pos) {
        // Every helper reaches the machine through the upper face, so these tests only cover what
        // that face exposes; the result is used without a null check.
        return LEVEL.getCapability(Capabilities.Item.BLOCK, pos, Direction.UP);
    }

    static int pipeItems(BlockPos pos, ItemStack stack) {
        // Commit is needed because closing a root transaction without commit rolls back everything
        // done in it, and the machine would keep nothing.
        try (Transaction tx = Transaction.openRoot()) {
            // Offers the whole stack count at once; the return value is how many the machine
            // accepted, so 0 means it refused the item.
            int moved = pipe(pos).insert(ItemResource.of(stack), stack.getCount(), tx);
            tx.commit();
            return moved;
        }
    }

    static int pullItems(BlockPos pos, Item item, int amount) {
        try (Transaction tx = Transaction.openRoot()) {
            // Extracts at most amount; callers pass a large amount such as 64 to read back
            // everything of that item that is extractable.
            int moved = pipe(pos).extract(ItemResource.of(item), amount, tx);
            tx.commit();
            return moved;
        }
    }

    static int pipeFluid(BlockPos pos, Fluid fluid, int amount, boolean in) {
        ResourceHandler<FluidResource> handler = LEVEL.getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) {
            // The in flag picks the direction: true fills the machine, false drains it, and
            // amounts are in mB.
            int moved = in ? handler.insert(FluidResource.of(fluid), amount, tx)
                    : handler.extract(FluidResource.of(fluid), amount, tx);
            tx.commit();
            return moved;
        }
    }

    static void pipeEnergy(BlockPos pos, int amount) {
        try (Transaction tx = Transaction.openRoot()) {
            // Asserts that the whole amount is accepted, so a test fails at once if the machine's
            // energy buffer cannot hold what it is given.
            assertEquals(amount, LEVEL.getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP).insert(amount, tx));
            tx.commit();
        }
    }

    static boolean lit(BlockPos pos) {
        // Reads the LIT property of MachineBlock, which the tests use to tell whether a machine is
        // working in the current tick.
        return LEVEL.getBlockState(pos).getValue(MachineBlock.LIT);
    }

    @Test
    void j34FurnaceSmeltsByARecipeForEssenceAndEnergy() {
        BlockPos pos = new BlockPos(2000, 64, 0);
        EssenceFurnaceBlockEntity furnace = place(BUILDER, pos, ModMachines.ESSENCE_FURNACE_ITEM.get(),
                ModMachines.ESSENCE_FURNACE.get(), EssenceFurnaceBlockEntity.class);
        assertEquals(3, pipeItems(pos, new ItemStack(ModMachines.RAW_VOID.get(), 3)));
        assertEquals(100, pipeFluid(pos, ModFluids.ESSENCE.get(), 100, true));
        pipeEnergy(pos, 400_000);

        // Default tuning: 2 ticks and 600 FE a tick per item, 4 mB of essence on completion.
        VoidRelicHost.tick(1);
        // After one tick the furnace is already working, which shows it starts as soon as items,
        // essence and energy are present.
        assertTrue(lit(pos));
        // Ten ticks in total cover the 3 x 2 = 6 ticks of work, so all inputs are done and the
        // furnace has gone dark by the final check.
        VoidRelicHost.tick(9);
        // 0 here means the input slot holds no raw void any more, so all three items were smelted.
        assertEquals(0, pullItems(pos, ModMachines.RAW_VOID.get(), 1));
        assertEquals(6, pullItems(pos, VoidRelic.VOID_STEEL_INGOT.get(), 64)); // the test recipe gives 2
        // 100 - 12 = 88 mB left; 111 expects 400 000 - 3 600 = 396 400 FE.
        assertEquals(100 - 3 * 4, furnace.tank().amount());
        assertEquals(400_000 - 3 * 2 * 600, furnace.energyHandler().getAmountAsInt());
        assertFalse(lit(pos));
    }

    @Test
    void j35PulverizerDoublesATaggedItemForEssence() {
        BlockPos pos = new BlockPos(2010, 64, 0);
        OreMultiplierBlockEntity pulverizer = place(BUILDER, pos, ModMachines.VOID_PULVERIZER_ITEM.get(),
                ModMachines.VOID_PULVERIZER.get(), OreMultiplierBlockEntity.class);
        assertEquals(1, pipeItems(pos, new ItemStack(ModMachines.RAW_VOID.get())));
        assertEquals(100_000, pipeFluid(pos, ModFluids.ESSENCE.get(), 100_000, true));
        pipeEnergy(pos, 200_000);

        // Grade 1: 2 outputs at markup 3.0, 120 ticks at 400 FE. Raw void is worth 20 480, so the
        // one extra copy costs 20 480 x 1 mB x 3.0 = 61 440 mB, paid in instalments.
        VoidRelicHost.tick(119);
        // At tick 119 the output is still empty, so nothing is produced before the last tick of
        // the 120-tick job.
        assertEquals(0, pulverizer.items().stack(OreMultiplierBlockEntity.SLOT_OUTPUT).getCount());
        VoidRelicHost.tick(1);
        assertEquals(2, pullItems(pos, ModMachines.RAW_VOID.get(), 64));
        // 100 000 - 61 440 = 38 560 mB left, and 200 000 - 48 000 = 152 000 FE are expected on the
        // next line.
        assertEquals(100_000 - 61_440, pulverizer.tank().amount());
        assertEquals(200_000 - 120 * 400, pulverizer.energyHandler().getAmountAsInt());
    }

    @Test
    void j36DistillerBoilsEssenceIntoVoidFuel() {
        BlockPos pos = new BlockPos(2020, 64, 0);
        EssenceDistillerBlockEntity distiller = place(BUILDER, pos, ModMachines.ESSENCE_DISTILLER_ITEM.get(),
                ModMachines.ESSENCE_DISTILLER.get(), EssenceDistillerBlockEntity.class);
        assertEquals(400, pipeFluid(pos, ModFluids.ESSENCE.get(), 400, true));
        pipeEnergy(pos, 1_200_000);

        // 200 mB of essence make 10 mB of fuel in 20 ticks at 2400 FE a tick; then it runs dry.
        VoidRelicHost.tick(45);
        assertEquals(0, distiller.tank().amount());
        // 1 200 000 - 96 000 = 1 104 000 FE, so only the 40 working ticks were charged.
        assertEquals(1_200_000 - 40 * 2400, distiller.energyHandler().getAmountAsInt());
        // Draining asks for up to 1000 mB but gets 20, the 2 x 10 mB the two batches produced.
        assertEquals(20, pipeFluid(pos, ModFluids.VOID_FUEL.get(), 1000, false));
    }

    @Test
    void j37SolidifierHardensEssenceIntoBlocks() {
        BlockPos pos = new BlockPos(2030, 64, 0);
        VoidSolidifierBlockEntity solidifier = place(BUILDER, pos, ModMachines.VOID_SOLIDIFIER_ITEM.get(),
                ModMachines.VOID_SOLIDIFIER.get(), VoidSolidifierBlockEntity.class);
        assertEquals(250, pipeFluid(pos, ModFluids.ESSENCE.get(), 250, true));
        pipeEnergy(pos, 800_000);

        // 100 mB a block, 40 ticks at 1600 FE; the last 50 mB are not enough for a third.
        VoidRelicHost.tick(100);
        assertEquals(2, pullItems(pos, ModMachines.SOLID_ESSENCE_ITEM.get(), 64));
        assertEquals(50, solidifier.tank().amount());
        // 800 000 - 128 000 = 672 000 FE.
        assertEquals(800_000 - 80 * 1600, solidifier.energyHandler().getAmountAsInt());
    }

    @Test
    void j38PedestalHoldsARelicChargesItAndGivesItBack() {
        BlockPos pos = new BlockPos(2040, 64, 0);
        VoidPedestalBlockEntity pedestal = place(BUILDER, pos, ModMachines.VOID_PEDESTAL_ITEM.get(),
                ModMachines.VOID_PEDESTAL.get(), VoidPedestalBlockEntity.class);
        pipeEnergy(pos, 100_000);
        assertEquals(1000, pipeFluid(pos, ModFluids.ESSENCE.get(), 1000, true));
        ItemStack relic = new ItemStack(VoidRelic.VOID_RELIC.get());
        RelicData.setTier(relic, RelicTier.STIRRING);

        // Using the relic on the pedestal moves it out of the builder's hand into the pedestal, as
        // the next two checks confirm.
        VoidRelicHost.useOn(BUILDER, pos, relic);
        assertTrue(BUILDER.getMainHandItem().isEmpty());
        assertTrue(pedestal.displayed().is(VoidRelic.VOID_RELIC.get()));

        // One pulse in 5 ticks: 5 x 4000 FE charged and 5 x 20 mB banked as 100 value.
        VoidRelicHost.tick(5);
        // Using an empty hand on the pedestal takes the relic back into the player's inventory.
        VoidRelicHost.useOn(BUILDER, pos, ItemStack.EMPTY);
        assertTrue(pedestal.displayed().isEmpty());
        ItemStack back = ItemStack.EMPTY;
        // The relic can land in any of the 36 main inventory slots, so every slot is searched and
        // the matching stack is removed to read its data.
        for (int i = 0; i < 36; i++) {
            if (BUILDER.getInventory().getItem(i).is(VoidRelic.VOID_RELIC.get())) back = BUILDER.getInventory().removeItemNoUpdate(i);
        }
        assertEquals(20_000, RelicData.energy(back));
        assertEquals(100, RelicData.essence(back));
        // 100 000 - 20 000 = 80 000 FE left and 1000 - 100 = 900 mB left, the same amounts the
        // relic gained.
        assertEquals(80_000, pedestal.energyHandler().getAmountAsInt());
        assertEquals(900, pedestal.tank().amount());
    }

    @Test
    void j39CatcherFillsOnlyDuringEssenceRain() {
        BlockPos pos = new BlockPos(2050, 64, 0);
        EssenceCatcherBlockEntity catcher = place(BUILDER, pos, ModMachines.ESSENCE_CATCHER_ITEM.get(),
                ModMachines.ESSENCE_CATCHER.get(), EssenceCatcherBlockEntity.class);
        // Twenty ticks without an event leave the tank empty, which sets the baseline for the rain
        // check.
        VoidRelicHost.tick(20);
        assertEquals(0, catcher.tank().amount());

        VoidEvents.force(LEVEL, VoidEventType.ESSENCE_RAIN);
        // The finally block stops the forced event even if an assertion fails, so rain does not
        // leak into other tests on the shared level.
        try {
            VoidRelicHost.tick(20);
            assertTrue(lit(pos));
        } finally {
            VoidEvents.stop(LEVEL);
        }
        // Twenty ticks after the rain ends the catcher is dark, and draining up to 1000 mB returns
        // only what the twenty rain ticks collected.
        VoidRelicHost.tick(20);
        assertFalse(lit(pos));
        assertEquals(20 * EssenceCatcherBlockEntity.PER_TICK, pipeFluid(pos, ModFluids.ESSENCE.get(), 1000, false));
    }

    @Test
    void j40LanternHealsAHurtPlayerInRange() {
        BlockPos pos = new BlockPos(2060, 64, 0);
        VoidRelicHost.useOn(BUILDER, pos, new ItemStack(ModMachines.ESSENCE_LANTERN_ITEM.get()));
        assertSame(ModMachines.ESSENCE_LANTERN.get(), LEVEL.getBlockState(pos).getBlock());
        ServerPlayer near = VoidRelicHost.join("LanternNear");
        ServerPlayer far = VoidRelicHost.join("LanternFar");
        // The near player stands about 5 blocks from the lantern, inside the 8-block range; the
        // far player is about 20 blocks away on z, outside it.
        near.setPos(2063.5, 64, 3.5);
        far.setPos(2060.5, 64, 20.5);
        near.setHealth(10);
        far.setHealth(10);
        try {
            // Default: 1.0 health every 80 ticks within 8 blocks.
            VoidRelicHost.tick(80);
            assertEquals(11, near.getHealth());
            assertEquals(10, far.getHealth());
        } finally {
            // The two joined players are removed in finally so they do not stay in the shared
            // server for later tests.
            VoidRelicHost.SERVER.getPlayerList().remove(near);
            VoidRelicHost.SERVER.getPlayerList().remove(far);
        }
    }

    @Test
    void j41VoidChestScrollsOver180SlotsAndKeepsItsContentsWhenBroken() {
        ServerPlayer player = VoidRelicHost.join("ChestKeeper");
        BlockPos pos = new BlockPos(2070, 64, 0);
        player.setPos(2070.5, 64, 2.5);
        place(player, pos, ModMachines.VOID_CHEST_ITEM.get(), ModMachines.VOID_CHEST.get(), VoidChestBlockEntity.class);
        // The chest exposes 180 slots, the last index being 179; the inserts below address slots
        // by index and fill entries 10, 100 and 179.
        assertEquals(180, pipe(pos).size());
        try (Transaction tx = Transaction.openRoot()) {
            pipe(pos).insert(10, ItemResource.of(VoidRelic.VOID_STEEL_INGOT.get()), 3, tx);
            pipe(pos).insert(100, ItemResource.of(ModMachines.RAW_VOID.get()), 5, tx);
            pipe(pos).insert(179, ItemResource.of(ModMachines.RAW_VOID.get()), 7, tx);
            tx.commit();
        }

        // An empty hand on the chest opens its menu, which becomes the player's containerMenu.
        VoidRelicHost.useOn(player, pos, ItemStack.EMPTY);
        VoidChestMenu menu = (VoidChestMenu) player.containerMenu;
        // Before scrolling, menu slot 10 shows chest entry 10, so row 0 maps menu slots directly
        // onto the first entries.
        assertTrue(menu.getSlot(10).getItem().is(VoidRelic.VOID_STEEL_INGOT.get()));
        // A button id past the last row is refused, not clamped.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, 7);
        assertEquals(0, menu.scrollRow());
        // The player rolls the wheel down six rows; the screen sends each row as a button id.
        VoidChestScreen screen = (VoidChestScreen) Minecraft.getInstance().screen;
        // Eight scroll events leave the row at 6: slot 89 then shows entry 89 + 6 x 15 = 179, the
        // last entry, so there is no row beyond 6.
        for (int i = 0; i < 8; i++) screen.mouseScrolled(0, 0, 0, -1);
        assertEquals(6, menu.scrollRow());
        assertEquals(5, menu.getSlot(10).getItem().getCount()); // base 10 + 6 rows x 15 = entry 100
        assertEquals(7, menu.getSlot(89).getItem().getCount());
        // The menu is closed before the block is broken.
        player.closeContainer();

        player.gameMode.destroyBlock(pos);
        assertTrue(LEVEL.getBlockState(pos).isAir());
        // Searching one block around the broken chest must find a single item entity, the chest
        // itself, not its contents.
        List<ItemEntity> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        assertEquals(1, drops.size());
        // The entity is removed from the world, but its stack is still read on the next lines and
        // used to place the chest again.
        drops.getFirst().discard();
        BlockPos again = new BlockPos(2073, 64, 0);
        VoidRelicHost.useOn(player, again, drops.getFirst().getItem());
        assertSame(ModMachines.VOID_CHEST.get(), LEVEL.getBlockState(again).getBlock());
        // The new chest returns 3, 5 and 7 at the same indices, so the contents travelled inside
        // the dropped item slot by slot.
        assertEquals(3, pipe(again).getAmountAsInt(10));
        assertEquals(5, pipe(again).getAmountAsInt(100));
        assertEquals(7, pipe(again).getAmountAsInt(179));
        VoidRelicHost.SERVER.getPlayerList().remove(player);
    }

    @Test
    void voidOreDropsRawVoidAndADoubleSlabTwoSlabs() {
        BlockPos ore = new BlockPos(2080, 64, 0), slab = new BlockPos(2082, 64, 0);
        // The blocks are set directly instead of being placed by the player, so only the drops are
        // under test.
        LEVEL.setBlockAndUpdate(ore, ModMachines.VOID_ORE.get().defaultBlockState());
        LEVEL.setBlockAndUpdate(slab, ModMachines.SOLID_ESSENCE_SLAB.get().defaultBlockState()
                .setValue(SlabBlock.TYPE, SlabType.DOUBLE));
        BUILDER.gameMode.destroyBlock(ore);
        BUILDER.gameMode.destroyBlock(slab);
        ItemStack raw = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(ore)).getFirst().getItem();
        ItemStack slabs = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(slab)).getFirst().getItem();
        assertTrue(raw.is(ModMachines.RAW_VOID.get()) && slabs.is(ModMachines.SOLID_ESSENCE_SLAB_ITEM.get()));
        // A double slab must drop two slab items.
        assertEquals(2, slabs.getCount());
    }

    @Test
    void machinesRefuseWorkTheyCannotDo() {
        // The pulverizer takes only plain items of the multipliable tag.
        BlockPos pulverizer = new BlockPos(2100, 64, 0);
        place(BUILDER, pulverizer, ModMachines.VOID_PULVERIZER_ITEM.get(), ModMachines.VOID_PULVERIZER.get(),
                OreMultiplierBlockEntity.class);
        // The ingot is outside the multipliable tag and is refused.
        assertEquals(0, pipeItems(pulverizer, new ItemStack(VoidRelic.VOID_STEEL_INGOT.get())));
        ItemStack marked = new ItemStack(ModMachines.RAW_VOID.get());
        // Raw void carrying an ENERGY component is no longer plain, so the pulverizer refuses it
        // as well.
        marked.set(ModDataComponents.ENERGY.get(), 5);
        assertEquals(0, pipeItems(pulverizer, marked));

        // An item without a smelting recipe sits in the furnace unworked, costs nothing, and may be
        // piped back out; a smeltable item without essence waits too.
        BlockPos furnacePos = new BlockPos(2110, 64, 0);
        EssenceFurnaceBlockEntity furnace = place(BUILDER, furnacePos, ModMachines.ESSENCE_FURNACE_ITEM.get(),
                ModMachines.ESSENCE_FURNACE.get(), EssenceFurnaceBlockEntity.class);
        pipeEnergy(furnacePos, 10_000);
        assertEquals(1, pipeItems(furnacePos, new ItemStack(VoidRelic.VOID_STEEL_INGOT.get())));
        VoidRelicHost.tick(10);
        // Ten ticks with an ingot that has no recipe leave the energy at 10 000, and the ingot can
        // be pulled back out.
        assertEquals(10_000, furnace.energyHandler().getAmountAsInt());
        assertEquals(1, pullItems(furnacePos, VoidRelic.VOID_STEEL_INGOT.get(), 1));
        assertEquals(1, pipeItems(furnacePos, new ItemStack(ModMachines.RAW_VOID.get())));
        VoidRelicHost.tick(10);
        // Raw void is accepted, but with no essence in the tank the energy stays at 10 000, and
        // extracting raw void returns 0.
        assertEquals(10_000, furnace.energyHandler().getAmountAsInt());
        assertEquals(0, pullItems(furnacePos, ModMachines.RAW_VOID.get(), 1));

        // The distiller waits for a whole batch of essence and does not take fuel in.
        BlockPos distillerPos = new BlockPos(2120, 64, 0);
        EssenceDistillerBlockEntity distiller = place(BUILDER, distillerPos, ModMachines.ESSENCE_DISTILLER_ITEM.get(),
                ModMachines.ESSENCE_DISTILLER.get(), EssenceDistillerBlockEntity.class);
        pipeEnergy(distillerPos, 100_000);
        // The distiller accepts no void fuel through the pipe.
        assertEquals(0, pipeFluid(distillerPos, ModFluids.VOID_FUEL.get(), 100, true));
        // 199 mB is one short of the 200 mB batch, so over 40 ticks it makes no fuel and the
        // energy stays at 100 000.
        assertEquals(199, pipeFluid(distillerPos, ModFluids.ESSENCE.get(), 199, true));
        VoidRelicHost.tick(40);
        assertEquals(0, distiller.fuelTank().amount());
        assertEquals(100_000, distiller.energyHandler().getAmountAsInt());

        // Under a roof the catcher stays empty through the rain, and pipes cannot fill it.
        BlockPos catcherPos = new BlockPos(2130, 64, 0);
        EssenceCatcherBlockEntity catcher = place(BUILDER, catcherPos, ModMachines.ESSENCE_CATCHER_ITEM.get(),
                ModMachines.ESSENCE_CATCHER.get(), EssenceCatcherBlockEntity.class);
        // A solid essence block placed four blocks above the catcher acts as the roof.
        VoidRelicHost.useOn(BUILDER, catcherPos.above(4), new ItemStack(ModMachines.SOLID_ESSENCE_ITEM.get()));
        // Piped essence is refused, so the catcher can only be filled by rain.
        assertEquals(0, pipeFluid(catcherPos, ModFluids.ESSENCE.get(), 100, true));
        VoidEvents.force(LEVEL, VoidEventType.ESSENCE_RAIN);
        try {
            VoidRelicHost.tick(20);
        } finally {
            VoidEvents.stop(LEVEL);
        }
        // Even with rain forced for twenty ticks, the covered catcher's tank stays at 0.
        assertEquals(0, catcher.tank().amount());
    }
}
