// Stand-in for NeoForge's simple energy buffer with insert/extract limits.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class SimpleEnergyHandler implements EnergyHandler {
    protected int energy;
    protected int capacity;
    protected int maxInsert;
    protected int maxExtract;
    private final SnapshotJournal<Integer> journal = new SnapshotJournal<>() {
        @Override
        protected Integer createSnapshot() {
            return energy;
        }

        @Override
        protected void revertToSnapshot(Integer snapshot) {
            energy = snapshot;
        }

        @Override
        protected void onRootCommit(Integer original) {
            if (original != energy) onEnergyChanged(original);
        }
    };

    public SimpleEnergyHandler(int capacity) {
        this(capacity, capacity, capacity, 0);
    }

    public SimpleEnergyHandler(int capacity, int maxTransfer) {
        this(capacity, maxTransfer, maxTransfer, 0);
    }

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract) {
        this(capacity, maxInsert, maxExtract, 0);
    }

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract, int energy) {
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
        this.energy = energy;
    }

    protected void onEnergyChanged(int previousAmount) {
    }

    public void set(int amount) {
        int previous = energy;
        energy = amount;
        if (previous != amount) onEnergyChanged(previous);
    }

    @Override
    public long getAmountAsLong() {
        return energy;
    }

    @Override
    public long getCapacityAsLong() {
        return capacity;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        int moved = Math.min(Math.min(amount, maxInsert), capacity - energy);
        if (moved <= 0) return 0;
        journal.updateSnapshots(transaction);
        energy += moved;
        return moved;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        int moved = Math.min(Math.min(amount, maxExtract), energy);
        if (moved <= 0) return 0;
        journal.updateSnapshots(transaction);
        energy -= moved;
        return moved;
    }

    public void serialize(ValueOutput output) {
        output.putInt("energy", energy);
    }

    public void deserialize(ValueInput input) {
        energy = input.getIntOr("energy", 0);
    }
}
