// Stand-in: indexed slots of resources that can be read, inserted into and extracted from.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    long getCapacityAsLong(int index, T resource);

    boolean isValid(int index, T resource);

    /** Returns how much was inserted. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Returns how much was extracted. */
    int extract(int index, T resource, int amount, TransactionContext transaction);
}
