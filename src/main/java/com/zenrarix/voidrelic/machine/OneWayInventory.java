/*
 * Wraps a MachineInventory for pipe access. Size, contents and capacities pass straight through,
 * while isValid, insert and extract are filtered. A slot the configuration predicate marks is
 * refused in both directions. Otherwise inserts follow the inventory's own validity, and extracts
 * are allowed from slots listed as extractable or from any slot whose current content isSpent
 * accepts.
 */
package com.zenrarix.voidrelic.machine;

import java.util.function.BiPredicate;
import java.util.function.IntPredicate;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A machine inventory as pipes see it. Inserts go through the inventory's own validity; extracts
 * only come out of the extractable slots or a slot whose content is spent. Configuration slots
 * are closed both ways.
 */
public class OneWayInventory implements ResourceHandler<ItemResource> {

    private final MachineInventory items;
    private final int[] extractable;
    private final BiPredicate<Integer, ItemResource> isSpent;
    private final IntPredicate isConfigurationSlot;

    public OneWayInventory(MachineInventory items, int[] extractable,
                           BiPredicate<Integer, ItemResource> isSpent, IntPredicate isConfigurationSlot) {
        this.items = items;
        this.extractable = extractable;
        this.isSpent = isSpent;
        this.isConfigurationSlot = isConfigurationSlot;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public ItemResource getResource(int index) {
        return items.getResource(index);
    }

    @Override
    public long getAmountAsLong(int index) {
        return items.getAmountAsLong(index);
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return items.getCapacityAsLong(index, resource);
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        // isValid and insert apply the same configuration check, so a pipe never sees a
        // configuration slot as accepting.
        return !isConfigurationSlot.test(index) && items.isValid(index, resource);
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        return isConfigurationSlot.test(index) ? 0 : items.insert(index, resource, amount, transaction);
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        // The configuration check comes first, so a slot that is listed as extractable but marked
        // as configuration still yields 0.
        if (isConfigurationSlot.test(index) || !canExtract(index)) return 0;
        return items.extract(index, resource, amount, transaction);
    }

    private boolean canExtract(int index) {
        for (int slot : extractable) {
            if (slot == index) return true;
        }
        // A linear scan. With extractable {2}, slot 2 is open whatever it holds, while slot 0
        // opens only when isSpent accepts its current resource, which may be an empty one.
        return isSpent.test(index, items.getResource(index));
    }
}
