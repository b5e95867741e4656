/*
 * Lets a Refined Storage network order items from an Essence Nexus by paying with essence fluid.
 * The nexus drives the bridge through onLoad, onPatternsChanged, onServerTick and onUnload, and RS
 * calls insertAll when an autocrafting task delivers inputs. rebuildPatterns turns each exposed
 * item into a pattern in a slot of a pattern-provider node. insertAll matches the delivered
 * essence back to one item and appends that item to the pending deque, which onServerTick drains
 * into network storage. The pending deque and the sink id are the state that save and load carry
 * across restarts.
 */
package com.zenrarix.voidrelic.compat.rs;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.machine.EssenceCondenserBlockEntity;
import com.zenrarix.voidrelic.machine.EssenceNexusBlockEntity;
import com.zenrarix.voidrelic.machine.network.NetworkBridge;
import com.mojang.serialization.Codec;
import com.refinedmods.refinedstorage.api.autocrafting.Ingredient;
import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.PatternLayout;
import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSink;
import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSinkId;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.autocrafting.PatternProviderExternalPatternSink;
import com.refinedmods.refinedstorage.api.network.impl.node.patternprovider.PatternProviderNetworkNode;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Wires an {@link EssenceNexusBlockEntity} into a Refined Storage network as an external
 * pattern sink:
 *
 * <ul>
 *   <li>every item the Nexus exposes with a positive value appears as a pattern
 *       "this many mB of essence in, this item out";</li>
 *   <li>when RS delivers the essence for one, the produced item is queued and inserted
 *       into the network's storage, one per tick.</li>
 * </ul>
 */
public final class RsNexusBridge implements NetworkBridge, PatternProviderExternalPatternSink {

    /**
     * Names this bridge as the source of its insertions into network storage, under a fixed name.
     */
    private static final class NexusActor implements Actor {
        @Override
        public String getName() {
            return "Essence Nexus";
        }
    }

    private static final Actor ACTOR = new NexusActor();

    /** One RS pattern per exposed item. */
    private static final int PATTERN_SLOTS = 256;

    /** Bounds the output queue; a full queue locks the sink. */
    private static final int QUEUE_LIMIT = 64;

    /**
     * Energy draw given to the pattern-provider node when it is built.
     */
    private static final long ENERGY_USAGE = 8;

    private final EssenceNexusBlockEntity nexus;
    /**
     * Pattern-provider node whose slots hold the generated patterns and whose sink is this bridge.
     */
    private final PatternProviderNetworkNode node;
    /**
     * Wraps the node for the nexus block entity; it is joined to a network only between onLoad and
     * onUnload.
     */
    private final InWorldNetworkNodeContainer container;
    /**
     * FIFO of items already paid for but not yet stored; insertAll appends to it and onServerTick
     * removes from its head.
     */
    private final Deque<Item> pending = new ArrayDeque<>();
    /**
     * True only on the server between onLoad and onUnload. It stops rebuildPatterns and container
     * removal from running before the container is registered, and stops removal from running
     * twice.
     */
    private boolean initialised;

    /** Identity of the sink in the RS network; saved so it survives restarts. */
    private UUID sinkId = UUID.randomUUID();

    public RsNexusBridge(final EssenceNexusBlockEntity nexus) {
        this.nexus = nexus;
        this.node = new PatternProviderNetworkNode(ENERGY_USAGE, PATTERN_SLOTS);
        // Setting the sink makes RS route delivered pattern inputs to insertAll.
        this.node.setSink(this);
        this.container = RefinedStorageApi.INSTANCE.createNetworkNodeContainer(nexus, node)
                .name("essence_nexus")
                .build();
    }

