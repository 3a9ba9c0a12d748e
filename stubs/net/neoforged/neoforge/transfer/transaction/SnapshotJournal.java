// Stand-in: a participant in transactions that keeps a snapshot of its state before its first change in each one.
package net.neoforged.neoforge.transfer.transaction;

public abstract class SnapshotJournal<T> {
    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the outermost transaction commits, with the state from before it. */
    protected void onRootCommit(T originalState) {
    }

    /** Called before each change: the first one in a transaction takes a snapshot. */
    public void updateSnapshots(TransactionContext transaction) {
        ((Transaction) transaction).snapshots.computeIfAbsent(this, j -> createSnapshot());
    }

    @SuppressWarnings("unchecked")
    static void revert(SnapshotJournal<?> journal, Object snapshot) {
        ((SnapshotJournal<Object>) journal).revertToSnapshot(snapshot);
    }

    @SuppressWarnings("unchecked")
    static void rootCommit(SnapshotJournal<?> journal, Object snapshot) {
        ((SnapshotJournal<Object>) journal).onRootCommit(snapshot);
    }
}
