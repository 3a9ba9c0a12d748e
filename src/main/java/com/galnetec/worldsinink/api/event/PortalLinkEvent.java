/*
 * Bundles the level, entity and link info of a portal entry into a bus event; it is not
 * cancellable, and its fields are fixed once constructed.
 */
package com.galnetec.worldsinink.api.event;

import com.galnetec.worldsinink.linking.LinkInfo;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * Fired when a player enters a portal.
 */
@SuppressWarnings({ "checkstyle:VisibilityModifier", "Deprecation" })
public class PortalLinkEvent extends Event {
    public final Level level;
    public final Entity entity;
    // Same LinkInfo type that LinkEvent carries, so handlers can share code.
    public final LinkInfo info;

    public PortalLinkEvent(Level level, Entity entity, LinkInfo info) {
        this.level = level;
        this.entity = entity;
        this.info = info;
    }
}
