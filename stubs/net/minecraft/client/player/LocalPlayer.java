// Stand-in: the client's own player, reaching the server through its in-process connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level, connection.serverPlayer().getGameProfile());
        this.connection = connection;
    }

    /** The game mode is the server player's. */
    @Override
    public boolean isCreative() {
        return connection.serverPlayer().isCreative();
    }

    /** Closes the open menu here and, when it is the server's open menu, there too. */
    @Override
    public void closeContainer() {
        ServerPlayer server = connection.serverPlayer();
        if (containerMenu != inventoryMenu && server.containerMenu == containerMenu) server.closeContainer();
        containerMenu = inventoryMenu;
    }

    /** Asks the server to bring this player back, as the death screen's respawn button does. */
    public void respawn() {
        ServerPlayer server = connection.serverPlayer();
        server.getServer().getPlayerList().respawn(server);
    }
}
