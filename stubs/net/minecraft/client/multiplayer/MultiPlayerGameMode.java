// Stand-in: the client's actions on open menus, applied at once to the server player's menu.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** A menu button press: the server menu's clickMenuButton, when that menu is still open. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = connection.serverPlayer();
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId || !menu.stillValid(player)) return;
        menu.clickMenuButton(player, buttonId);
        menu.broadcastChanges();
    }

    /** A slot click on the server menu, when that menu is still open. */
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        ServerPlayer server = connection.serverPlayer();
        AbstractContainerMenu menu = server.containerMenu;
        if (menu.containerId != containerId || !menu.stillValid(server)) return;
        menu.clicked(slotId, button, input, server);
        menu.broadcastChanges();
    }
}
