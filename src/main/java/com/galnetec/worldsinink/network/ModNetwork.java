/*
 * Defines the mod's custom network payloads and registers their codecs and handlers. Three
 * payloads go from client to server and act on the player's open menu. Two go from server to
 * client and hand an age's data or time to the client-side age store, keyed by dimension. None of
 * them can be sent or received until register has been run for the payload registration event.
 */
package com.galnetec.worldsinink.network;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.blockentity.BookBinderBlockEntity;
import com.galnetec.worldsinink.blockentity.WritingDeskBlockEntity;
import com.galnetec.worldsinink.menu.BookBinderMenu;
import com.galnetec.worldsinink.menu.PageCollectionMenu;
import com.galnetec.worldsinink.menu.WritingDeskMenu;
import com.galnetec.worldsinink.symbol.SymbolManager;
import com.galnetec.worldsinink.world.ClientAges;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetwork {
    private ModNetwork() {
    }

    /**
     * Client-to-server request to set the title in an open book binder menu; the codec caps the
     * string at the binder's maximum title length, so a longer title fails to decode.
     */
    public record SetBinderTitle(int containerId, String title) implements CustomPacketPayload {
        public static final Type<SetBinderTitle> TYPE = new Type<>(WorldsInInk.id("set_binder_title"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetBinderTitle> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SetBinderTitle::containerId,
                ByteBufCodecs.stringUtf8(BookBinderBlockEntity.MAX_TITLE_LENGTH), SetBinderTitle::title,
                SetBinderTitle::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void handle(SetBinderTitle payload, IPayloadContext context) {
            // The menu type check and the container id check together make a packet for a closed
            // or replaced menu do nothing.
            if (context.player().containerMenu instanceof BookBinderMenu menu
                    && menu.containerId == payload.containerId()) {
                menu.setTitle(payload.title());
            }
        }
    }

    /**
     * Client-to-server request to set the target name in an open writing desk menu, capped on
     * decode at the desk's maximum name length.
     */
    public record SetDeskTargetName(int containerId, String name) implements CustomPacketPayload {
        public static final Type<SetDeskTargetName> TYPE = new Type<>(WorldsInInk.id("set_desk_target_name"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetDeskTargetName> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SetDeskTargetName::containerId,
                ByteBufCodecs.stringUtf8(WritingDeskBlockEntity.MAX_NAME_LENGTH), SetDeskTargetName::name,
                SetDeskTargetName::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void handle(SetDeskTargetName payload, IPayloadContext context) {
            // As with the binder, nothing happens unless the player still has this exact desk menu
            // open.
            if (context.player().containerMenu instanceof WritingDeskMenu menu
                    && menu.containerId == payload.containerId()) {
                menu.setTargetName(payload.name());
            }
        }
    }

    /** Lets a creative player take or copy a reference symbol page in the open menu. */
    public record SurfaceReference(int containerId, Identifier symbol, boolean copy) implements CustomPacketPayload {
        public static final Type<SurfaceReference> TYPE = new Type<>(WorldsInInk.id("surface_reference"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SurfaceReference> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SurfaceReference::containerId,
                Identifier.STREAM_CODEC, SurfaceReference::symbol,
                ByteBufCodecs.BOOL, SurfaceReference::copy,
                SurfaceReference::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void handle(SurfaceReference payload, IPayloadContext context) {
            Player player = context.player();
            // Players without infinite materials, and symbols with no binding, are refused before
            // the menu is looked at.
            if (!player.hasInfiniteMaterials() || !SymbolManager.hasBinding(payload.symbol())) {
                return;
            }
            if (player.containerMenu.containerId != payload.containerId()) {
                return;
            }
            // Outside a writing desk, only a page collection menu can act, and only to take a
            // page. For example, copy=true in a collection changes nothing but still resyncs the
            // menu.
            if (!(player.containerMenu instanceof WritingDeskMenu menu)) {
                if (player.containerMenu instanceof PageCollectionMenu collection && !payload.copy()) {
                    collection.takeReferencePage(player, payload.symbol());
                }
                // broadcastChanges sends any altered slots back to the client straight away, so
                // its view matches the server.
                player.containerMenu.broadcastChanges();
                return;
            }
            // In a writing desk, copy writes the symbol through the menu, while a take pulls a
            // reference page out.
            if (payload.copy()) {
                menu.writeSymbol(player, payload.symbol());
            } else {
                menu.takeReferencePage(player, payload.symbol());
            }
            player.containerMenu.broadcastChanges();
        }
    }

    /**
     * Server-to-client snapshot of one age's full data as a compound tag, handed to the client age
     * store for that dimension.
     */
    public record AgeSync(ResourceKey<Level> dimension, CompoundTag data) implements CustomPacketPayload {
        public static final Type<AgeSync> TYPE = new Type<>(WorldsInInk.id("age_sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, AgeSync> STREAM_CODEC = StreamCodec.composite(
                ResourceKey.streamCodec(Registries.DIMENSION), AgeSync::dimension,
                ByteBufCodecs.COMPOUND_TAG, AgeSync::data,
                AgeSync::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void handle(AgeSync payload, IPayloadContext context) {
            ClientAges.accept(payload.dimension(), payload.data());
        }
    }

    /**
     * Updates an age's time on the client. Carries only the time and whether it runs,
     * not the age's data.
     */
    public record AgeTimeSync(ResourceKey<Level> dimension, long time, boolean advancing)
            implements CustomPacketPayload {
        public static final Type<AgeTimeSync> TYPE = new Type<>(WorldsInInk.id("age_time"));
        /**
         * Time is sent as a variable-length long, so small values take fewer bytes; negative
         * values take the full width.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AgeTimeSync> STREAM_CODEC = StreamCodec.composite(
                ResourceKey.streamCodec(Registries.DIMENSION), AgeTimeSync::dimension,
                ByteBufCodecs.VAR_LONG, AgeTimeSync::time,
                ByteBufCodecs.BOOL, AgeTimeSync::advancing,
                AgeTimeSync::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void handle(AgeTimeSync payload, IPayloadContext context) {
            ClientAges.setTime(payload.dimension(), payload.time(), payload.advancing());
        }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string marks this payload set, so changing it makes peers registered under
        // another version incompatible.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(SetBinderTitle.TYPE, SetBinderTitle.STREAM_CODEC, SetBinderTitle::handle);
        registrar.playToServer(SetDeskTargetName.TYPE, SetDeskTargetName.STREAM_CODEC, SetDeskTargetName::handle);
        registrar.playToServer(SurfaceReference.TYPE, SurfaceReference.STREAM_CODEC, SurfaceReference::handle);
        // Direction matters: these two are accepted only from the server, and the first three only
        // from the client.
        registrar.playToClient(AgeSync.TYPE, AgeSync.STREAM_CODEC, AgeSync::handle);
        registrar.playToClient(AgeTimeSync.TYPE, AgeTimeSync.STREAM_CODEC, AgeTimeSync::handle);
    }
}
