// Stand-in for NeoForge's stack-list backed resource handler (base of the item and fluid handlers).
package net.neoforged.neoforge.transfer;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public abstract class StacksResourceHandler<S, T extends Resource> implements ResourceHandler<T> {
    private final S emptyStack;
    private final Codec<S> codec;
    private final String key;
    private List<S> stacks;
    private final SnapshotJournal<List<S>> journal = new SnapshotJournal<>() {
        @Override
        protected List<S> createSnapshot() {
            return new ArrayList<>(stacks);
        }

        @Override
        protected void revertToSnapshot(List<S> snapshot) {
            stacks = snapshot;
        }

        @Override
        protected void onRootCommit(List<S> original) {
            for (int i = 0; i < Math.min(original.size(), stacks.size()); i++) {
                if (!same(original.get(i), stacks.get(i))) onContentsChanged(i, original.get(i));
            }
        }
    };

    protected StacksResourceHandler(int size, S emptyStack, Codec<S> codec, String key) {
        this.emptyStack = emptyStack;
        this.codec = codec;
        this.key = key;
        this.stacks = new ArrayList<>(Collections.nCopies(size, emptyStack));
    }

    protected abstract T getResourceFrom(S stack);

    protected abstract int getAmountFrom(S stack);

    protected abstract S getStackFrom(T resource, int amount);

    protected abstract int getCapacity(int index, T resource);

    protected void onContentsChanged(int index, S previousContents) {
    }

    private boolean same(S a, S b) {
        return getAmountFrom(a) == getAmountFrom(b) && getResourceFrom(a).equals(getResourceFrom(b));
    }

    public void set(int index, T resource, int amount) {
        S previous = stacks.get(index);
        stacks.set(index, resource.isEmpty() || amount <= 0 ? emptyStack : getStackFrom(resource, amount));
        onContentsChanged(index, previous);
    }

    public void setStacks(NonNullList<S> newStacks) {
        stacks = new ArrayList<>(newStacks);
    }

    @Override
    public int size() {
        return stacks.size();
    }

    @Override
    public T getResource(int index) {
        return getResourceFrom(stacks.get(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return getAmountFrom(stacks.get(index));
    }

    @Override
    public long getCapacityAsLong(int index, T resource) {
        return getCapacity(index, resource);
    }

    @Override
    public boolean isValid(int index, T resource) {
        return true;
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        if (amount <= 0 || resource.isEmpty() || !isValid(index, resource)) return 0;
        S current = stacks.get(index);
        int held = getAmountFrom(current);
        if (held > 0 && !getResourceFrom(current).equals(resource)) return 0;
        int moved = (int) Math.min(amount, Math.max(0, getCapacity(index, resource) - (long) held));
        if (moved <= 0) return 0;
        journal.updateSnapshots(transaction);
        stacks.set(index, getStackFrom(resource, held + moved));
        return moved;
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        if (amount <= 0 || resource.isEmpty()) return 0;
        S current = stacks.get(index);
        int held = getAmountFrom(current);
        if (held <= 0 || !getResourceFrom(current).equals(resource)) return 0;
        int moved = Math.min(amount, held);
        journal.updateSnapshots(transaction);
        stacks.set(index, moved == held ? emptyStack : getStackFrom(resource, held - moved));
        return moved;
    }

    public void serialize(ValueOutput output) {
        output.store(key, codec.listOf(), List.copyOf(stacks));
    }

    public void deserialize(ValueInput input) {
        input.read(key, codec.listOf()).ifPresent(list -> stacks = new ArrayList<>(list));
    }
}
