// Stand-in: the transaction a transfer runs in; the handlers here apply changes at once.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}
