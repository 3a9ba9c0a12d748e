// Stand-in: the players on a server, and their respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void broadcastAll(Packet<?> packet, ResourceKey<Level> dimension) {
        for (ServerPlayer player : players)
            if (player.level().dimension().equals(dimension)) player.connection.send(packet);
    }

    /**
     * Brings a dead player back alive on top of its bed, in the bed's level, or else at the overworld spawn, and
     * posts the respawn event.
     */
    public void respawn(ServerPlayer player) {
        if (!player.isDeadOrDying()) return;
        ServerLevel level = player.getRespawnPosition() == null ? null : player.getServer().getLevel(player.getRespawnDimension());
        Vec3 at;
        if (level != null) {
            at = Vec3.atBottomCenterOf(player.getRespawnPosition().above());
        } else {
            level = player.getServer().overworld();
            at = Vec3.atBottomCenterOf(level.getRespawnData().pos());
        }
        player.setHealth(player.getMaxHealth());
        player.teleportTo(level, at.x, at.y, at.z, Set.of(), player.getYRot(), player.getXRot(), true);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }
}
