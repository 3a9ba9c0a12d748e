// Stand-in: the client's in-process connection, speaking for one player on the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The server-side player this connection reaches. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public RegistryAccess registryAccess() {
        return serverPlayer.level().registryAccess();
    }

    /** The server moved a player to another level: the client joined as that player follows it there, before what the server sends next. */
    public static void respawn(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.connection.serverPlayer == player) mc.follow(player.level(), mc.player.connection);
    }

    /** The server opened a menu for a player: the client joined as that player opens the screen registered for its type. */
    public static void openScreen(Player player, AbstractContainerMenu menu, Component title) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.player.connection.serverPlayer != player) return;
        Screen screen = MenuScreens.create(menu, player.getInventory(), title);
        if (screen == null) return;
        mc.setScreen(screen);
        mc.player.containerMenu = menu;
    }
}
