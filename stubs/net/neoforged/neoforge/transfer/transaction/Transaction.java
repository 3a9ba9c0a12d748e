// Stand-in: an open transaction: closed without a commit it reverts what its journals recorded; a nested one commits into its outer one.
package net.neoforged.neoforge.transfer.transaction;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;

public final class Transaction implements TransactionContext, AutoCloseable {
    @Nullable
    private final Transaction outer;
    /** Each journal changed in this transaction, with its state from before the change. */
    final Map<SnapshotJournal<?>, Object> snapshots = new LinkedHashMap<>();

    private Transaction(@Nullable Transaction outer) {
        this.outer = outer;
    }

    /** A transaction nested in the outer one, or an outermost one when outer is null. */
    public static Transaction open(@Nullable TransactionContext outer) {
        return new Transaction((Transaction) outer);
    }

    /** Keeps the changes: into the outer transaction, or for good (the journals' root commit) when outermost. */
    public void commit() {
        if (outer != null) snapshots.forEach(outer.snapshots::putIfAbsent);
        else snapshots.forEach(SnapshotJournal::rootCommit);
        snapshots.clear();
    }

    /** Without a commit, every journal goes back to its state from before this transaction. */
    @Override
    public void close() {
        snapshots.forEach(SnapshotJournal::revert);
    }
}
