// Stand-in: something closable without a checked exception.
package com.mojang.renderpearl.util;

public interface UncheckedAutoCloseable extends AutoCloseable {
    @Override
    void close();
}
