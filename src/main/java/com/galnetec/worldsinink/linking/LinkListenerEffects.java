package com.galnetec.worldsinink.linking;

import com.galnetec.worldsinink.api.event.LinkEvent;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;

/**
 * The effects a link carries with it. The "Sound" property holds a sound event id, played where
 * the entity leaves and again where it arrives.
 */
public class LinkListenerEffects
{
    @SubscribeEvent
    public void onLinkStart(LinkEvent.Start event)
    {
        playLinkSound(event.origin, event.entity, event.info);
    }

    @SubscribeEvent
    public void onLinkEnd(LinkEvent.End event)
    {
        // End fires after the teleport, so the entity already stands at its arrival point.
        playLinkSound(event.destination, event.entity, event.info);
    }

    private static void playLinkSound(Level level, Entity entity, LinkInfo info)
    {
        // Sounds are played by the server, which sends them to nearby clients.
        if (level.isClientSide()) return;
        SoundEvent sound = getSound(info);
        if (sound != null)
        {
            // A null player lets everyone in range hear it, the linking player included.
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    /**
     * Null when the link has no "Sound" property or its value is not a valid id.
     */
    @Nullable
    private static SoundEvent getSound(LinkInfo info)
    {
        String value = info.getProperty("Sound");
        Identifier id = value == null ? null : Identifier.tryParse(value);
        return id == null ? null : SoundEvent.createVariableRangeEvent(id);
    }
}
