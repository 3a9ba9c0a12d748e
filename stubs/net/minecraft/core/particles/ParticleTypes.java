// Stand-in: the vanilla particle types the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType BUBBLE = new SimpleParticleType("bubble");
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
}
