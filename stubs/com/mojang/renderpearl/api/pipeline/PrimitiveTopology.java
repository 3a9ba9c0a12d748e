// Stand-in: how vertices join into shapes.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology { QUADS, TRIANGLE_FAN }
