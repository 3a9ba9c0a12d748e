// Stand-in: a particle to spawn; particles are not drawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
