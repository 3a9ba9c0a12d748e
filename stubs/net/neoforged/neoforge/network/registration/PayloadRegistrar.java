// Stand-in: payload codecs and handlers per direction; delivers in-process through the stream codec.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_CLIENT = new HashMap<>();

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, Player player) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(player.level().registryAccess());
            codec.encode(buf, (T) payload);
            handler.handle(codec.decode(buf), () -> player);
        }
    }

    /**
     * The version is ignored here; NeoForge checks it against the other side when connecting.
     */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type, new Entry<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Entry<>(codec, handler));
        return this;
    }

    /** Runs the handler registered for the payload's type in that direction; player is the sender or receiver. */
    public static void deliver(CustomPacketPayload payload, boolean toServer, Player player) {
        Entry<?> entry = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
        if (entry == null) throw new IllegalStateException("No handler registered for payload " + payload.type());
        entry.deliver(payload, player);
    }
}