    @Override
    public void onLoad(final EssenceNexusBlockEntity owner) {
        final var level = owner.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }
        // The node takes its id from sinkId as it stands now, so an id restored by load reaches
        // the network only if load has run before this call.
        this.node.setId(new ExternalPatternSinkId(this.sinkId));
        RefinedStorageApi.INSTANCE.initializeNetworkNodeContainer(this.container, level, () -> { });
        this.initialised = true;
        // Patterns are filled only after the container has been registered.
        rebuildPatterns();
    }

    @Override
    public void onUnload(final EssenceNexusBlockEntity owner, final boolean chunkUnload) {
        final var level = owner.getLevel();
        if (level == null || level.isClientSide() || !this.initialised) {
            return;
        }
        RefinedStorageApi.INSTANCE.removeNetworkNodeContainer(this.container, level);
        this.initialised = false;
    }

    @Override
    public void onPatternsChanged(final EssenceNexusBlockEntity owner) {
        if (this.initialised) {
            rebuildPatterns();
        }
    }

    // ---- queue -----------------------------------------------------------------------

    @Override
    public void onServerTick(final EssenceNexusBlockEntity owner) {
        // The node is active only while the Nexus is online.
        this.node.setActive(owner.isOnline());

        if (this.pending.isEmpty()) {
            return;
        }
        final var storage = storage();
        if (storage == null) {
            return;
        }
        // Only the head is tried, so while the network refuses it, every item queued behind it
        // waits as well.
        final Item head = this.pending.peek();
        // One item per tick; it stays queued until the network accepts it.
        final long inserted = storage.insert(new ItemResource(head), 1, Action.EXECUTE, ACTOR);
        if (inserted > 0) {
            this.pending.poll();
        }
    }

    // ---- persistence -----------------------------------------------------------------

    @Override
    public void save(final ValueOutput output) {
        final List<String> ids = new ArrayList<>(this.pending.size());
        for (final Item item : this.pending) {
            // Items with no registry key are left out of the saved list.
            final Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null) {
                ids.add(id.toString());
            }
        }
        output.store("rs_pending", Codec.STRING.listOf(), ids);
        output.store("rs_sink", Codec.STRING, this.sinkId.toString());
    }

    @Override
    public void load(final ValueInput input) {
        input.read("rs_sink", Codec.STRING).ifPresent(stored -> {
            try {
                this.sinkId = UUID.fromString(stored);
            } catch (final IllegalArgumentException ignored) {
                // Keep the current id.
            }
        });
        // Clearing first makes load replace the queue instead of appending to it.
        this.pending.clear();
        for (final String raw : input.read("rs_pending", Codec.STRING.listOf()).orElse(List.of())) {
            // Malformed strings parse to null and are skipped.
            final Identifier id = Identifier.tryParse(raw);
            if (id == null) {
                continue;
            }
            // An id no longer registered reads back as air, which is skipped too.
            final Item item = BuiltInRegistries.ITEM.getValue(id);
            if (item != null && item != Items.AIR) {
                this.pending.add(item);
            }
        }
    }

    // ---- patterns --------------------------------------------------------------------

    private void rebuildPatterns() {
        // Slot i gets the pattern for the i-th exposed item. Slots past the end of the list, and
        // items with no positive value, get null, which clears any pattern left from an earlier
        // build. Items past index 255 get no slot. For example, if mbPerValue returned 10, an item
        // valued 5 would cost 50 mB.
        final List<Item> items = this.nexus.exposedItems();
        for (int i = 0; i < PATTERN_SLOTS; i++) {
            Pattern pattern = null;
            if (i < items.size()) {
                final Item item = items.get(i);
                final long value = Pricetag.valueOf(item);
                if (value > 0) {
                    pattern = transmutation(item, value * EssenceCondenserBlockEntity.mbPerValue());
                }
            }
            this.node.tryUpdatePattern(i, pattern);
        }
    }

    /**
     * Builds an external pattern with one ingredient, costMb of essence, and one result, a single
     * target item.
     */
    private static Pattern transmutation(final Item target, final long costMb) {
        final var essence = new FluidResource(ModFluids.ESSENCE.get());
        // The pattern id depends only on the item key, so a change of price keeps the same id.
        final Identifier id = BuiltInRegistries.ITEM.getKey(target);

        // Stable across restarts and distinct between items.
        final UUID patternId = UUID.nameUUIDFromBytes(
                ("voidrelic:nexus:" + id).getBytes(StandardCharsets.UTF_8));
        return new Pattern(patternId, PatternLayout.external(
                List.of(new Ingredient(costMb, List.of(essence))),
                List.of(new ResourceAmount(new ItemResource(target), 1))));
    }

    // ---- the sink --------------------------------------------------------------------

    @Override
    public ExternalPatternSink.Result insertAll(final Collection<ResourceAmount> resources,
                                                final Action action) {
        // The order of checks matters: an offline nexus rejects before the queue is checked, and a
        // full queue locks before the inputs are inspected. With 64 items pending, every further
        // request gets LOCKED until onServerTick drains one.
        if (!this.nexus.isOnline()) {
            return ExternalPatternSink.Result.REJECTED;
        }
        if (this.pending.size() >= QUEUE_LIMIT) {
            return ExternalPatternSink.Result.LOCKED;
        }
        final Item produced = outputFor(resources);
        // Inputs that are not pure essence, or whose total matches no offered cost, are answered
        // with SKIPPED.
        if (produced == null) {
            return ExternalPatternSink.Result.SKIPPED;
        }
        // A simulated insert reports ACCEPTED without queuing anything.
        if (action == Action.EXECUTE) {
            this.pending.add(produced);
            // The queue is saved with the block entity.
            this.nexus.setChanged();
        }
        return ExternalPatternSink.Result.ACCEPTED;
    }

    /** What this request would produce, or {@code null} if it is not a transmutation we offer. */
    private @Nullable Item outputFor(final Collection<ResourceAmount> resources) {
        // Sums all delivered amounts. Any resource that is not essence fluid ends the search with
        // null, and an empty collection leaves the sum at 0, which also gives null.
        long essence = 0;
        for (final ResourceAmount amount : resources) {
            if (!(amount.resource() instanceof FluidResource fluid) || fluid.fluid() != ModFluids.ESSENCE.get()) {
                return null;
            }
            essence += amount.amount();
        }
        if (essence <= 0) {
            return null;
        }
        // The summed essence must equal an item's cost exactly, and the first exposed item with
        // that cost wins. For example, deliveries of 30 and 20 mB total 50 and match an item whose
        // value times mbPerValue is 50. If two items share that cost, the earlier one in
        // exposedItems is produced.
        for (final Item item : this.nexus.exposedItems()) {
            final long value = Pricetag.valueOf(item);
            if (value > 0 && value * EssenceCondenserBlockEntity.mbPerValue() == essence) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null while the node is not connected to a network, or when the network has no
     * storage component; callers then leave the queue untouched.
     */
    private @Nullable StorageNetworkComponent storage() {
        final Network network = this.node.getNetwork();
        return network == null ? null : network.getComponent(StorageNetworkComponent.class);
    }
}
