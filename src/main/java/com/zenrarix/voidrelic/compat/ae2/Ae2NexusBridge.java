/*
 * Joins the Nexus to an AE2 grid through a managed node that needs a channel and offers a crafting
 * provider service. Patterns are built lazily from the Nexus's exposed items and cached until
 * onPatternsChanged clears them. An accepted push only queues the target item, and each server
 * tick tries to insert the head of that queue into the grid's storage. The queue is kept in step
 * with the node: both are written by save and restored by load, with items stored as registry id
 * strings.
 */
package com.zenrarix.voidrelic.compat.ae2;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.machine.EssenceCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceNexusBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.network.NetworkBridge;
import com.mojang.serialization.Codec;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * AE2's half of the bridge.
 *
 * <p>Each exposed item with a positive value becomes a crafting pattern that
 * takes essence in and yields one item. Pushed patterns queue their target
 * item, which is inserted into the grid's storage one per server tick.
 */
public final class Ae2NexusBridge implements NetworkBridge, IInWorldGridNodeHost,
        IGridNodeListener<Ae2NexusBridge>, ICraftingProvider {

    private static final double IDLE_POWER = 2.0;
    /**
     * Pending queue size at which pushPattern refuses new work and isBusy reports true.
     */
    private static final int QUEUE_LIMIT = 64;

    private final EssenceNexusBlockEntity nexus;
    private final IManagedGridNode node;

    /**
     * Null means the pattern list must be rebuilt on the next getAvailablePatterns call.
     */
    private @Nullable List<IPatternDetails> patterns;
    private final Deque<Item> pending = new ArrayDeque<>();

    public Ae2NexusBridge(EssenceNexusBlockEntity nexus) {
        this.nexus = nexus;
        this.node = GridHelper.createManagedNode(this, this)
                .setVisualRepresentation(ModMachines.ESSENCE_NEXUS_ITEM.get())
                .setInWorldNode(true)
                .setTagName("voidrelic_nexus")
                .setIdlePowerUsage(IDLE_POWER)
                .setFlags(GridFlags.REQUIRE_CHANNEL)
                .addService(ICraftingProvider.class, this);
    }

    @Override
    public void onLoad(EssenceNexusBlockEntity owner) {
        // The grid node is only created on the server; client copies of the Nexus never join a
        // grid.
        if (owner.getLevel() == null || owner.getLevel().isClientSide()) return;
        // Creation is deferred to the block entity's first tick, when its level and position are
        // in place.
        GridHelper.onFirstTick(owner, be -> node.create(be.getLevel(), be.getBlockPos()));
    }

    @Override
    public void onUnload(EssenceNexusBlockEntity owner, boolean isRemoving) {
        node.destroy();
    }

    @Override
    public void onPatternsChanged(EssenceNexusBlockEntity owner) {
        // Clearing the cache first means the update request below makes AE2 read a freshly built
        // list.
        patterns = null;
        ICraftingProvider.requestUpdate(node);
    }

    @Override
    public void onServerTick(EssenceNexusBlockEntity owner) {
        // Peek rather than poll: if the storage accepts nothing, the item stays at the head and is
        // retried next tick, so a queue of three items needs at least three ticks to drain.
        if (pending.isEmpty()) return;
        IStorageService storage = storage();
        // No grid yet, so nothing can be inserted this tick.
        if (storage == null) return;
        Item item = pending.peek();
        long inserted = storage.getInventory().insert(AEItemKey.of(item), 1, Actionable.MODULATE,
                IActionSource.empty());
        if (inserted > 0) pending.poll();
    }

    @Override public void save(ValueOutput output) {
        node.serialize(output.child("ae2_node"));
        List<String> ids = new ArrayList<>(pending.size());
        for (Item item : pending) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            // Items without a registry id are dropped rather than written.
            if (id != null) ids.add(id.toString());
        }
        output.store("ae2_pending", Codec.STRING.listOf(), ids);
    }

    @Override public void load(ValueInput input) {
        node.deserialize(input.childOrEmpty("ae2_node"));
        // Cleared first so loading into an existing bridge does not append to an old queue.
        pending.clear();
        // A missing key reads as an empty list, leaving the queue empty.
        for (String raw : input.read("ae2_pending", Codec.STRING.listOf()).orElse(List.of())) {
            Identifier id = Identifier.tryParse(raw);
            // Malformed id strings are skipped.
            if (id == null) continue;
            // An id no longer registered reads back as air, which is skipped too.
            Item item = BuiltInRegistries.ITEM.getValue(id);
            if (item != null && item != Items.AIR) pending.add(item);
        }
    }

    // IInWorldGridNodeHost so the node can live inside the Nexus block itself.
    @Override public @Nullable IGridNode getGridNode(Direction side) { return node.getNode(); }

    /**
     * Node state changes mark the Nexus dirty so the node is saved with it.
     */
    @Override public void onSaveChanges(Ae2NexusBridge owner, IGridNode n) { nexus.setChanged(); }

    // ===== ICraftingProvider ================================================

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        List<IPatternDetails> cached = patterns;
        if (cached != null) return cached;
        // Items with zero or negative value get no pattern; the essence input is value times
        // mbPerValue, so a value of 5 at 100 mB per value needs 500 mB.
        List<IPatternDetails> built = new ArrayList<>(nexus.exposedItems().size());
        for (Item item : nexus.exposedItems()) {
            long value = Pricetag.valueOf(item);
            if (value <= 0) continue;
            built.add(new NexusPattern(item, value * EssenceCondenserBlockEntity.mbPerValue()));
        }
        // The cache holds an unmodifiable copy.
        patterns = List.copyOf(built);
        return patterns;
    }

    /**
     * Lowest possible priority ranks these patterns below any other pattern with a higher
     * priority.
     */
    @Override public int getPatternPriority() { return Integer.MIN_VALUE; }

    @Override
    public boolean pushPattern(IPatternDetails p, KeyCounter[] inputs) {
        // Foreign patterns and a full queue are refused by returning false.
        if (!(p instanceof NexusPattern pattern) || pending.size() >= QUEUE_LIMIT) return false;
        // An offline Nexus accepts no work.
        if (!nexus.isOnline()) return false;
        pending.add(pattern.target());
        // Marks the Nexus dirty so the grown queue is saved.
        nexus.setChanged();
        return true;
    }

    @Override public boolean isBusy() { return pending.size() >= QUEUE_LIMIT; }

    /**
     * Null while the node is not part of a grid.
     */
    private @Nullable IStorageService storage() {
        IGrid grid = node.getGrid();
        return grid == null ? null : grid.getStorageService();
    }
}
