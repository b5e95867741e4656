// Stand-in for NeoForge's resource handler helpers.
package net.neoforged.neoforge.transfer;

import java.util.function.Predicate;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * Only moveFirst is provided here; NeoForge's real helper class offers further helpers besides it.
 */
public final class ResourceHandlerUtil {
    private ResourceHandlerUtil() {
    }

    public static <T extends Resource> @Nullable ResourceStack<T> moveFirst(ResourceHandler<T> from, ResourceHandler<T> to,
            Predicate<T> filter, int amount, TransactionContext transaction) {
        if (amount <= 0) return null;
        for (int i = 0; i < from.size(); i++) {
            T resource = from.getResource(i);
            if (resource.isEmpty() || !filter.test(resource)) continue;
            int available;
            try (Transaction probe = Transaction.open(transaction)) {
                available = from.extract(i, resource, amount, probe);
            }
            if (available <= 0) continue;
            try (Transaction tx = Transaction.open(transaction)) {
                int inserted = to.insert(resource, available, tx);
                if (inserted > 0 && from.extract(i, resource, inserted, tx) == inserted) {
                    tx.commit();
                    return new ResourceStack<>(resource, inserted);
                }
            }
        }
        return null;
    }
}
