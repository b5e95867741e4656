/*
 * Drives an Essence Nexus through its AE2 and Refined Storage bridges. Each test places a Nexus
 * with a player, feeds it FE through the energy capability, ticks it online and sells it one
 * essence ingot through the item capability, after which the ingot is offered as a pattern. Test
 * grids and networks then connect, receive essence fluid and request crafts, and ticks carry
 * minted ingots into their storage. The tests check which patterns are offered and when jobs are
 * accepted, refused or locked, and each breaks its Nexus at the end.
 */
package com.zenrarix.voidrelic.compat;

import static com.zenrarix.voidrelic.VoidRelicHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.MeGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import com.refinedmods.refinedstorage.api.autocrafting.Ingredient;
import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.task.ExternalPatternSink.Result;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.RsNetwork;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;

import com.zenrarix.voidrelic.VoidRelic;
import com.zenrarix.voidrelic.VoidRelicHost;
import com.zenrarix.voidrelic.compat.ae2.Ae2NexusBridge;
import com.zenrarix.voidrelic.compat.ae2.NexusPattern;
import com.zenrarix.voidrelic.compat.rs.RsNexusBridge;
import com.zenrarix.voidrelic.fluid.ModFluids;
import com.zenrarix.voidrelic.item.NexusPatternItem;
import com.zenrarix.voidrelic.machine.EssenceNexusBlockEntity;
import com.zenrarix.voidrelic.machine.ModMachines;
import com.zenrarix.voidrelic.machine.network.NetworkBridge;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

class NetworkBridgesTest {

    /**
     * Shared server level; each test uses its own x coordinate so the Nexus blocks stay apart.
     */
    static final ServerLevel LEVEL = VoidRelicHost.level();
    /**
     * Insertions into the ME grid are made with an empty action source, tied to no player or
     * machine.
     */
    static final IActionSource SOURCE = IActionSource.empty();
    /**
     * The same essence fluid keyed once for each storage API, so amounts on both sides are in mB
     * and COST applies to both.
     */
    static final AEFluidKey ME_ESSENCE = AEFluidKey.of(ModFluids.ESSENCE.get());
    static final FluidResource RS_ESSENCE = new FluidResource(ModFluids.ESSENCE.get());
    /** An essence ingot is worth 25, at 1 mB per value. */
    static final Item INGOT = VoidRelic.ESSENCE_INGOT.get();
    /**
     * Essence one ingot pattern consumes: for example, two crafts take 50 of the 60 mB inserted in
     * the first test.
     */
    static final long COST = 25;

