// Stand-in: the memory a buffer builder writes its vertices into.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferBuilder implements AutoCloseable {
    ByteBuffer buffer;

    public ByteBufferBuilder(int capacity) {
        buffer = ByteBuffer.allocate(Math.max(capacity, 16)).order(ByteOrder.nativeOrder());
    }

    void putFloat(float value) {
        if (buffer.remaining() < 4) {
            ByteBuffer grown = ByteBuffer.allocate(buffer.capacity() * 2).order(ByteOrder.nativeOrder());
            buffer.flip();
            grown.put(buffer);
            buffer = grown;
        }
        buffer.putFloat(value);
    }

    /**
     * Frees nothing here, while Minecraft's frees its native memory.
     */
    @Override
    public void close() {
    }
}
