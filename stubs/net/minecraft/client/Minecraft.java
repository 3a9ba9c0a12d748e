// Stand-in: the client: its settings, font, sounds, screen, and the level and player it joined in-process.
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.loading.StandInMixins;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** The GUI size screens are laid out for. */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    @Nullable
    private ServerLevel followed;

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    /** The camera follows the player. */
    @Nullable
    public Entity getCameraEntity() {
        return player;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    /** Closes the current screen and opens the given one, laid out for the GUI size. */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null) old.removed();
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Joins the in-process server as the given server player. */
    public void connect(ServerPlayer serverPlayer) {
        ClientPacketListener connection = new ClientPacketListener(serverPlayer);
        follow(serverPlayer.level(), connection);
        gameMode = new MultiPlayerGameMode(connection);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    public void disconnect() {
        if (player == null) return;
        setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        level = null;
        player = null;
        gameMode = null;
        followed = null;
    }

    /** Joins the server level the connection's player is in (as the login and respawn packets do), with a new client level. */
    public void follow(ServerLevel serverLevel, ClientPacketListener connection) {
        followed = serverLevel;
        level = StandInMixins.create(ClientLevel.class, serverLevel);
        player = new LocalPlayer(level, connection);
        player.setPos(connection.serverPlayer().position());
    }

    /**
     * One client tick: follows the server player's level, position and open menu, opens the death screen when that
     * player is dead, then ticks the screen and sounds.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) {
            ServerPlayer server = player.connection.serverPlayer();
            if (server.level() != followed) follow(server.level(), player.connection);
            player.setPos(server.position());
            if (screen instanceof AbstractContainerScreen<?> open && open.getMenu() != server.containerMenu) setScreen(null);
            if (server.isDeadOrDying() && !(screen instanceof DeathScreen)) setScreen(new DeathScreen());
        }
        if (screen != null) screen.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
