// Stand-in: the host's start: loads the mods (both sides), fires registration and setup, starts a server on a world folder,
// joins a client to it, runs the console, and saves the world at the stop.
package net.neoforged.fml.loading;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.JavaOps;
import com.mojang.serialization.MapCodec;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ClasspathResources;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.util.JsonText;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class StandInLoader {
    private static final Dist DIST = Dist.CLIENT;
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static final RegisterGameTestsEvent GAME_TESTS = new RegisterGameTestsEvent();
    private static final Map<Class<?>, Event> CLIENT_EVENTS = new LinkedHashMap<>();
    private static boolean loaded;

    static {
        // The bus logs through log4j's API; its plain logger stands in for a logging backend.
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    /**
     * Starts the server on the world saved in the folder given first (else {@code world/}), joins the client to it as a
     * local player, then runs standard input as the console (20 ticks a second) until EOF, and saves the world.
     */
    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = boot(Path.of(args.length > 0 ? args[0] : "world"), Path.of("config"));
        connectClient(join(server, "Player"));
        LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
        String eof = new String("EOF");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            input.add(eof);
        }, "Server console");
        reader.setDaemon(true);
        reader.start();
        for (boolean running = true; running; ) {
            for (String line; running && (line = input.poll()) != null; ) {
                if (line == eof) running = false;
                else if (!line.isBlank()) runCommand(server, line).forEach(System.out::println);
            }
            if (running) {
                server.tickServer();
                Minecraft.getInstance().tick();
                // Each pass sleeps a flat 50 ms after ticking both sides, so slow ticks drop the
                // rate below 20 a second; the game's server paces its ticks against the clock
                // instead.
                Thread.sleep(50);
            }
        }
        stop(server);
    }

    /** Starts a new, empty world in a fresh folder; the configs are not read. */
    public static MinecraftServer boot() {
        try {
            return boot(Files.createTempDirectory("world"), null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the world saved in the folder; the configs are not read. */
    public static MinecraftServer boot(Path world) {
        return boot(world, null);
    }

    /**
     * Loads the mods once per process, reads each registered config from its file in the config folder when one is
     * given, then starts a server with an overworld on the world saved in the folder, as the console's start does.
     */
    public static synchronized MinecraftServer boot(Path world, @Nullable Path configFolder) {
        if (!loaded) {
            loadMods();
            loaded = true;
        }
        if (configFolder != null) CONTAINERS.values().forEach(c -> c.getConfigs().forEach(config -> config.load(configFolder)));
        MinecraftServer current = ServerLifecycleHooks.getCurrentServer();
        if (current != null) stop(current);
        return startServer(world);
    }

    /** Saves the world (every level, then every player with its dimension), and stops the server. */
    public static void stop(MinecraftServer server) {
        server.getAllLevels().forEach(ServerLevel::save);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            CompoundTag tag = new CompoundTag();
            tag.putString("Dimension", player.level().dimension().identifier().toString());
            player.saveWithoutId(new ValueOutput(tag));
            NbtIo.write(tag, playerFile(server, player.getUUID()));
        }
        Minecraft.getInstance().disconnect();
        ServerLifecycleHooks.handleServerStopped(server);
    }

    /** A player joins as the start joins one: in the level and at the place it was saved, else at the overworld's spawn. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        // The UUID is hashed from the bare name bytes, unlike the game's offline-player UUID,
        // which hashes the name with an "OfflinePlayer:" prefix, so player files saved under one
        // scheme are not found under the other.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        CompoundTag saved = NbtIo.read(playerFile(server, profile.id()));
        ServerLevel level = saved == null ? null
                : server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(saved.getStringOr("Dimension", "overworld"))));
        if (level == null) level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.snapTo(Vec3.atBottomCenterOf(level.getRespawnData().pos()));
        if (saved != null) player.load(new ValueInput(saved));
        level.addFreshEntity(player);
        return player;
    }

    private static Path playerFile(MinecraftServer server, UUID id) {
        return server.storageSource.resolve("players").resolve(id + ".dat");
    }

    /** The client joins the in-process server as the given player (in a level already): the client connects as it, and it logs in. */
    public static LocalPlayer connectClient(ServerPlayer player) {
        List<ServerPlayer> online = player.level().getServer().getPlayerList().getPlayers();
        if (!online.contains(player)) online.add(player);
        Minecraft.getInstance().connect(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return Minecraft.getInstance().player;
    }

    /** A client registration event as the mods filled it at load (renderers, colour handlers, sky effects, models). */
    public static <E extends Event> E clientEvent(Class<E> type) {
        return type.cast(CLIENT_EVENTS.get(type));
    }

    /** The game tests the mods registered at load, by id. */
    public static Map<Identifier, net.minecraft.gametest.framework.FunctionGameTestInstance> gameTests() {
        return GAME_TESTS.getTests();
    }

    /** The mod's container (its bus and its registered configs). */
    public static ModContainer getContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    /** Runs one line as the server console (permission level 4); returns the lines it printed. */
    public static List<String> runCommand(MinecraftServer server, String command) {
        List<String> lines = new ArrayList<>();
        CommandSourceStack console = new CommandSourceStack(server, server.overworld(), Vec3.atBottomCenterOf(server.overworld().getRespawnData().pos()),
                null, 4, c -> lines.addAll(List.of(c.getString().split("\n"))));
        String line = command.strip();
        try {
            server.getCommands().getDispatcher().execute(line.startsWith("/") ? line.substring(1) : line, console);
        } catch (CommandSyntaxException e) {
            lines.add(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            lines.add("An unexpected error occurred trying to execute that command: " + e);
        }
        return lines;
    }

    private static void loadMods() {
        // Vanilla content exists before any mod registers.
        Blocks.AIR.getClass();
        Items.AIR.getClass();
        DataComponents.BLOCK_STATE.getClass();
        Biomes.bootstrap();
        BuiltinDimensionTypes.bootstrap();
        StandInMixins.apply(Thread.currentThread().getContextClassLoader(), DIST);

        List<Class<?>> classes = scanClasses();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null || !List.of(mod.dist()).contains(DIST)) continue;
            construct(c, container(mod.value()));
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !List.of(sub.value()).contains(DIST)) continue;
            // With no modid given, the subscriber goes to the bus of the first container created
            // here, while NeoForge takes the id from the mod file the class belongs to.
            subscribe(c, container(sub.modid().isEmpty() ? CONTAINERS.keySet().iterator().next() : sub.modid()).getEventBus());
        }

        for (ResourceKey<? extends Registry<?>> key : registryOrder())
            postModBus(new RegisterEvent(key, BuiltInRegistries.registry(castKey(key))));
        postModBus(new RegisterCapabilitiesEvent());
        postModBus(new EntityAttributeCreationEvent());
        postModBus(new RegisterPayloadHandlersEvent());
        postModBus(new FMLCommonSetupEvent());
        postModBus(GAME_TESTS);

        // The client's registration and setup.
        for (Event e : List.of(new RegisterMenuScreensEvent(), new EntityRenderersEvent.RegisterRenderers(), new RegisterColorHandlersEvent.Item(),
                new RegisterColorHandlersEvent.Block(), new RegisterDimensionSpecialEffectsEvent(), new ModelEvent.RegisterAdditional())) {
            postModBus(e);
            CLIENT_EVENTS.put(e.getClass(), e);
        }
        // Each additional model is baked blank.
        for (StandaloneModelKey<?> key : clientEvent(ModelEvent.RegisterAdditional.class).getModels())
            Minecraft.getInstance().getModelManager().putStandaloneModel(castModelKey(key), new BlockStateModelPart());
        postModBus(new FMLClientSetupEvent());
    }

    @SuppressWarnings("unchecked")
    private static StandaloneModelKey<BlockStateModelPart> castModelKey(StandaloneModelKey<?> key) {
        return (StandaloneModelKey<BlockStateModelPart>) key;
    }

    private static MinecraftServer startServer(Path folder) {
        ServerLevelData levelData = () -> "world";
        MinecraftServer server = new MinecraftServer(() -> levelData, folder);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        loadDimensionTypes();
        loadData();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        var type = BuiltInRegistries.registry(Registries.DIMENSION_TYPE).get(BuiltinDimensionTypes.OVERWORLD).orElseThrow();
        var preset = BuiltInRegistries.registry(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                .get(MultiNoiseBiomeSourceParameterLists.OVERWORLD).orElseThrow();
        LevelStem stem = new LevelStem(type, new FlatGenerator(MultiNoiseBiomeSource.createFromPreset(preset)));
        ServerLevel overworld = new ServerLevel(server, server.executor, server.storageSource, levelData, Level.OVERWORLD, stem,
                false, 0L, List.of(), true);
        server.forgeGetWorldMap().put(Level.OVERWORLD, overworld);
        server.markWorldsDirty();
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        ServerLifecycleHooks.handleServerStarted(server);
        return server;
    }

    /** The data packs' dimension types (data/<namespace>/dimension_type/<name>.json), as the server's start loads them. */
    private static void loadDimensionTypes() {
        Registry<DimensionType> types = BuiltInRegistries.registry(Registries.DIMENSION_TYPE);
        ClasspathResources.read("data", Pattern.compile("[^/]+/dimension_type/[^/]+\\.json")).forEach((path, json) -> {
            Identifier id = Identifier.fromNamespaceAndPath(path.substring(0, path.indexOf('/')),
                    path.substring(path.lastIndexOf('/') + 1, path.length() - 5));
            if (!types.containsKey(id)) types.register(id, DimensionType.DIRECT_CODEC.parse(JavaOps.INSTANCE, JsonText.parse(json)).getOrThrow());
        });
    }

    /** The data packs' loot tables, villager trades and trade sets, structures and structure sets, and tags. */
    private static void loadData() {
        load("loot_table", Registries.LOOT_TABLE, LootTable.DIRECT_CODEC);
        load("villager_trade", VillagerTrade.REGISTRY, VillagerTrade.CODEC);
        load("trade_set", Registries.TRADE_SET, TradeSet.CODEC);
        load("worldgen/structure", Registries.STRUCTURE, Structure.DIRECT_CODEC);
        load("worldgen/structure_set", Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC);
        // data/<namespace>/tags/<registry>/<tag>.json: {"values": [entry id, ...]}.
        List<ResourceKey<? extends Registry<?>>> keys = registryOrder();
        ClasspathResources.read("data", Pattern.compile("[^/]+/tags/.+\\.json")).forEach((path, json) -> {
            String rest = path.substring(path.indexOf("/tags/") + 6);
            ResourceKey<? extends Registry<?>> key = keys.stream().filter(k -> rest.startsWith(k.identifier().getPath() + "/"))
                    .max(java.util.Comparator.comparingInt(k -> k.identifier().getPath().length())).orElse(null);
            if (key == null) return;
            Identifier tag = Identifier.fromNamespaceAndPath(path.substring(0, path.indexOf('/')),
                    rest.substring(key.identifier().getPath().length() + 1, rest.length() - 5));
            Registry<Object> registry = BuiltInRegistries.registry(castKey(key));
            // Each value is read as a plain entry id; the game's tag files also take "#" tag
            // references, object entries and a replace flag, which this reading does not handle.
            for (Object value : (List<?>) ((Map<?, ?>) JsonText.parse(json)).get("values"))
                registry.tag(TagKey.create(registry.key(), tag)).add(Identifier.parse(String.valueOf(value)));
        });
        // The vanilla village house pools, as each start reads them afresh; their vanilla houses are not modelled.
        Registry<StructureTemplatePool> pools = BuiltInRegistries.registry(Registries.TEMPLATE_POOL);
        for (String type : List.of("plains", "desert", "savanna", "snowy", "taiga")) {
            StructureTemplatePool pool = pools.getValue(Identifier.withDefaultNamespace("village/" + type + "/houses"));
            if (pool == null) pools.register(Identifier.withDefaultNamespace("village/" + type + "/houses"), new StructureTemplatePool(List.of()));
            else pool.templates.clear();
        }
    }

    /** Reads data/<namespace>/<dir>/<path>.json into the registry as <namespace>:<path>, once per process. */
    private static <T> void load(String dir, ResourceKey<? extends Registry<T>> key, com.mojang.serialization.Codec<T> codec) {
        Registry<T> registry = BuiltInRegistries.registry(key);
        ClasspathResources.read("data", Pattern.compile("[^/]+/" + Pattern.quote(dir) + "/.+\\.json")).forEach((path, json) -> {
            Identifier id = Identifier.fromNamespaceAndPath(path.substring(0, path.indexOf('/')),
                    path.substring(path.indexOf('/') + dir.length() + 2, path.length() - 5));
            // Ids already registered are skipped, so data read at the first start stays for the
            // whole process, whereas the game builds these registries afresh from the packs when a
            // world loads.
            if (registry.containsKey(id)) return;
            var result = codec.parse(JavaOps.INSTANCE, JsonText.parse(json));
            registry.register(id, result.result().orElseThrow(() -> new IllegalStateException(path + ": " + result.error().orElse(""))));
        });
    }

    private static ModContainer container(String modId) {
        return CONTAINERS.computeIfAbsent(modId, id -> new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build()));
    }

    private static void construct(Class<?> modClass, ModContainer container) {
        try {
            // Takes the first declared constructor, makes it accessible even if it is not public,
            // and passes null for any parameter other than IEventBus, ModContainer or Dist;
            // NeoForge requires exactly one public constructor and refuses other parameter types.
            Constructor<?> ctor = modClass.getDeclaredConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> p = ctor.getParameterTypes()[i];
                args[i] = p == IEventBus.class ? container.getEventBus() : p == ModContainer.class ? container : p == Dist.class ? DIST : null;
            }
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod class " + modClass.getName(), e);
        }
    }

    /** Each static @SubscribeEvent method goes to the bus its event belongs to. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> c, IEventBus modBus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<Event> type = (Class<Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            Consumer<Event> call = e -> {
                try {
                    m.invoke(null, e);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Listener " + m + " failed", ex.getCause() != null ? ex.getCause() : ex);
                }
            };
            (IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS).addListener(s.priority(), s.receiveCanceled(), type, call);
        }
    }

    private static void postModBus(Event event) {
        for (ModContainer c : CONTAINERS.values()) c.getEventBus().post(event);
    }

    /** Blocks, fluids, data components, sounds and entity types before items; then every other registry. */
    private static List<ResourceKey<? extends Registry<?>>> registryOrder() {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(Registries.BLOCK, Registries.FLUID,
                Registries.DATA_COMPONENT_TYPE, Registries.SOUND_EVENT, Registries.ENTITY_TYPE, Registries.ITEM));
        for (Field f : Registries.class.getFields())
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == ResourceKey.class) {
                try {
                    ResourceKey<? extends Registry<?>> key = castKey((ResourceKey<?>) f.get(null));
                    if (!order.contains(key)) order.add(key);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        return order;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<Registry<T>> castKey(ResourceKey<?> key) {
        return (ResourceKey<Registry<T>>) key;
    }

    /** The classes in the classpath's directories whose bytes name @Mod or @EventBusSubscriber, loaded without initializing. */
    private static List<Class<?>> scanClasses() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> found = new ArrayList<>();
        try {
            // Only directory roots are walked, so mod classes packed in jars are not found, unlike
            // NeoForge, which reads the annotation data it scans from each mod file.
            for (URL url : Collections.list(loader.getResources(""))) {
                if (!"file".equals(url.getProtocol())) continue;
                Path root = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                        String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                        if (!bytes.contains("Lnet/neoforged/fml/common/Mod;") && !bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) continue;
                        String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        found.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /** The overworld's generator: bedrock, two dirt and a grass layer at the bottom of the world. */
    private static final class FlatGenerator extends ChunkGenerator {
        FlatGenerator(MultiNoiseBiomeSource biomes) {
            super(biomes);
        }

        @Override
        protected MapCodec<? extends ChunkGenerator> codec() {
            throw new UnsupportedOperationException("The overworld's generator is not serialized");
        }

        @Override
        public void fillChunk(ChunkAccess chunk, RandomState randomState,
                              StructureManager structures, BiomeManager biomes) {
            super.fillChunk(chunk, randomState, structures, biomes);
            BlockState[] layers = {Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(),
                    Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState()};
            int x0 = chunk.getPos().getMinBlockX(), z0 = chunk.getPos().getMinBlockZ();
            for (int y = 0; y < layers.length; y++)
                for (int x = 0; x < 16; x++)
                    for (int z = 0; z < 16; z++) chunk.setBlockState(new BlockPos(x0 + x, getMinY() + y, z0 + z), layers[y]);
        }

        @Override
        public int getBaseHeight(int x, int z, Heightmap.Types type,
                                 LevelHeightAccessor level, RandomState randomState) {
            return getMinY() + 4;
        }
    }
}
