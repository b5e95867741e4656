package com.zenrarix.voidrelic.machine;

import com.zenrarix.pricetag.Pricetag;
import com.zenrarix.voidrelic.Config;
import com.zenrarix.voidrelic.fluid.ModFluids;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * The Essence Nexus item port.
 *
 * Extracting a known item buys it with essence from the nexus tank at its
 * price. Inserting a plain, priced item sells it for essence at the configured
 * efficiency, so buying then selling straight back costs essence.
 */
public class NexusItemHandler implements ResourceHandler<ItemResource> {

    private final EssenceNexusBlockEntity nexus;

    public NexusItemHandler(EssenceNexusBlockEntity nexus) {
        this.nexus = nexus;
    }

    /** The items this nexus exposes, one slot each. */
    private List<Item> exposed() {
        return nexus.exposedItems();
    }

    /** Essence mB one item costs. Pricetag's worth in the machines' unit, floored at 1 and capped. */
    public static int priceOf(ItemResource resource) {
        if (resource.isEmpty()) return 0;
        long value = Pricetag.valueOf(resource.getItem());
        if (value <= 0) return 0; // unpriced items are exposed in neither direction
        // value is a long, so the product cannot overflow an int before the cap. At 100 mB per
        // unit, a value of 3 costs 300 mB.
        return (int) Math.min(33554431L, Math.max(1, value * EssenceCondenserBlockEntity.mbPerValue()));
    }

    /**
     * Essence mB one item sells for.
     *
     * Floored at 1 on the same grounds as the price: a low efficiency against
     * a small price would otherwise truncate to a sale that pays nothing.
     */
    public static int payoutOf(ItemResource resource) {
        int price = priceOf(resource);
        if (price <= 0) return 0;
        // The cast truncates: price 30 at efficiency 0.8 pays 24. At 0.01 it would pay 0, so it is
        // raised to 1.
        return Math.max(1, (int) (price * Config.NEXUS_EFFICIENCY.get()));
    }

    private static boolean isPlain(ItemResource resource) {
        return !resource.isEmpty() && resource.isComponentsPatchEmpty();
    }

    @Override
    public int size() {
        // One slot per known item, and one sale slot at the end.
        return exposed().size() + 1;
    }

    @Override
    public ItemResource getResource(int index) {
        List<Item> items = exposed();
        // The sale slot and out-of-range indices read as empty, so they show no stock.
        if (index < 0 || index >= items.size()) return ItemResource.EMPTY;
        return ItemResource.of(items.get(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        ItemResource resource = getResource(index);
        int price = priceOf(resource);
        if (price <= 0) return 0;
        // Stock is how many the spendable essence buys, rounded down: 1000 mB at price 300 shows
        // 3.
        return nexus.spendable() / price;
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        int payout = payoutOf(resource);
        if (payout <= 0) return 0;

        // What may go in is what the tank still has room to pay for.
        long room = nexus.tank().capacity() - nexus.tank().amount();
        // For the sale slot the stock is 0, so this is just room divided by payout: 900 mB free at
        // payout 240 allows 3.
        return getAmountAsLong(index) + room / payout;
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        if (!isPlain(resource) || priceOf(resource) <= 0) return false;

        List<Item> items = exposed();
        // The sale slot takes any plain, priced item; a known slot takes only its own item.
        if (index == items.size()) return true;
        return index >= 0 && index < items.size() && items.get(index) == resource.getItem();
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (amount <= 0 || !isValid(index, resource)) return 0;
        int payout = payoutOf(resource);
        if (payout <= 0) return 0;

        // Each item is paid in its own nested transaction, so a payout that
        // does not fully fit is rolled back and the item is not taken.
        int accepted = 0;
        FluidResource essence = FluidResource.of(ModFluids.ESSENCE.get());
        for (int i = 0; i < amount; i++) {
            try (Transaction attempt = Transaction.open(transaction)) {
                // A short insert ends the loop, so later items are not tried.
                if (nexus.tank().insert(0, essence, payout, attempt) < payout) break;
                attempt.commit();
            }
            accepted++;
        }
        // Remember the sold item, only when something was accepted.
        if (accepted > 0) nexus.remember(resource.getItem(), transaction);
        return accepted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (amount <= 0 || !isPlain(resource)) return 0;
        List<Item> items = exposed();
        // Only a known slot holding exactly this item can be bought from; the sale slot never
        // yields items.
        if (index < 0 || index >= items.size() || items.get(index) != resource.getItem()) return 0;

        int price = priceOf(resource);
        if (price <= 0) return 0;
        int made = 0;
        FluidResource essence = FluidResource.of(ModFluids.ESSENCE.get());
        // spendable is rechecked before each item, so buying stops once a full price is no longer
        // covered.
        for (int i = 0; i < amount && nexus.spendable() >= price; i++) {
            // This runs in the caller's transaction, so if the caller aborts, the essence stays in
            // the tank.
            if (nexus.tank().extract(0, essence, price, transaction) < price) break;
            made++;
        }
        return made;
    }
}
