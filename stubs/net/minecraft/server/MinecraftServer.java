// Stand-in: a server holding its levels by dimension, its players, advancements and commands.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    /**
     * Tasks run at once on the calling thread here, where Minecraft's server queues them for its
     * own thread.
     */
    public final Executor executor = Runnable::run;
    public final Path storageSource;
    private final WorldData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private List<ServerLevel> levelList = List.of();
    private int tickCount;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private ServerAdvancementManager advancements;
    private StructureTemplateManager structureTemplates;
    private final ReloadableServerRegistries.Holder reloadable = new ReloadableServerRegistries.Holder();

    public MinecraftServer(WorldData worldData, Path storageSource) {
        this.worldData = worldData;
        this.storageSource = storageSource;
    }

    /** One server tick: every level ticks in turn, between its tick events. */
    public void tickServer() {
        // Only the levels tick here, where Minecraft's server tick also handles connections, the
        // player list and autosaves.
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.SHARED;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levelList;
    }

    public Map<ResourceKey<Level>, ServerLevel> forgeGetWorldMap() {
        return levels;
    }

    public void markWorldsDirty() {
        levelList = new ArrayList<>(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        // Feedback goes to standard output and the source sits at the origin, where Minecraft
        // places it at the overworld spawn.
        return new CommandSourceStack(this, overworld(), Vec3.ZERO, null, 4, c -> System.out.println(c.getString()));
    }

    public synchronized ServerAdvancementManager getAdvancements() {
        if (advancements == null) advancements = new ServerAdvancementManager();
        return advancements;
    }

    public synchronized StructureTemplateManager getStructureTemplateManager() {
        if (structureTemplates == null) structureTemplates = new StructureTemplateManager();
        return structureTemplates;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadable;
    }
}
