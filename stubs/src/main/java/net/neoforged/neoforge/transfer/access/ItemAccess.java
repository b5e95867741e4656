// Stand-in for NeoForge's item access: where an item-bound capability reads and writes its stack.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    int insert(ItemResource resource, int amount, TransactionContext transaction);

    int extract(ItemResource resource, int amount, TransactionContext transaction);

    default int exchange(ItemResource newResource, int amount, TransactionContext transaction) {
        try (Transaction tx = Transaction.open(transaction)) {
            int taken = extract(getResource(), amount, tx);
            if (taken > 0 && insert(newResource, taken, tx) == taken) {
                tx.commit();
                return taken;
            }
        }
        return 0;
    }

    static ItemAccess forStack(ItemStack stack) {
        return new ItemAccess() {
            public ItemResource getResource() {
                return ItemResource.of(stack);
            }

            public int getAmount() {
                return stack.isEmpty() ? 0 : stack.getCount();
            }

            public int insert(ItemResource resource, int amount, TransactionContext transaction) {
                return 0;
            }

            public int extract(ItemResource resource, int amount, TransactionContext transaction) {
                return 0;
            }
        };
    }

    static ItemAccess forHandlerIndex(ResourceHandler<ItemResource> handler, int index) {
        return new ItemAccess() {
            public ItemResource getResource() {
                return handler.getResource(index);
            }

            public int getAmount() {
                return handler.getAmountAsInt(index);
            }

            public int insert(ItemResource resource, int amount, TransactionContext transaction) {
                return handler.insert(index, resource, amount, transaction);
            }

            public int extract(ItemResource resource, int amount, TransactionContext transaction) {
                return handler.extract(index, resource, amount, transaction);
            }
        };
    }
}
