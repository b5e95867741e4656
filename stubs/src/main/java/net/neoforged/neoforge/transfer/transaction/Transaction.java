// Stand-in for NeoForge's transfer transaction: nested, rolled back on close unless committed.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> INNERMOST = new ThreadLocal<>();
    final @Nullable Transaction parent;
    private final int depth;
    final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public static Transaction openRoot() {
        return open(null);
    }

    public static Transaction open(@Nullable TransactionContext parent) {
        Transaction outer = (Transaction) parent;
        if (INNERMOST.get() != outer) throw new IllegalStateException(outer == null
                ? "A transaction is already open on this thread" : "The parent is not the innermost open transaction");
        Transaction tx = new Transaction(outer);
        INNERMOST.set(tx);
        return tx;
    }

    public static boolean isOpen() {
        return INNERMOST.get() != null;
    }

    @Override
    public int depth() {
        return depth;
    }

    void checkInnermost() {
        if (closed || INNERMOST.get() != this) throw new IllegalStateException("Transaction is closed or not the innermost one");
    }

    public void commit() {
        end(true);
    }

    @Override
    public void close() {
        if (!closed) end(false);
    }

    private void end(boolean commit) {
        checkInnermost();
        closed = true;
        INNERMOST.set(parent);
        if (commit) {
            for (SnapshotJournal<?> journal : journals) journal.end(this, true);
        } else {
            for (int i = journals.size() - 1; i >= 0; i--) journals.get(i).end(this, false);
        }
    }
}
