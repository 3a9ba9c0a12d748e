/*
 * Plays the meteor roar as a client sound that tracks one meteor entity: play hands a new instance
 * to the sound manager, which then calls tick on it, and tick copies the meteor's position onto
 * the sound until the entity is removed.
 */
package com.galnetec.worldsinink.client;

import com.galnetec.worldsinink.entity.MeteorEntity;
import com.galnetec.worldsinink.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

/** Follows a meteor with a looping tickable sound. */
public class MeteorSound extends AbstractTickableSoundInstance {
    private final MeteorEntity meteor;

    private MeteorSound(MeteorEntity meteor) {
        super(ModSounds.METEOR_ROAR.get(), SoundSource.HOSTILE, SoundInstance.createUnseededRandom());
        this.meteor = meteor;
        this.attenuation = Attenuation.NONE; // audible from every range
        this.looping = true;
        this.delay = 0;
        this.volume = 2.0f;
        this.x = meteor.getX();
        this.y = meteor.getY();
        this.z = meteor.getZ();
    }

    public static void play(MeteorEntity meteor) {
        Minecraft.getInstance().getSoundManager().play(new MeteorSound(meteor));
    }

    @Override
    public void tick() {
        // Once the meteor is removed, stop ends the looping sound and the position is no longer
        // copied.
        if (meteor.isRemoved()) {
            stop();
            return;
        }
        this.x = meteor.getX();
        this.y = meteor.getY();
        this.z = meteor.getZ();
    }
}
