// Stand-in: a player's server connection; keeps the packets sent to it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ServerGamePacketListenerImpl {
    private final List<Packet<?>> sent = new ArrayList<>();

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        // Always true; NeoForge checks the channels the client agreed to.
        return true;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    public List<Packet<?>> sent() {
        return sent;
    }
}
