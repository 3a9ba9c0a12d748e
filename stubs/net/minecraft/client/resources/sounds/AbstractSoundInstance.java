// Stand-in: a sound with the place, volume and looping a mod sets (nothing is heard here).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected float volume = 1.0F;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;
    protected Attenuation attenuation;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
    }
}