    /** A player places a Nexus, a cable brings {@code fe}; once it ticks online, a pipe sells it an ingot. */
    static EssenceNexusBlockEntity nexus(BlockPos pos, int fe) {
        // The player stands just south of and above pos when using the Nexus item on it, and is
        // removed from the player list straight after so no later test sees them.
        ServerPlayer player = VoidRelicHost.join("Networker");
        player.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 2.5);
        VoidRelicHost.useOn(player, pos, new ItemStack(ModMachines.ESSENCE_NEXUS_ITEM.get()));
        VoidRelicHost.SERVER.getPlayerList().remove(player);
        EssenceNexusBlockEntity nexus = (EssenceNexusBlockEntity) LEVEL.getBlockEntity(pos);
        // The FE goes in from the top face inside a root transaction; it is kept only because of
        // the commit before the transaction closes.
        try (Transaction tx = Transaction.openRoot()) {
            LEVEL.getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP).insert(fe, tx);
            tx.commit();
        }
        return nexus;
    }

    static void sellIngot(BlockPos pos) {
        try (Transaction tx = Transaction.openRoot()) {
            // The item capability must take exactly one ingot; this sale is what makes the ingot
            // appear as the Nexus's single pattern in the tests.
            assertEquals(1, LEVEL.getCapability(Capabilities.Item.BLOCK, pos, Direction.UP)
                    .insert(ItemResource.of(INGOT), 1, tx));
            tx.commit();
        }
    }

    /**
     * Fully qualified because NeoForge's ItemResource is imported under the same simple name.
     */
    static com.refinedmods.refinedstorage.common.support.resource.ItemResource rs(Item item) {
        return new com.refinedmods.refinedstorage.common.support.resource.ItemResource(item);
    }

    static <T extends NetworkBridge> T bridge(EssenceNexusBlockEntity nexus, Class<T> type) {
        // Picks the first of the Nexus's bridges that is an instance of type; orElseThrow fails
        // the test if the Nexus has no such bridge.
        return nexus.bridges().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    @Test
    void j59NexusJoinsAnMeGridOffersPatternsAndMintsPushedJobsIntoStorage() {
        BlockPos pos = new BlockPos(8000, 64, 0);
        EssenceNexusBlockEntity nexus = nexus(pos, 100_000);
        MeGrid grid = new MeGrid();
        // The grid node is made on the Nexus's first tick.
        assertFalse(grid.connect(LEVEL, pos, Direction.NORTH));
        tick(1);
        assertTrue(nexus.isOnline());
        assertTrue(grid.connect(LEVEL, pos, Direction.NORTH));
        // Online but before any ingot is sold, the Nexus offers nothing to the grid.
        assertTrue(grid.patterns().isEmpty());
        sellIngot(pos);

        NexusPattern pattern = assertInstanceOf(NexusPattern.class, grid.patterns().getFirst());
        assertEquals(1, grid.patterns().size());
        // The pattern is defined by a Nexus pattern item for the ingot, yields one ingot and needs
        // COST mB of essence as its one input.
        assertEquals(AEItemKey.of(NexusPatternItem.forTarget(INGOT)), pattern.getDefinition());
        assertEquals(List.of(new GenericStack(AEItemKey.of(INGOT), 1)), pattern.getOutputs());
        assertEquals(new GenericStack(ME_ESSENCE, COST), pattern.getInputs()[0].getPossibleInputs()[0]);

        // 2 * 25 + 10 = 60 mB: the two crafts take 50 and leave the 10 checked below.
        grid.insert(ME_ESSENCE, 2 * COST + 10, Actionable.MODULATE, SOURCE);
        assertTrue(grid.craft(AEItemKey.of(INGOT)));
        assertTrue(grid.craft(AEItemKey.of(INGOT)));
        assertEquals(10, grid.stored().get(ME_ESSENCE));
        // One minted item reaches ME storage per tick, even with the Nexus switched off.
        nexus.setEnabled(false);
        tick(1);
        assertEquals(1, grid.stored().get(AEItemKey.of(INGOT)));
        tick(1);
        assertEquals(2, grid.stored().get(AEItemKey.of(INGOT)));

        // A saved queue naming an item no longer registered loads without it; the rest still arrives.
        CompoundTag saved = nexus.saveWithoutMetadata(LEVEL.getServer().registryAccess());
        // The saved ae2_pending list is replaced by an unknown id followed by a valid ingot id;
        // after loading, one tick delivers the ingot, taking storage from 2 to 3.
        saved.store("ae2_pending", Codec.STRING.listOf(), List.of("gone:widget", "voidrelic:essence_ingot"));
        nexus.loadWithComponents(TagValueInput.create(LEVEL.getServer().registryAccess(), saved));
        tick(1);
        assertEquals(3, grid.stored().get(AEItemKey.of(INGOT)));
        // Clears the block so later tests start without this Nexus.
        LEVEL.removeBlock(pos, false);
    }

    @Test
    void meJobsNeedAShownItemAFreeQueueAndAnOnlineNexus() {
        BlockPos pos = new BlockPos(8010, 64, 0);
        // 2000 FE: online for ten ticks.
        EssenceNexusBlockEntity nexus = nexus(pos, 2000);
        tick(1);
        sellIngot(pos);
        MeGrid grid = new MeGrid();
        assertTrue(grid.connect(LEVEL, pos, Direction.UP));
        AEItemKey ingot = AEItemKey.of(INGOT);
        // 65 crafts' worth, 65 * 25 = 1625 mB, so after 64 accepted jobs exactly COST is left for
        // the refused 65th.
        grid.insert(ME_ESSENCE, 65 * COST, Actionable.MODULATE, SOURCE);

        // A hidden item's pattern is withdrawn from the grid, and comes back when shown.
        nexus.setHidden(INGOT, true);
        // Hiding withdraws the pattern, and a craft request for the hidden item is refused
        // outright.
        assertTrue(grid.patterns().isEmpty());
        assertFalse(grid.craft(ingot));
        nexus.setHidden(INGOT, false);
        assertEquals(1, grid.patterns().size());

        // 64 queued jobs make the Nexus busy; the next job stays with the grid.
        for (int i = 0; i < 64; i++) assertTrue(grid.craft(ingot));
        Ae2NexusBridge bridge = bridge(nexus, Ae2NexusBridge.class);
        assertTrue(bridge.isBusy());
        assertFalse(grid.craft(ingot));
        // The refused 65th job took nothing: 1625 - 64 * 25 = 25 mB remain.
        assertEquals(COST, grid.stored().get(ME_ESSENCE));

        // Out of power it goes dark and refuses jobs, though its queue has room again.
        tick(12);
        assertFalse(nexus.isOnline());
        assertFalse(bridge.isBusy());
        assertFalse(grid.craft(ingot));
        assertEquals(COST, grid.stored().get(ME_ESSENCE));
        // Twelve ticks have delivered twelve ingots, one per tick, so only 52 of the 64 jobs
        // remain and the queue is no longer busy.
        assertEquals(12, grid.stored().get(ingot));

        // A broken Nexus leaves the grid.
        LEVEL.removeBlock(pos, false);
        // Removing the block withdraws the Nexus's pattern from the grid.
        assertTrue(grid.patterns().isEmpty());
    }

    @Test
    void j60RsNetworkDeliversEssenceToTheNexusSinkAndStoresWhatItMints() {
        BlockPos pos = new BlockPos(8020, 64, 0);
        EssenceNexusBlockEntity nexus = nexus(pos, 100_000);
        tick(1);
        RsNetwork network = new RsNetwork();
        assertTrue(network.connect(LEVEL, pos));
        sellIngot(pos);

        Pattern pattern = network.patterns().getFirst();
        assertEquals(1, network.patterns().size());
        assertEquals(List.of(new Ingredient(COST, List.of(RS_ESSENCE))), pattern.layout().ingredients());
        assertEquals(List.of(new ResourceAmount(rs(INGOT), 1)),
                pattern.layout().outputs());

        // COST + 5 = 30 mB; the one craft takes 25 and leaves 5.
        network.insert(RS_ESSENCE, COST + 5, Action.EXECUTE, null);
        assertTrue(network.craft(rs(INGOT)));
        assertEquals(5, network.amount(RS_ESSENCE));
        // Switched off, the Nexus still delivers what it minted, but it leaves the network's patterns.
        nexus.setEnabled(false);
        tick(1);
        // The job accepted before switching off still turns into an ingot in network storage.
        assertEquals(1, network.amount(rs(INGOT)));
        assertTrue(network.patterns().isEmpty());
        LEVEL.removeBlock(pos, false);
    }

    @Test
    void rsSinkTakesOnlyTheExactEssenceOfAShownItemWhileOnlineAndNotFull() {
        BlockPos pos = new BlockPos(8030, 64, 0);
        EssenceNexusBlockEntity nexus = nexus(pos, 2000);
        tick(1);
        sellIngot(pos);
        RsNetwork network = new RsNetwork();
        assertTrue(network.connect(LEVEL, pos));
        // The Refined Storage bridge acts as an external pattern sink, so deliveries are tested by
        // calling insertAll on it directly.
        RsNexusBridge sink = bridge(nexus, RsNexusBridge.class);

        // Anything but essence, or an amount no shown item costs, is not for this sink.
        assertEquals(Result.SKIPPED, sink.insertAll(List.of(new ResourceAmount(rs(INGOT), 1)), Action.EXECUTE));
        assertEquals(Result.SKIPPED, sink.insertAll(List.of(new ResourceAmount(RS_ESSENCE, COST - 1)), Action.EXECUTE));
        nexus.setHidden(INGOT, true);
        assertTrue(network.patterns().isEmpty());
        assertEquals(Result.SKIPPED, sink.insertAll(List.of(new ResourceAmount(RS_ESSENCE, COST)), Action.EXECUTE));
        nexus.setHidden(INGOT, false);
        assertEquals(1, network.patterns().size());

        // A simulated delivery queues nothing; the 65th real one finds the queue locked.
        List<ResourceAmount> delivery = List.of(new ResourceAmount(RS_ESSENCE, 20), new ResourceAmount(RS_ESSENCE, 5));
        assertEquals(Result.ACCEPTED, sink.insertAll(delivery, Action.SIMULATE));
        // 64 real deliveries fill the queue, the same 64-job limit the ME bridge shows.
        for (int i = 0; i < 64; i++) assertEquals(Result.ACCEPTED, sink.insertAll(delivery, Action.EXECUTE));
        assertEquals(Result.LOCKED, sink.insertAll(delivery, Action.EXECUTE));

        // Dark, it drops off the network's patterns and rejects deliveries.
        tick(12);
        assertFalse(nexus.isOnline());
        // As on the ME side, twelve ticks have delivered twelve ingots before the Nexus runs out
        // of power.
        assertEquals(12, network.amount(rs(INGOT)));
        assertTrue(network.patterns().isEmpty());
        network.insert(RS_ESSENCE, COST, Action.EXECUTE, null);
        assertFalse(network.craft(rs(INGOT)));
        // The refused craft takes nothing, so the COST mB just inserted is still in storage.
        assertEquals(COST, network.amount(RS_ESSENCE));
        assertEquals(Result.REJECTED, sink.insertAll(delivery, Action.EXECUTE));

        LEVEL.removeBlock(pos, false);
        // With the block gone there is nothing at pos for the network to connect to.
        assertFalse(network.connect(LEVEL, pos));
    }
}
