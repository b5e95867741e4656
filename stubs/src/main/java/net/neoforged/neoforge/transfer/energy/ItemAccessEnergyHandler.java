// Stand-in for NeoForge's energy handler kept in an item's data component, reached through an ItemAccess.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class ItemAccessEnergyHandler implements EnergyHandler {
    protected final ItemAccess itemAccess;
    protected final DataComponentType<Integer> energyComponent;
    protected final int capacity;
    protected final int maxInsert;
    protected final int maxExtract;

    public ItemAccessEnergyHandler(ItemAccess itemAccess, DataComponentType<Integer> energyComponent, int capacity) {
        this(itemAccess, energyComponent, capacity, capacity, capacity);
    }

    public ItemAccessEnergyHandler(ItemAccess itemAccess, DataComponentType<Integer> energyComponent, int capacity, int maxTransfer) {
        this(itemAccess, energyComponent, capacity, maxTransfer, maxTransfer);
    }

    public ItemAccessEnergyHandler(ItemAccess itemAccess, DataComponentType<Integer> energyComponent, int capacity, int maxInsert, int maxExtract) {
        this.itemAccess = itemAccess;
        this.energyComponent = energyComponent;
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    private int stored(ItemResource resource) {
        return Math.clamp(resource.getOrDefault(energyComponent, 0), 0, capacity);
    }

    @Override
    public long getAmountAsLong() {
        ItemResource resource = itemAccess.getResource();
        return resource.isEmpty() ? 0 : (long) stored(resource) * itemAccess.getAmount();
    }

    @Override
    public long getCapacityAsLong() {
        return itemAccess.getResource().isEmpty() ? 0 : (long) capacity * itemAccess.getAmount();
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        return change(amount, true, transaction);
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        return change(amount, false, transaction);
    }

    private int change(int amount, boolean insert, TransactionContext transaction) {
        ItemResource resource = itemAccess.getResource();
        int count = itemAccess.getAmount();
        if (amount <= 0 || resource.isEmpty() || count <= 0) return 0;
        int stored = stored(resource);
        int each = Math.min(amount / count, insert ? Math.min(maxInsert, capacity - stored) : Math.min(maxExtract, stored));
        if (each <= 0) return 0;
        ItemResource changed = resource.with(energyComponent, stored + (insert ? each : -each));
        return itemAccess.exchange(changed, count, transaction) == count ? each * count : 0;
    }
}
