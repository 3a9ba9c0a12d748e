// Stand-in: how a climate sampler caches its lookups; one uncached form.
package net.minecraft.world.level.levelgen.densityfunction;

public final class SamplerContext {
    public static final SamplerContext EMPTY_UNCACHED = new SamplerContext();

    private SamplerContext() {
    }
}
