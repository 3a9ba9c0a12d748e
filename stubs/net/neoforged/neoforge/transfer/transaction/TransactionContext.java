// Stand-in: the transaction a transfer runs in; handlers record their snapshots in it through a SnapshotJournal.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}
