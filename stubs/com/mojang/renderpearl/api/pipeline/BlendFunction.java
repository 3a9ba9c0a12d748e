// Stand-in: how a draw blends with what is already drawn.
package com.mojang.renderpearl.api.pipeline;

public enum BlendFunction { TRANSLUCENT }
