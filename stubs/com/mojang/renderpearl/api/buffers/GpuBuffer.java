// Stand-in: a buffer of a given size; closing it does nothing.
package com.mojang.renderpearl.api.buffers;

import com.mojang.renderpearl.util.UncheckedAutoCloseable;

public class GpuBuffer implements UncheckedAutoCloseable {
    private final long size;

    public GpuBuffer(long size) {
        this.size = size;
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, size);
    }

    @Override
    public void close() {
    }
}
