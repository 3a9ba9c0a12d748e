// Stand-in: keeps the playing sounds and ticks the tickable ones until they stop; nothing is heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        playing.add(sound);
    }

    public void tick() {
        // Plain sounds are done once played; tickable ones run until they stop.
        playing.removeIf(sound -> !(sound instanceof AbstractTickableSoundInstance t) || t.isStopped() || tickOnce(t));
    }

    private static boolean tickOnce(AbstractTickableSoundInstance sound) {
        sound.tick();
        return sound.isStopped();
    }
}
