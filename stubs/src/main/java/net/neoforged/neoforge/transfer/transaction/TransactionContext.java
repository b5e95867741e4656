// Stand-in for NeoForge's transaction context (an open transaction that journals may join).
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    int depth();
}
