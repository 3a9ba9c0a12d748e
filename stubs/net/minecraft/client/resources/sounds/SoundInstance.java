// Stand-in: a sound the client plays (nothing is heard here).
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    enum Attenuation { NONE }
}
