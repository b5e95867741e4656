package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.MachineConfig;
import com.zenrarix.voidrelic.item.PlayerDiscovery;
import com.zenrarix.voidrelic.machine.menu.NexusMenu;
import com.zenrarix.voidrelic.machine.network.NetworkBridge;
import com.zenrarix.voidrelic.machine.network.NetworkBridges;
import com.zenrarix.voidrelic.sound.ModSounds;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Keeps a book of known items, the subset hidden from networks, and an essence reserve, and
 * forwards its lifecycle to the registered {@link NetworkBridge}s.
 */
public class EssenceNexusBlockEntity extends AbstractMachineBlockEntity {

    public static MachineConfig.Processing tuning() { return MachineConfig.NEXUS; }

    /**
     * Insertion order is kept, so views list items in the order they were learned.
     */
    private final Set<Item> known = new LinkedHashSet<>();
    /**
     * These are immutable copies rebuilt on every change. Holders of an old list never see it
     * change.
     */
    private List<Item> knownView = List.of();
    private final Set<Item> hidden = new LinkedHashSet<>();
    private List<Item> exposedView = List.of();
    /**
     * The reserve is in millibuckets, kept within 0..tank capacity, and held back from
     * spendable().
     */
    private int reserve;

    /** Undoes items learned inside a transaction that aborts; syncs once the root commits. */
    private final SnapshotJournal<List<Item>> learning = new SnapshotJournal<List<Item>>() {
        @Override
        protected List<Item> createSnapshot() {
            // Only known is journaled. remember() never touches hidden.
            return List.copyOf(known);
        }

        @Override
        protected void revertToSnapshot(List<Item> snapshot) {
            // Reverting goes through rebuildViews, so bridges also hear about the rollback.
            known.clear();
            known.addAll(snapshot);
            rebuildViews();
        }

        @Override
        protected void onRootCommit(List<Item> originalState) {
            // The sync is deferred to the root commit, so nested transactions produce one client
            // update.
            sync();
        }
    };

    /** The bridge adapters this machine forwards to. */
    private final List<NetworkBridge> bridges;
    /** Set by a chunk unload, after which the platform's setRemoved is not a permanent removal. */
    private boolean chunkUnloaded;

    public EssenceNexusBlockEntity(BlockPos pos, BlockState state) {
        // There are no item slots, and the insert filter rejects everything.
        super(ModMachines.NEXUS_BE.get(), pos, state, tuning().energy(), tuning().tank(),
                true, 0, (slot, resource) -> false);
        // Bridges exist from construction, before onLoad or loadAdditional forward to them.
        bridges = NetworkBridges.createAll(this);
    }

    // ---- network faces & lifecycle (NetworkBridge) ----

    /** The active network-face adapters. */
    public List<NetworkBridge> bridges() { return bridges; }

    @Override
    public void onLoad() {
        super.onLoad();
        for (NetworkBridge bridge : bridges) bridge.onLoad(this);
    }

