package com.galnetec.worldsinink.linking;

import com.galnetec.worldsinink.api.event.LinkEvent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Posts the link lifecycle events on NeoForge.EVENT_BUS, where LinkListenerBasic, LinkPermissions
 * and LinkListenerEffects pick them up.
 */
public final class LinkListenerManager
{
    private LinkListenerManager()
    {
    }

    /**
     * True unless some listener cancels the Allow event.
     */
    public static boolean isLinkPermitted(Level origin, Entity entity, LinkInfo info)
    {
        return !NeoForge.EVENT_BUS.post(new LinkEvent.Allow(origin, entity, info)).isCanceled();
    }

    public static void onLinkStart(Level origin, Entity entity, LinkInfo info)
    {
        NeoForge.EVENT_BUS.post(new LinkEvent.Start(origin, entity, info));
    }

    public static void onLinkFailed(Level origin, Entity entity, LinkInfo info)
    {
        NeoForge.EVENT_BUS.post(new LinkEvent.Failed(origin, entity, info));
    }

    public static void onLinkEnd(Level origin, Level destination, Entity entity, LinkInfo info)
    {
        NeoForge.EVENT_BUS.post(new LinkEvent.End(origin, destination, entity, info));
    }
}
