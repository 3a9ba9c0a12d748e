// Stand-in: the sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, HOSTILE, PLAYERS, WEATHER
}