    /** Permanent removal: bridges are told the machine is gone for good. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        // true marks a permanent removal. Chunk unload passes false, and has already told them.
        if (!chunkUnloaded) for (NetworkBridge bridge : bridges) bridge.onUnload(this, true);
    }

    /** Chunk-unload forwarded to bridges WITHOUT marking this machine removed. */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        chunkUnloaded = true;
        for (NetworkBridge bridge : bridges) bridge.onUnload(this, false);
    }

    // ---- the shared book ----

    /** Pours every priced item the player has discovered into the book, then teaches the player
     *  every item the book knows. Does nothing when discovery sharing is disabled. */
    public void poolWith(Player player) {
        if (!Config.NEXUS_SHARES_DISCOVERIES.get()) return;
        boolean learned = false;
        for (Identifier id : PlayerDiscovery.discovered(player)) {
            Item item = BuiltInRegistries.ITEM.getValue(id);
            // Only registered, priced items enter the book. add() returns false for items already
            // known, so learned is only set for new entries.
            if (item != null && item != Items.AIR && Pricetag.valueOf(item) > 0 && known.add(item)) {
                learned = true;
            }
        }
        if (learned) {
            rebuildViews();
            sync();
        }
        // The player is taught every known item, hidden ones included, even when nothing new was
        // learned.
        PlayerDiscovery.discoverAll(player, knownView);
    }

    public List<Item> knownItems() { return knownView; }

    /** Every known item that isn't hidden. */
    public List<Item> exposedItems() { return exposedView; }

    /** Is this item withheld from networks? It stays known either way. */
    public boolean isHidden(Item item) { return hidden.contains(item); }

    public int reserve() { return reserve; }

    public int spendable() {
        // With 1000 mB stored and a reserve of 300, spendable is 700. With 200 stored it is 0,
        // never negative.
        return Math.max(0, tank.amount() - reserve);
    }

    /** Sets the work reserve (clamped to tank capacity); persists any change. */
    public void setReserve(int millibuckets) {
        // Values outside the range are clamped, and an unchanged result skips the sync.
        int clamped = Math.clamp(millibuckets, 0, tank.capacity());
        if (clamped != reserve) {
            reserve = clamped;
            sync();
        }
    }

    /** Hides or re-exposes a known item; unknown items are ignored. */
    public void setHidden(Item item, boolean hide) {
        if (!known.contains(item)) return;
        // add/remove return false when nothing changes, so repeated calls neither rebuild nor
        // sync.
        if (hide ? hidden.add(item) : hidden.remove(item)) {
            rebuildViews();
            sync();
        }
    }

    /** Drop an item from the book. */
    public void forget(Item item) {
        if (known.remove(item)) {
            // The item is also unhidden, which keeps hidden a subset of known.
            hidden.remove(item);
            rebuildViews();
            sync();
        }
    }

    private void rebuildViews() {
        knownView = List.copyOf(known);
        List<Item> exposed = new ArrayList<>(known.size());
        for (Item item : known) {
            if (!hidden.contains(item)) exposed.add(item);
        }
        exposedView = List.copyOf(exposed);
        // Every rebuild notifies bridges, including during load and transaction rollback.
        notifyBridges();
    }

    private void notifyBridges() {
        if (level != null && !level.isClientSide()) {
            for (NetworkBridge bridge : bridges) bridge.onPatternsChanged(this);
        }
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            // UPDATE_CLIENTS resends block data to clients without triggering neighbour updates.
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /** Learns an item as part of {@code tx}; the addition is reverted if the transaction aborts. */
    public void remember(Item item, TransactionContext tx) {
        // Null, air and already-known items return before any snapshot is taken.
        if (item == null || item == Items.AIR || known.contains(item)) return;
        // The snapshot must precede the add so an abort restores the earlier set.
        learning.updateSnapshots(tx);
        known.add(item);
        // There is no sync here. It happens once the root transaction commits.
        rebuildViews();
    }

    @Override
    protected boolean drawsFromNeighbours() { return true; }

    /** Consumes energy to stay lit, then ticks every registered bridge. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, EssenceNexusBlockEntity be) {
        // Bridges tick every server tick, even when the machine is switched off or the energy
        // payment fails and it is unlit.
        boolean online = be.isEnabled() && be.consumeEnergy(tuning().rf());
        ModMachines.updateLit(level, pos, state, online);
        for (NetworkBridge bridge : be.bridges) bridge.onServerTick(be);
    }

    /** The verdict the GUI shows — derived from the same lit blockstate the light reads. */
    public boolean isOnline() {
        // A state without the LIT property reads as offline.
        return getBlockState().hasProperty(MachineBlock.LIT) && getBlockState().getValue(MachineBlock.LIT);
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new NexusMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("known", Codec.STRING.listOf(), idsOf(known));
        output.store("hidden", Codec.STRING.listOf(), idsOf(hidden));
        output.putInt("reserve", reserve);
        for (NetworkBridge bridge : bridges) bridge.save(output);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Ids resolve against the live registry: items from removed packs quietly drop out.
        known.clear();
        hidden.clear();
        readInto(input, "known", known);
        readInto(input, "hidden", hidden);
        // Hidden entries that did not resolve to a known item are dropped.
        hidden.retainAll(known);
        // The stored reserve is re-clamped against the current tank capacity.
        reserve = Math.clamp(input.getIntOr("reserve", 0), 0, tank.capacity());
        rebuildViews();
        for (NetworkBridge bridge : bridges) bridge.load(input);
    }

    private static List<String> idsOf(Set<Item> items) {
        List<String> ids = new ArrayList<>(items.size());
        for (Item item : items) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            // Items with no registry id are left out of the save.
            if (id != null) ids.add(id.toString());
        }
        return ids;
    }

    private static void readInto(ValueInput input, String key, Set<Item> into) {
        for (String raw : input.read(key, Codec.STRING.listOf()).orElse(List.of())) {
            Identifier id = Identifier.tryParse(raw);
            if (id == null) continue;
            Item item = BuiltInRegistries.ITEM.getValue(id);
            // This is the same filter as poolWith, so unpriced or unregistered items never load
            // back in.
            if (item != null && item != Items.AIR && Pricetag.valueOf(item) > 0) into.add(item);
        }
    }

    @Override
    public SoundEvent workingSound() { return ModSounds.MACHINE_DRONE.get(); }
}
