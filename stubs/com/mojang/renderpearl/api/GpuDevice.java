// Stand-in: creates buffers and command encoders; keeps the last render pass opened, for reading back.
package com.mojang.renderpearl.api;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;
import java.nio.ByteBuffer;
import java.util.function.Supplier;
import javax.annotation.Nullable;

public class GpuDevice {
    @Nullable
    public RenderPass lastRenderPass;

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        return new GpuBuffer(data.remaining());
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }
}
