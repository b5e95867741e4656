package com.zenrarix.voidrelic.machine;

import com.zenrarix.voidrelic.ModDataComponents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * <p>Shared base of every Void Relic machine: one internal RF buffer, one
 * fluid tank, one inventory, the running job's progress, mute and enable
 * switches, and the {@link #pipedItems()} view offered to item pipes.</p>
 *
 * <p>Contents are saved with the block entity and carried over to the item
 * form as data components.</p>
 */
public abstract class AbstractMachineBlockEntity extends BlockEntity implements MenuProvider {

    /** Ticks between pulls from neighbouring fluid handlers. */
    private static final int DRAW_INTERVAL = 5;

    protected final SimpleEnergyHandler energy;
    protected final MachineTank tank;
    protected final MachineInventory items;
    /** Ticks worked on the current job. */
    protected int progress;
    /** Ticks the current job takes; 0 when there is no job. */
    protected int progressTotal;

    /** True for a non-empty stack without any component changes. */
    public static boolean isPlain(ItemStack stack) {
        return !stack.isEmpty() && stack.getComponentsPatch().isEmpty();
    }

    /** Tank content last pushed to clients. */
    private FluidResource lastSyncedFluid = FluidResource.EMPTY;
    /**
     * -1 marks that no amount has been pushed yet.
     */
    private int lastSyncedAmount = -1;
    /** Whether the machine's working sound is silenced. */
    private boolean muted;
    /** False: the machine runs no job. */
    private boolean enabled = true;

    protected AbstractMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         int energyCapacity, int tankCapacity, boolean essenceOnly,
                                         int inventorySize, BiPredicate<Integer, ItemResource> isValid) {
        // This form passes an extract limit of 0.
        this(type, pos, state, energyCapacity, 0, tankCapacity, essenceOnly, inventorySize, isValid);
    }

    protected AbstractMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         int energyCapacity, int energyExtractLimit, int tankCapacity,
                                         boolean essenceOnly, int inventorySize,
                                         BiPredicate<Integer, ItemResource> isValid) {
        super(type, pos, state);
        // The capacity doubles as the insert limit. Every energy change marks the block entity
        // changed so that it is saved.
        this.energy = new SimpleEnergyHandler(energyCapacity, energyCapacity, energyExtractLimit) {
            @Override
            protected void onEnergyChanged(int previousAmount) {
                super.onEnergyChanged(previousAmount);
                AbstractMachineBlockEntity.this.setChanged();
            }
        };
        this.tank = new MachineTank(tankCapacity, essenceOnly, this::onTankChanged);
        this.items = new MachineInventory(inventorySize, isValid, this::setChanged);
    }

    /** Persists the change; pushes to clients when the visible tank state moved. */
    private void onTankChanged() {
        setChanged();
        if (level == null || level.isClientSide()) return;
        FluidResource resource = tank.resource();
        int amount = tank.amount();
        // Clients are updated only when the fluid changes, the amount moves by at least 1/64 of
        // capacity, or the tank reaches empty or full. A 16000 mB tank resyncs every 250 mB; the
        // floor of 1 keeps the step positive for tanks under 64 mB.
        int step = Math.max(1, tank.capacity() / 64);
        boolean visible = !resource.equals(lastSyncedFluid)
                || Math.abs(amount - lastSyncedAmount) >= step
                || amount == 0   // always show the tank running empty...
                || amount == tank.capacity(); // ...and filling up
        if (!visible) return;
        lastSyncedFluid = resource;
        lastSyncedAmount = amount;
        BlockState state = getBlockState();
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    /** Re-registers this block entity's capabilities once it is loaded. */
    @Override
    public void onLoad() {
        super.onLoad();
        // This drops cached capability lookups at this position, so neighbours fetch this entity's
        // handlers again.
        if (level != null) level.invalidateCapabilities(worldPosition);
    }

    public SimpleEnergyHandler energyHandler() {
        return energy;
    }

    public MachineTank tank() {
        return tank;
    }

    public MachineInventory items() {
        return items;
    }

    private static final int[] NOTHING = new int[0];

    /** Slots pipes may extract from; none by default. */
    public int[] extractableSlots() {
        return NOTHING;
    }

    /**
     * The item handler offered to pipes: extraction limited to
     * {@link #extractableSlots()}, with spent and configuration slots handled
     * by {@link #isSpent} and {@link #isConfigurationSlot}.
     */
    public ResourceHandler<ItemResource> pipedItems() {
        // A new wrapper is built on each call from the current extractable slots.
        return new OneWayInventory(items, extractableSlots(), this::isSpent, this::isConfigurationSlot);
    }

    /** Whether this machine pulls fluid from neighbouring handlers; false by default. */
    protected boolean drawsFromNeighbours() {
        return false;
    }

    /**
     * Pulls fluid into the tank from neighbouring fluid handlers every
     * {@link #DRAW_INTERVAL} ticks, skipping neighbours that are drawing
     * machines themselves.
     */
    protected void drawFromNeighbours() {
        if (!drawsFromNeighbours() || level == null || level.isClientSide()) return;
        int room = tank.capacity() - tank.amount();
        // A full tank skips the scan. Pulls run only on game ticks divisible by 5.
        if (room <= 0 || level.getGameTime() % DRAW_INTERVAL != 0) return;

        for (Direction face : Direction.values()) {
            BlockPos neighbour = worldPosition.relative(face);
            // Two drawing machines never pull from each other
            if (!(level.getBlockEntity(neighbour) instanceof AbstractMachineBlockEntity other)
                    || !other.drawsFromNeighbours()) {
                // The handler is asked for on the side that faces this machine.
                ResourceHandler<FluidResource> source = level.getCapability(
                        Capabilities.Fluid.BLOCK,
                        neighbour, face.getOpposite());
                if (source == null) continue;
                for (int i = 0; i < source.size() && room > 0; i++) {
                    FluidResource offered = source.getResource(i);
                    if (offered.isEmpty() || !tank.isValid(0, offered)) continue;
                    // Extraction and insertion share one transaction. It is committed only when
                    // the tank takes everything extracted; otherwise closing it rolls both back.
                    try (Transaction tx = Transaction.openRoot()) {
                        int extracted = source.extract(i, offered, room, tx);
                        if (extracted > 0 && tank.insert(0, offered, extracted, tx) == extracted) {
                            tx.commit();
                            room -= extracted;
                        }
                    }
                }
                if (room <= 0) return;
            }
        }
    }

    /**
     * The next payment towards {@code due} of which {@code drawn} is already
     * paid: the total spread over {@code ticks} ticks, capped by what is still
     * owed and by the tank's amount.
     */
    protected int instalmentFor(long due, long drawn, int ticks) {
        long arrears = due - drawn;
        if (arrears <= 0) return 0;
        // Example: due 1000, drawn 0, ticks 20 gives 1000/20+1 = 51 per call, which is then capped
        // by the 1000 still owed and by the tank's amount. Ticks of 0 or less count as 1.
        long accrual = Math.max(1L, (due / Math.max(1, ticks)) + 1L);
        // Capping by the int tank amount keeps the cast in range.
        return (int) Math.min(Math.min(accrual, arrears), tank.amount());
    }

    /** Slots closed to pipes on every side; none by default. */
    protected boolean isConfigurationSlot(int slot) {
        return false;
    }

    /** Whether the resource in {@code slot} is spent and may be piped out; false by default. */
    protected boolean isSpent(int slot, ItemResource resource) {
        return false;
    }

    /** The looping sound while the machine works; none by default. */
    public @Nullable SoundEvent workingSound() {
        return null;
    }

    /** True while the block is lit. */
    public boolean isAudible() {
        BlockState state = getBlockState();
        // A block without a LIT property is never audible.
        return state.hasProperty(MachineBlock.LIT) && state.getValue(MachineBlock.LIT);
    }

    public boolean isMuted() {
        return muted;
    }

    /** Whether this machine can be switched on and off. */
    public boolean isSwitchable() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Switches the machine; disabling it aborts the running job. */
    public void setEnabled(boolean enabled) {
        // Setting the current value again neither saves nor resends.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        // The job is dropped before saving and syncing, so clients receive the cleared progress.
        if (!enabled) abortJob();
        setChanged();
        pushToClients();
    }

    public void setMuted(boolean muted) {
        if (this.muted == muted) return;
        this.muted = muted;
        setChanged();
        pushToClients();
    }

    private void pushToClients() {
        if (level == null || level.isClientSide()) return;
        BlockState state = getBlockState();
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    /** Ticks worked on the current job. */
    public int progress() {
        return progress;
    }

    /** Ticks the current job takes; 0 means no job is running. */
    public int progressTotal() {
        return progressTotal;
    }

    /** Draws the whole cost from the energy buffer or nothing. */
    protected boolean consumeEnergy(int rf) {
        // A cost of zero or less always succeeds and draws nothing. When the buffer is short, it
        // is left untouched.
        if (rf <= 0) return true;
        if (energy.getAmountAsLong() < rf) return false;
        energy.set((int) energy.getAmountAsLong() - rf);
        return true;
    }

    /** Drops the running job's progress. Idempotent. */
    protected void abortJob() {
        // Returning early keeps an idle machine from being marked changed.
        if (progress == 0 && progressTotal == 0) return;
        progress = 0;
        progressTotal = 0;
        setChanged();
    }

    public boolean stillValidFor(Player player) {
        // The menu stays valid only while this exact block entity is in place and the player is
        // within 8 blocks (64 squared) of the block centre.
        return level != null
                && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    // ───── persistence ─────

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        energy.serialize(output.child("energy"));
        tank.serialize(output.child("tank"));
        items.serialize(output.child("items"));
        output.putInt("progress", progress);
        output.putInt("progress_total", progressTotal);
        output.putBoolean("muted", muted);
        output.putBoolean("enabled", enabled);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // childOrEmpty and the defaults let data lacking these keys load as an empty, unmuted,
        // enabled machine with no job.
        energy.deserialize(input.childOrEmpty("energy"));
        tank.deserialize(input.childOrEmpty("tank"));
        items.deserialize(input.childOrEmpty("items"));
        progress = input.getIntOr("progress", 0);
        progressTotal = input.getIntOr("progress_total", 0);
        muted = input.getBooleanOr("muted", false);
        enabled = input.getBooleanOr("enabled", true);
    }

    // ───── client sync and ItemStack round-trip ─────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the full custom data, so the tank, inventory, progress and switches all
        // reach them.
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // Empty slots stay in the list so each stack keeps its slot index. The copies keep the
        // item form apart from the live inventory.
        List<ItemStack> saved = new ArrayList<>(items.size());
        boolean any = false;
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.stack(i);
            any |= !stack.isEmpty();
            saved.add(stack.copy());
        }
        // An inventory that is entirely empty adds no container component.
        if (any) components.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(saved));

        if (energy.getAmountAsInt() > 0) {
            components.set(ModDataComponents.ENERGY.get(), energy.getAmountAsInt());
        }
        if (tank.amount() > 0) {
            components.set(ModDataComponents.TANK_CONTENTS.get(),
                    SimpleFluidContent.copyOf(tank.resource().toStack(tank.amount())));
        }
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        ItemContainerContents container = components.get(DataComponents.CONTAINER);
        if (container != null) {
            Iterator<ItemStack> stacks = container.allItemsCopyStream().iterator();
            // Stacks beyond this inventory's size are dropped, and empty entries leave their slot
            // as it is.
            for (int slot = 0; stacks.hasNext() && slot < items.size(); slot++) {
                ItemStack stored = stacks.next();
                if (!stored.isEmpty()) items.set(slot, ItemResource.of(stored), stored.getCount());
            }
        }
        Integer storedEnergy = components.get(ModDataComponents.ENERGY.get());
        if (storedEnergy != null) {
            // Stored energy is clamped into the range 0 to capacity.
            energy.set(Math.min(Math.max(0, storedEnergy), energy.getCapacityAsInt()));
        }
        SimpleFluidContent storedFluid = components.get(ModDataComponents.TANK_CONTENTS.get());
        if (storedFluid != null && !storedFluid.isEmpty()) {
            FluidStack fluid = storedFluid.copy();
            // Fluid beyond the tank's capacity is cut off.
            tank.set(0, FluidResource.of(fluid), Math.min(tank.capacity(), fluid.getAmount()));
        }
    }
}
