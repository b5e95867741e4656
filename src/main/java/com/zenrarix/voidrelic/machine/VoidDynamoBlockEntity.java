package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.menu.DynamoMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * The engine that feeds the machinery. It has two intakes, not one:
 *
 *   - {@link #SLOT_FUEL}: dry fuel. Anything a furnace would burn stays alight
 *     for its burn time divided by the grade's speed;
 *   - the tank: Void Fuel, and any fluid whose bucket burns, burnt at up to
 *     {@link #mbPerTick()} times the grade's speed and paid at
 *     {@link #fePerMb(Fluid)} or by its burn time.
 *
 * Both intakes put up to the grade's {@code output} in RF a tick into the
 * buffer, which is pushed into neighbours and the charge slot at the same rate.
 */
public class VoidDynamoBlockEntity extends AbstractMachineBlockEntity {

    /** One bucket, in millibuckets. */
    private static final int BUCKET_MB = 1000;

    /** RF per furnace burn tick, from the config. */
    public static int fePerBurnTick() { return MachineConfig.DYNAMO_FE_PER_BURN_TICK.getAsInt(); }

    /** RF per millibucket of liquid burnt. */
    public static int fePerMb() { return MachineConfig.DYNAMO_FE_PER_MB.getAsInt(); }

    /** Millibuckets of liquid the turbine burns per tick, before grade. */
    public static int mbPerTick() { return MachineConfig.DYNAMO_MB_PER_TICK.getAsInt(); }

    /** {@code output} is the RF a burn tick puts in the buffer; neighbours are fed at the same rate. */
    public record Grade(int tier, MachineConfig.Tier cfg) {
        public int speed() { return cfg.countValue(); }
        public int energyCapacity() { return cfg.energy(); }
        public int tankCapacity() { return cfg.tank(); }
        /**
         * RF per burn tick scales with speed. For example, 10 RF per burn tick at speed 4 gives 40
         * RF a tick.
         */
        public int output() { return fePerBurnTick() * speed(); }
    }

    public static Grade grade(int tier) {
        var tiers = MachineConfig.DYNAMOS;
        // A tier outside the table falls back to the nearest grade, so tier 0 reads as 1 and too
        // high a tier reads as the last.
        int t = Math.clamp(tier, 1, tiers.length);
        return new Grade(t, tiers[t - 1]);
    }

    private static Grade gradeOf(BlockState state) {
        // A block that is not tiered runs at grade 1.
        return state.getBlock() instanceof MachineBlock.Tiered tiered
                ? grade(tiered.tier()) : grade(1);
    }

    public static final int SLOT_FUEL = 0;
    public static final int SLOT_CHARGE = 1;
    public static final int SLOTS = 2;

    private final Grade grade;

    /** Ticks left on the piece of fuel currently alight. */
    private int burnTicks;
    /** The same fuel's full burn time, so the flame gauge fraction means something. */
    private int burnTotal;

    public VoidDynamoBlockEntity(BlockPos pos, BlockState state) {
        // gradeOf is called once per argument because no field can be set before the super call.
        super(ModMachines.DYNAMO_BE.get(), pos, state,
                gradeOf(state).energyCapacity(),
                gradeOf(state).output() * 4,
                gradeOf(state).tankCapacity(),
                true,
                SLOTS, VoidDynamoBlockEntity::accepts);
        this.grade = gradeOf(state);
        // Void Fuel always, plus any fluid that burns as a liquid.
        tank.acceptAlso(ModFluids.VOID_FUEL);
        // burnRateOf answers 0 while the level is null. Until the block has a level, only Void
        // Fuel passes this test.
        tank.acceptIf(this::burnsAsLiquid);
    }

    public Grade grade() { return grade; }
    public int burnTicks() { return burnTicks; }
    public int burnTotal() { return burnTotal; }

    /** Any item may go in the fuel or charge slot; the fuel slot is narrowed once the level is known. */
    private static boolean accepts(int slot, ItemResource resource) {
        // Empty resources and slot numbers other than the two slots are refused.
        return !resource.isEmpty()
                && (slot == SLOT_FUEL || slot == SLOT_CHARGE);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The fuel slot only takes things that burn or hold fluid. Burn times
        // need the level, so the filter is set once the block is loaded.
        items.setLateFilter((slot, resource) -> {
            // The charge slot takes anything here; only the fuel slot is narrowed.
            if (slot != SLOT_FUEL) return true;
            var stack = resource.toStack(1);
            if (stack.isEmpty()) return true;
            // With no level yet, burn time cannot be checked, so only the fluid test below can
            // admit the item.
            if (level != null && level.fuelValues().burnDuration(stack) > 0) return true;
            // Any item that exposes a fluid handler passes, whether or not it holds fluid right
            // now.
            return net.neoforged.neoforge.capabilities.Capabilities.Fluid.ITEM
                    .getCapability(stack, net.neoforged.neoforge.transfer.access.ItemAccess.forStack(stack)) != null;
        });
    }

    /**
     * A fluid container slotted in the fuel position donates its fluid to the
     * tank, leaving the empty container behind.
     */
    private void drainContainer() {
        ItemStack held = items.stack(SLOT_FUEL);
        if (held.isEmpty()) return;
        // The access is bound to the fuel slot, so a container the handler changes while emptying
        // is written back into that slot.
        var access = ItemAccess.forHandlerIndex(items, SLOT_FUEL);
        var handler = net.neoforged.neoforge.capabilities.Capabilities.Fluid.ITEM.getCapability(held, access);
        if (handler == null) return;
        try (var tx = Transaction.openRoot()) {
            // The filter takes any fluid and the tank's own filter decides; MAX_VALUE asks for as
            // much as fits. Without a commit the transaction rolls back.
            var moved = net.neoforged.neoforge.transfer.ResourceHandlerUtil.moveFirst(
                    handler, this.tank, fluid -> true, Integer.MAX_VALUE, tx);
            if (moved != null && moved.amount() > 0) { tx.commit(); setChanged(); }
        }
    }

    /**
     * Automation may only pull from the charge slot; fuel and its leftovers stay put.
     */
    @Override public int[] extractableSlots() { return new int[]{SLOT_CHARGE}; }

    @Override
    protected boolean drawsFromNeighbours() { return true; }

    /** Server-side tick. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, VoidDynamoBlockEntity be) {
        // Runs only on the server; any other level does nothing.
        if (!(level instanceof net.minecraft.server.level.ServerLevel sl)) return;
        // Draining first lets fluid poured in this tick burn this tick. Charging before pushing
        // gives the held item first call on the buffer.
        be.drainContainer();
        boolean burning = be.generate(sl);
        be.chargeHeldItem();
        be.pushToNeighbours(sl, pos);
        ModMachines.updateLit(level, pos, state, burning);
    }

    /**
     * Burns something this tick if it can, paying {@code output} RF into the
     * buffer. Nothing is burnt without room to put the energy somewhere, so a
     * full dynamo really does wait, and what it was burning is not thrown away.
     */
    private boolean generate(net.minecraft.server.level.ServerLevel level) {
        // Free space in the buffer. A full buffer stops all burning, so no fuel is spent without a
        // place for its energy.
        int room = (int) (energy.getCapacityAsLong() - energy.getAmountAsLong());
        if (room <= 0) return false;
        // The payout is cut to the room left, so a nearly full buffer gets a partial tick.
        int output = Math.min(grade.output(), room);
        // A whole burn tick fits if the room covers the grade's output, or the whole buffer when
        // the buffer is smaller. For example, with output 80 and capacity 50, it fits only when
        // empty and then pays 50.
        boolean fits = output >= Math.min(grade.output(), energy.getCapacityAsInt());

        // 1) What is alight keeps burning, whatever it is.
        if (burnTicks > 0) {
            // A burn tick only runs when its whole output fits.
            if (!fits) return false; // keep the spark until there is room for the energy
            burnTicks--;
            energy.set((int) energy.getAmountAsLong() + output);
            setChanged();
            return true;
        }

        // 2) Otherwise dry fuel, if there is BOTH fuel and room for its energy.
        if (fits && lightNextFuel(level)) return true;

        // 3) Otherwise liquid, if the tank holds something that burns. Any
        //    room is enough for liquid.
        return burnFluid(output);
    }

    /** Lights the next piece of dry fuel from the slot, for its burn time divided by the grade's speed. */
    private boolean lightNextFuel(net.minecraft.server.level.ServerLevel level) {
        ItemStack fuel = items.stack(SLOT_FUEL);
        if (fuel.isEmpty()) return false;
        int duration = level.fuelValues().burnDuration(fuel);
        if (duration <= 0) return false;
        // The burn time is divided by speed but each tick pays speed times more, so one item gives
        // about the same RF at every grade. Coal at 1600 ticks and speed 4 lasts 400 ticks. The
        // minimum of 1 keeps short fuel from lighting for zero ticks.
        burnTotal = Math.max(1, duration / grade.speed());
        burnTicks = burnTotal;
        // Fuels hand their empty remains back (lava in a bucket -> bucket).
        var remainder = fuel.getCraftingRemainder();
        items.shrink(SLOT_FUEL, 1);
        // The remainder only goes in when the shrink left the slot empty.
        if (remainder != null && items.stack(SLOT_FUEL).isEmpty()) {
            items.setStack(SLOT_FUEL, remainder.create());
        }
        setChanged();
        return true;
    }

    /** RF per mb of a specific fluid. Void Fuel is paid at the Distiller's rate. */
    public static int fePerMb(net.minecraft.world.level.material.Fluid fluid) {
        // Every fluid but Void Fuel uses the general config rate.
        return fluid == ModFluids.VOID_FUEL.get()
                ? EssenceDistillerBlockEntity.fePerMb()
                : fePerMb();
    }

    /** RF per mb for the fluid in the tank: Essence and Void Fuel have their own price, anything else its burn time. */
    private int rateOf(net.minecraft.world.level.material.Fluid fluid) {
        // Essence and Void Fuel are priced by config; any other fluid is priced by its bucket's
        // burn time.
        if (fluid == ModFluids.ESSENCE.get() || fluid == ModFluids.VOID_FUEL.get()) {
            return fePerMb(fluid);
        }
        return burnRateOf(fluid);
    }

    /**
     * RF per mb for a fluid the vanilla way: its bucket's burn time, the way the
     * fuel slot weighs a bucket, spread over the bucket's millibuckets.
     */
    private int burnRateOf(net.minecraft.world.level.material.Fluid fluid) {
        if (level == null) return 0;
        var bucket = fluid.getBucket();
        // A fluid with no bucket has no burn time and so never burns.
        if (bucket == net.minecraft.world.item.Items.AIR) return 0;
        int burn = level.fuelValues().burnDuration(new ItemStack(bucket));
        if (burn <= 0) return 0;
        // For example, a bucket burning 20000 ticks at 10 RF per burn tick gives 200000 / 1000 =
        // 200 RF per mB. The floor of 1 keeps a weak fuel from rounding to nothing.
        return Math.max(1, burn * fePerBurnTick() / BUCKET_MB);
    }

    /** Whether a fluid burns in the tank at all: a fluid with a burn time is fuel, anything else (water) is not. */
    private boolean burnsAsLiquid(net.minecraft.world.level.material.Fluid fluid) {
        return burnRateOf(fluid) > 0;
    }

    /**
     * Dry fuel that burns is not spent, nor is a container that still holds
     * fluid; anything else left in the fuel slot is.
     */
    @Override
    protected boolean isSpent(int slot, ItemResource resource) {
        // Only the fuel slot judges spent items. With no level nothing counts as spent, because
        // burn time cannot be checked.
        if (slot != SLOT_FUEL || resource.isEmpty() || level == null) return false;
        ItemStack stack = resource.toStack(1);
        if (level.fuelValues().burnDuration(stack) > 0) return false; // it is the fuel
        // ...otherwise it stays until the fluid in it has been drawn out.
        var handler = net.neoforged.neoforge.capabilities.Capabilities.Fluid.ITEM.getCapability(stack,
                net.neoforged.neoforge.transfer.access.ItemAccess.forStack(stack));
        // No burn time and no fluid handler: nothing here can ever be used.
        if (handler == null) return true; // dead weight: nothing burns, nothing is in it
        for (int i = 0; i < handler.size(); i++) {
            if (handler.getAmountAsLong(i) > 0) return false; // still holds its fluid
        }
        return true; // dry, and does not burn
    }

    /**
     * Burns down the pipe: up to {@code mbPerTick} times the grade, bounded by
     * the tank, the room left for RF, and the per-millibucket rate.
     */
    private boolean burnFluid(int output) {
        // Unlike dry fuel, liquid burns into any room. The payout is already cut to the room left.
        FluidResource resource = tank.resource();
        if (resource.isEmpty()) return false;
        // The magic fluids burn at their own prices.
        int rate = rateOf(resource.getFluid());
        if (rate <= 0) return false;
        // For example, 5 mB per tick at speed 4 asks for 20 mB, less if the tank holds less.
        int want = mbPerTick() * grade.speed();
        int drawn = Math.min(want, tank.amount());
        if (drawn <= 0) return false;
        // The payout is the smaller of what was drawn and the room.
        int produced = Math.min(drawn * rate, output);
        // The cost in mB rounds down but is at least 1. At 200 RF/mB with 80 RF of room, 1 mB is
        // spent for 80 RF. At 3 RF/mB and 20 RF, 6 mB pay for 20 RF.
        int spend = Math.max(1, produced / rate);
        tank.drain(spend);
        energy.set((int) energy.getAmountAsLong() + produced);
        setChanged();
        return true;
    }

    /** Taps the buffer into whatever is in the charge slot. */
    private void chargeHeldItem() {
        ItemStack held = items.stack(SLOT_CHARGE);
        if (held.isEmpty()) return;
        // The charge slot and the neighbours each get their own budget of up to the grade's
        // output, so up to twice that can leave in one tick.
        int available = (int) Math.min(energy.getAmountAsLong(), grade.output());
        if (available <= 0) return;
        EnergyHandler handler = net.neoforged.neoforge.capabilities.Capabilities.Energy.ITEM
                .getCapability(held, ItemAccess.forHandlerIndex(items, SLOT_CHARGE));
        if (handler == null) return;
        try (Transaction tx = Transaction.openRoot()) {
            // Nothing accepted means no commit, and the transaction rolls back on close.
            int accepted = handler.insert(available, tx);
            if (accepted > 0) {
                tx.commit();
                // The buffer is only debited after the item's insert is committed.
                energy.set((int) energy.getAmountAsLong() - accepted);
                setChanged();
            }
        }
    }

    /** Pushes up to the grade's output into the energy handlers on every side. */
    private void pushToNeighbours(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        int budget = (int) Math.min(energy.getAmountAsLong(), grade.output());
        if (budget <= 0) return;
        for (Direction neighbour : Direction.values()) {
            // Sides are served in Direction order, so earlier sides get first share of the budget.
            if (budget <= 0) break;
            // The neighbour is asked for its handler on the face that touches this block.
            EnergyHandler target = level.getCapability(Capabilities.Energy.BLOCK, pos.relative(neighbour), neighbour.getOpposite());
            if (target == null) continue;
            try (Transaction tx = Transaction.openRoot()) {
                int moved = target.insert(budget, tx);
                if (moved > 0) {
                    tx.commit();
                    energy.set((int) energy.getAmountAsLong() - moved);
                    budget -= moved;
                    setChanged();
                }
            }
        }
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new DynamoMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // These keys keep the current flame and its gauge across save and load.
        output.putInt("burn_ticks", burnTicks);
        output.putInt("burn_total", burnTotal);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A save without these keys loads as not burning.
        burnTicks = input.getIntOr("burn_ticks", 0);
        burnTotal = input.getIntOr("burn_total", 0);
    }

    /** Engine loop while the dynamo is running. */
    @Override
    public net.minecraft.sounds.SoundEvent workingSound() {
        return com.zenrarix.voidrelic.sound.ModSounds.MACHINE_ENGINE.get();
    }
}
