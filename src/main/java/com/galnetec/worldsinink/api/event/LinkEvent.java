package com.galnetec.worldsinink.api.event;

import com.galnetec.worldsinink.linking.LinkInfo;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Base for the link lifecycle events. The shared fields are final, so listeners cannot swap the
 * origin, entity or info.
 */
@SuppressWarnings({"checkstyle:VisibilityModifier", "Deprecation"})
public abstract class LinkEvent extends Event {

    public final Level origin;
    public final Entity entity;
    public final LinkInfo info;

    protected LinkEvent(Level origin, Entity entity, LinkInfo info) {
        this.origin = origin;
        this.entity = entity;
        this.info = info;
    }

    /**
     * Fired when the trigger is first processed, canceling it will make it not work.
     */
    public static class Allow extends LinkEvent implements ICancellableEvent {
        /**
         * This is the only cancellable link event; cancelling it stops the link before Start.
         */
        public Allow(Level origin, Entity entity, LinkInfo info) {
            super(origin, entity, info);
        }

    }

    /**
     * Fired just before we transport the entity to the destination, allows final modifications to the destination,
     * most notably allows you to change the coordinates of the entity so that it's actually in the correct location.
     */
    public static class Alter extends LinkEvent {
        public final Level destination;
        /**
         * Starts null. A listener may set it to override where the entity is placed in the
         * destination.
         */
        @Nullable
        public BlockPos spawn;
        /**
         * Boxed so that null can mean that no listener set a yaw.
         */
        @Nullable
        public Float rotationYaw;

        /**
         * The destination is fixed at this point; only the spawn position and yaw are open to
         * listeners.
         */
        public Alter(Level origin, Level destination, Entity entity, LinkInfo info) {
            super(origin, entity, info);
            this.destination = destination;
        }

    }

    /**
     * Fired just when we start the link process.
     */
    public static class Start extends LinkEvent {
        public Start(Level origin, Entity entity, LinkInfo info) {
            super(origin, entity, info);
        }

    }

    /**
     * Fired when the link fails
     */
    public static class Failed extends LinkEvent {
        public Failed(Level origin, Entity entity, LinkInfo info) {
            super(origin, entity, info);
        }

    }

    /**
     * Fired when the entity has arrived at the destination successfully.
     */
    public static class End extends LinkEvent {
        /**
         * The level the entity arrived in; origin is the level it left.
         */
        public final Level destination;

        public End(Level origin, Level destination, Entity entity, LinkInfo info) {
            super(origin, entity, info);
            this.destination = destination;
        }
    }

}
