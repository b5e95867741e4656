// Stand-in for NeoForge's combined resource handler (several handlers seen as one index range).
package net.neoforged.neoforge.transfer;

import java.util.List;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class CombinedResourceHandler<T extends Resource> implements ResourceHandler<T> {
    private final List<ResourceHandler<T>> handlers;

    @SafeVarargs
    public CombinedResourceHandler(ResourceHandler<T>... handlers) {
        this.handlers = List.of(handlers);
    }

    private int[] locate(int index) {
        for (int h = 0; index >= 0 && h < handlers.size(); h++) {
            int size = handlers.get(h).size();
            if (index < size) return new int[]{h, index};
            index -= size;
        }
        return null;
    }

    @Override
    public int size() {
        int n = 0;
        for (ResourceHandler<T> h : handlers) n += h.size();
        return n;
    }

    @Override
    public T getResource(int index) {
        int[] at = locate(index);
        if (at == null) throw new IndexOutOfBoundsException(index);
        return handlers.get(at[0]).getResource(at[1]);
    }

    @Override
    public long getAmountAsLong(int index) {
        int[] at = locate(index);
        return at == null ? 0 : handlers.get(at[0]).getAmountAsLong(at[1]);
    }

    @Override
    public long getCapacityAsLong(int index, T resource) {
        int[] at = locate(index);
        return at == null ? 0 : handlers.get(at[0]).getCapacityAsLong(at[1], resource);
    }

    @Override
    public boolean isValid(int index, T resource) {
        int[] at = locate(index);
        return at != null && handlers.get(at[0]).isValid(at[1], resource);
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        int[] at = locate(index);
        return at == null ? 0 : handlers.get(at[0]).insert(at[1], resource, amount, transaction);
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        int[] at = locate(index);
        return at == null ? 0 : handlers.get(at[0]).extract(at[1], resource, amount, transaction);
    }
}
