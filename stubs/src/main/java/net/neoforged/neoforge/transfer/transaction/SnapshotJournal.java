// Stand-in for NeoForge's snapshot journal: one snapshot per transaction depth, reverted on abort.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;

public abstract class SnapshotJournal<T> {
    private static final Object NONE = new Object();
    private final ArrayList<Object> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    protected void onRootCommit(T originalState) {
    }

    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        tx.checkInnermost();
        int depth = tx.depth();
        while (snapshots.size() <= depth) snapshots.add(NONE);
        if (snapshots.get(depth) != NONE) return;
        snapshots.set(depth, createSnapshot());
        tx.journals.add(this);
    }

    @SuppressWarnings("unchecked")
    void end(Transaction tx, boolean commit) {
        int depth = tx.depth();
        T snapshot = (T) snapshots.set(depth, NONE);
        if (!commit) revertToSnapshot(snapshot);
        else if (tx.parent == null) onRootCommit(snapshot);
        else if (snapshots.get(depth - 1) == NONE) {
            snapshots.set(depth - 1, snapshot);
            tx.parent.journals.add(this);
        }
    }
}
