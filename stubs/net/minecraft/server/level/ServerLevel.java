// Stand-in: a server dimension: generates its chunks with the stem's generator, keeps saved data, players and settings,
// and saves to its own file the saved data, its time and, per generated chunk, what changed after generation.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainerFactory;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.fml.loading.StandInMixins;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    /** How far from a player, in chunks, chunks tick (the dedicated server's default). */
    private static final int SIMULATION_DISTANCE = 10;
    /** The default random tick speed, handed to each chunk's tick. */
    private static final int RANDOM_TICK_SPEED = 3;
    private final MinecraftServer server;
    private final ServerLevelData levelData;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager();
    private final BiomeManager biomeManager;
    private final Path file;
    private final DimensionDataStorage dataStorage;
    /** The chunks saved before, by packed position: each one's changed blocks, block entities and entities. */
    private final CompoundTag savedChunks;
    /** Where blocks changed after their chunk was generated and decorated. */
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();
    private final GameRules gameRules = new GameRules();
    private final PoiManager poiManager = new PoiManager();
    private final Set<Long> forcedChunks = new HashSet<>();
    private boolean decorating;
    private net.minecraft.world.item.crafting.RecipeManager recipes;

    /** The seed given is the level's seed; it also seeds the biome manager. */
    public ServerLevel(MinecraftServer server, Executor dispatcher, Path storage, ServerLevelData levelData,
                       ResourceKey<Level> dimension, LevelStem stem, boolean isDebug, long seed,
                       List<?> customSpawners, boolean tickTime) {
        super(dimension, stem.type().value(), false);
        this.server = server;
        this.levelData = levelData;
        this.seed = seed;
        this.biomeManager = new BiomeManager(seed);
        this.file = storage.resolve("dimensions").resolve(dimension.identifier().getNamespace()).resolve(dimension.identifier().getPath() + ".dat");
        CompoundTag saved = java.util.Objects.requireNonNullElseGet(NbtIo.read(file), CompoundTag::new);
        this.dataStorage = new DimensionDataStorage(saved.getCompoundOrEmpty("Data"));
        this.savedChunks = saved.getCompoundOrEmpty("Chunks");
        this.gameTime = saved.getLongOr("GameTime", 0);
        this.dayTime = saved.getLongOr("DayTime", 0);
        ChunkGenerator generator = stem.generator();
        RandomState randomState = RandomState.create(null, seed, null);
        this.chunkSource = new ServerChunkCache(generator, randomState);
        generator.createState(registryAccess().lookupOrThrow(Registries.STRUCTURE_SET), randomState, seed);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    public ServerLevelData getLevelData() {
        return levelData;
    }

    public RespawnData getRespawnData() {
        return new RespawnData(new BlockPos(0, Math.max(getMinY(), getSeaLevel() + 1), 0));
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public BiomeManager getBiomeManager() {
        return biomeManager;
    }

    public PalettedContainerFactory palettedContainerFactory() {
        return PalettedContainerFactory.INSTANCE;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    /** The recipes, read on first use. */
    public net.minecraft.world.item.crafting.RecipeManager recipeAccess() {
        if (recipes == null) recipes = new net.minecraft.world.item.crafting.RecipeManager();
        return recipes;
    }

    /** Sets the block as a level does, then records the new state's point of interest, if any. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        if (changed) poiManager.updateState(pos, getBlockState(pos));
        if (changed && !decorating) changedBlocks.add(pos.immutable());
        return changed;
    }

    /** Keeps the chunk loaded (chunks are never unloaded here); true when the mark changed. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        getChunk(x, z);
        return forced ? forcedChunks.add(ChunkPos.pack(x, z)) : forcedChunks.remove(ChunkPos.pack(x, z));
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public void setEnvironmentAttributes(EnvironmentAttributeSystem environmentAttributes) {
        this.environmentAttributes = environmentAttributes;
    }

    /** Particles are not drawn; returns how many would be sent. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return count;
    }

    /**
     * One game tick: weather, time (day time only while the rule lets it run), sleep, the chunks within the
     * simulation distance of a player, block entity tickers, then entities, each vehicle before its passengers.
     */
    public void tick() {
        advanceWeatherCycle();
        if (getGameRules().get(GameRules.ADVANCE_TIME)) tickTime();
        else gameTime++;
        tickSleep();
        Set<ChunkPos> reach = new LinkedHashSet<>();
        for (Entity e : getAllEntities())
            if (e instanceof ServerPlayer && !e.isRemoved()) {
                ChunkPos at = new ChunkPos(e.blockPosition());
                for (int x = -SIMULATION_DISTANCE; x <= SIMULATION_DISTANCE; x++)
                    for (int z = -SIMULATION_DISTANCE; z <= SIMULATION_DISTANCE; z++)
                        reach.add(new ChunkPos(at.x + x, at.z + z));
            }
        for (ChunkPos pos : reach) tickChunk(getChunk(pos.x, pos.z), RANDOM_TICK_SPEED);
        tickBlockEntities();
        for (Entity e : getAllEntities())
            if (!e.isPassenger()) tickEntity(e);
    }

    /** Ticks the entity, then its passengers. */
    private void tickEntity(Entity e) {
        if (e.isRemoved()) return;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) {
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        for (Entity passenger : e.getPassengers()) tickEntity(passenger);
    }

    /** The weather's tick; the stand-in has no weather cycle of its own, so only the mods' mixins act here. */
    public void advanceWeatherCycle() {
        StandInMixins.head(this, "advanceWeatherCycle");
    }

    /**
     * When every player here has slept 100 ticks: posts the sleep-finished event, moves the day time to the next
     * morning unless the event is cancelled, and wakes the sleepers.
     */
    private void tickSleep() {
        List<ServerPlayer> players = getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
        if (players.isEmpty() || !players.stream().allMatch(ServerPlayer::isSleepingLongEnough)) return;
        if (!NeoForge.EVENT_BUS.post(new SleepFinishedTimeEvent(this)).isCanceled()) {
            long next = dayTime + 24000L;
            dayTime = next - next % 24000L;
        }
        players.forEach(ServerPlayer::stopSleepInBed);
    }

    /**
     * A chunk's tick: the mods' mixins, then, in each section holding randomly ticking blocks, randomTickSpeed
     * random positions whose state ticks randomly get their random tick.
     */
    public void tickChunk(LevelChunk chunk, int randomTickSpeed) {
        StandInMixins.head(this, "tickChunk", chunk, randomTickSpeed);
        LevelChunkSection[] sections = chunk.getSections();
        for (int i = 0; i < sections.length; i++) {
            if (!sections[i].isRandomlyTicking()) continue;
            int minY = chunk.getSectionYFromSectionIndex(i) << 4;
            for (int j = 0; j < randomTickSpeed; j++) {
                BlockPos pos = getBlockRandomPos(chunk.getPos().getMinBlockX(), minY, chunk.getPos().getMinBlockZ(), 15);
                BlockState state = sections[i].getBlockState(pos.getX(), pos.getY(), pos.getZ());
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
        }
    }

    @Override
    protected LevelChunk createChunk(int x, int z) {
        LevelChunk chunk = super.createChunk(x, z);
        chunkSource.getGenerator().fillChunk(chunk, chunkSource.randomState(), structureManager, biomeManager);
        return chunk;
    }

    /**
     * Decorates a chunk, unless it was made while another chunk was being decorated; a chunk saved before then
     * gets back what was saved of it. Then posts its load event, new for a chunk never saved.
     */
    @Override
    protected void onChunkLoaded(LevelChunk chunk) {
        if (!decorating) {
            decorating = true;
            try {
                chunkSource.getGenerator().applyBiomeDecoration(this, chunk, structureManager);
            } finally {
                decorating = false;
            }
        }
        String key = String.valueOf(chunk.getPos().pack());
        if (savedChunks.contains(key)) restore(chunk, savedChunks.getCompoundOrEmpty(key));
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, !savedChunks.contains(key)));
    }

    /** Puts a saved chunk's changed blocks, its block entities' data and its entities into the chunk just generated. */
    private void restore(LevelChunk chunk, CompoundTag saved) {
        for (Tag t : saved.getListOrEmpty("Blocks")) {
            ValueInput in = new ValueInput((CompoundTag) t);
            BlockPos pos = in.read("Pos", BlockPos.CODEC).orElseThrow();
            BlockState state = in.read("State", BlockState.CODEC).orElseThrow();
            BlockEntity be = getBlockEntity(pos);
            if (be != null && be.getBlockState().getBlock() != state.getBlock()) {
                removeBlockEntity(pos);
                be = null;
            }
            chunk.setBlockState(pos, state);
            poiManager.updateState(pos, state);
            changedBlocks.add(pos);
            if (be != null) be.setBlockState(state);
            else if (state.getBlock() instanceof EntityBlock block && (be = block.newBlockEntity(pos, state)) != null) setBlockEntity(be);
        }
        for (Tag t : saved.getListOrEmpty("BlockEntities")) {
            ValueInput in = new ValueInput((CompoundTag) t);
            BlockEntity be = getBlockEntity(in.read("Pos", BlockPos.CODEC).orElseThrow());
            if (be != null) be.loadWithComponents(in.childOrEmpty("Data"));
        }
        for (Tag t : saved.getListOrEmpty("Entities")) {
            ValueInput in = new ValueInput((CompoundTag) t);
            Entity entity = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(in.getStringOr("id", ""))).create(this, EntitySpawnReason.LOAD);
            if (entity == null) continue;
            entity.load(in);
            addFreshEntity(entity);
        }
    }

    /**
     * Writes the level's file: its saved data, its time, and for each chunk generated so far the blocks changed
     * after generation, the block entities' data and the entities that are saved (players are saved apart).
     */
    public void save() {
        CompoundTag chunkTags = savedChunks.copy();
        for (LevelChunk chunk : chunks.values()) chunkTags.put(String.valueOf(chunk.getPos().pack()), new CompoundTag());
        for (BlockPos pos : changedBlocks) {
            ValueOutput out = savedIn(chunkTags, pos, "Blocks");
            out.store("Pos", BlockPos.CODEC, pos);
            out.store("State", BlockState.CODEC, getBlockState(pos));
        }
        for (BlockEntity be : blockEntities.values()) {
            ValueOutput out = savedIn(chunkTags, be.getBlockPos(), "BlockEntities");
            out.store("Pos", BlockPos.CODEC, be.getBlockPos());
            out.store("Data", CompoundTag.CODEC, be.saveWithoutMetadata(registryAccess()));
        }
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer || !e.shouldBeSaved()) continue;
            ValueOutput out = savedIn(chunkTags, e.blockPosition(), "Entities");
            out.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
            e.saveWithoutId(out);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Data", dataStorage.save());
        tag.put("Chunks", chunkTags);
        tag.putLong("GameTime", gameTime);
        tag.putLong("DayTime", dayTime);
        NbtIo.write(tag, file);
    }

    /** A new entry in the named list of the chunk holding pos (dropped when that chunk was never generated). */
    private static ValueOutput savedIn(CompoundTag chunkTags, BlockPos pos, String list) {
        CompoundTag chunk = chunkTags.getCompoundOrEmpty(String.valueOf(ChunkPos.pack(pos.getX() >> 4, pos.getZ() >> 4)));
        if (!chunk.contains(list)) chunk.put(list, new ListTag());
        CompoundTag entry = new CompoundTag();
        chunk.getListOrEmpty(list).add(entry);
        return new ValueOutput(entry);
    }

    public record RespawnData(BlockPos pos) {
    }
}
