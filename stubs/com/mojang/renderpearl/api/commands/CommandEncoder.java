// Stand-in: opens render passes on the device.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

public class CommandEncoder {
    private final GpuDevice device;

    public CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Integer> clearColor,
            GpuTextureView depth, OptionalDouble clearDepth) {
        RenderPass pass = new RenderPass();
        device.lastRenderPass = pass;
        return pass;
    }
}
