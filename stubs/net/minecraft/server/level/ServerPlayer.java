// Stand-in: a player on the server, with its connection, advancements, game mode, sleep and respawn point.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private GameType gameType = GameType.SURVIVAL;
    private boolean sleeping;
    private int sleepCounter;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    @Nullable
    private BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** Moves as any entity does; arriving in another level moves the client joined as this player there, then posts the dimension-change event. */
    @Override
    public net.minecraft.world.entity.Entity teleport(net.minecraft.world.level.portal.TeleportTransition transition) {
        ServerLevel from = level();
        net.minecraft.world.entity.Entity moved = super.teleport(transition);
        if (moved != null && level() != from) {
            net.minecraft.client.multiplayer.ClientPacketListener.respawn(this);
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this));
        }
        return moved;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public boolean setGameMode(GameType gameMode) {
        boolean changed = this.gameType != gameMode;
        this.gameType = gameMode;
        return changed;
    }

    @Override
    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    /** Lies down on top of the bed at pos, which becomes the respawn point. */
    public void startSleepInBed(BlockPos pos) {
        respawnDimension = level().dimension();
        respawnPosition = pos.immutable();
        snapTo(Vec3.atBottomCenterOf(pos.above()));
        sleeping = true;
        sleepCounter = 0;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    /** Asleep for 100 ticks. */
    public boolean isSleepingLongEnough() {
        return isSleeping() && sleepCounter >= 100;
    }

    public void stopSleepInBed() {
        sleeping = false;
        sleepCounter = 0;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    /** The bed last slept in, or null. */
    @Nullable
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    /** Counts the ticks asleep, up to 100. */
    @Override
    public void tick() {
        super.tick();
        if (isSleeping() && sleepCounter < 100) sleepCounter++;
    }
}
