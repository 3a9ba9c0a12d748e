// Stand-in: a dimension's blocks (kept in its chunks), block entities, entities, weather and time, with block updates.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    /** How deep a chain of shape updates may run before it stops. */
    private static final int MAX_UPDATE_DEPTH = 512;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean isClientSide;
    protected final RandomSource random = RandomSource.create();
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    private int updateDepth;
    protected long gameTime;
    protected long dayTime;
    public float oRainLevel;
    public float rainLevel;
    public float oThunderLevel;
    public float thunderLevel;
    /** Empty until set; protected, so that an accessor mixin's subclass can set it. */
    protected EnvironmentAttributeSystem environmentAttributes = EnvironmentAttributeSystem.builder().build();

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    // identity and settings

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    /** What the renderer reads for the sky, clouds and light. */
    public EnvironmentAttributeSystem environmentAttributes() {
        return environmentAttributes;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.SHARED;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    @Override
    public int getMinY() {
        return dimensionType.minY();
    }

    @Override
    public int getHeight() {
        return dimensionType.height();
    }

    @Override
    public int getSeaLevel() {
        // Always 63 in this stub, whereas the game takes the sea level from the level's generator
        // settings.
        return 63;
    }

    // time and weather

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** The fraction of the day that has passed, from 0 to 1, with the partial tick added. */
    public float getTimeOfDay(float partialTick) {
        return ((getDayTime() % 24000L) + partialTick) / 24000F % 1F;
    }

    /** Advances the game time and the day time by one tick. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    public boolean canHaveWeather() {
        return dimensionType.hasSkyLight() && !dimensionType.hasCeiling();
    }

    public boolean isRaining() {
        return rainLevel > 0.2F;
    }

    public boolean isThundering() {
        return isRaining() && thunderLevel > 0.9F;
    }

    // chunks

    public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.pack(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = createChunk(x, z);
            chunks.put(key, chunk);
            onChunkLoaded(chunk);
        }
        return chunk;
    }

    @Override
    public LevelChunk getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos);
    }

    private boolean hasChunk(int x, int z) {
        return chunks.containsKey(ChunkPos.pack(x, z));
    }

    /** Makes the chunk at these chunk coordinates the first time it is asked for; a server level generates it here. */
    protected LevelChunk createChunk(int x, int z) {
        return new LevelChunk(this, new ChunkPos(x, z));
    }

    /** Runs once a new chunk is in the level, so that work here may already read and write it. */
    protected void onChunkLoaded(LevelChunk chunk) {
    }

    // blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return getChunk(pos).getBlockState(pos);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // Reads the chunk's stored biome at the exact quart position, whereas the game's biome
        // manager also shifts the lookup with a seeded zoom.
        return getChunk(pos).getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
    }

    /** Block light: the light a block gives off, or one less from an adjacent block. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Only the block and its six neighbours are looked at, and the layer argument is ignored.
        // The game's light engine spreads light up to fifteen blocks, losing one per step.
        int light = getBlockState(pos).getLightEmission();
        for (Direction d : Direction.values())
            light = Math.max(light, getBlockState(pos.relative(d)).getLightEmission() - 1);
        return light;
    }

    /** A random position in the box of size mask + 1 from the given corner. */
    public BlockPos getBlockRandomPos(int x, int y, int z, int mask) {
        int r = random.nextInt();
        return new BlockPos(x + (r & mask), y + ((r >> 16) & mask), z + ((r >> 8) & mask));
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Puts a state at a position: the old block entity goes when the block changes, the new block gets its
     * entity and its onPlace call, neighbours are told (UPDATE_NEIGHBORS) and reshaped (unless UPDATE_KNOWN_SHAPE).
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunk(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) return false;
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity oldEntity = blockEntities.get(pos);
        if (oldEntity != null && blockChanged) {
            if (!isClientSide) oldEntity.preRemoveSideEffects(pos, old);
            removeBlockEntity(pos);
        }
        chunk.setBlockState(pos, state);
        if (blockChanged && !isClientSide && this instanceof ServerLevel server)
            old.affectNeighborsAfterRemoval(server, pos, false);
        if (getBlockState(pos) != state) return true;
        BlockEntity current = blockEntities.get(pos);
        if (current != null) {
            current.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) setBlockEntity(created);
        }
        if (!isClientSide) state.onPlace(this, pos, old, false);
        if (updateDepth < MAX_UPDATE_DEPTH) {
            updateDepth++;
            try {
                if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
                if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) updateNeighbourShapes(pos, state, flags);
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    /** Tells the six loaded neighbours that the block at pos changed. */
    private void updateNeighborsAt(BlockPos pos, Block changed) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            if (!isLoaded(n)) continue;
            getBlockState(n).handleNeighborChanged(this, n, changed, null, false);
        }
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            if (!isLoaded(n)) continue;
            BlockState neighbour = getBlockState(n);
            BlockState updated = neighbour.updateShape(this, this, n, d.getOpposite(), pos, state, random);
            if (updated == neighbour) continue;
            int next = flags & ~Block.UPDATE_SUPPRESS_DROPS;
            if (updated.isAir() && !neighbour.isAir())
                destroyBlock(n, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null);
            else
                setBlock(n, updated, next);
        }
    }

    public boolean isLoaded(BlockPos pos) {
        // A chunk counts as loaded once getChunk has made it. Unlike in the game, asking for a
        // block state at any position makes its chunk.
        return !isOutsideBuildHeight(pos) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // movedByPiston is ignored here, whereas the game adds a moved-by-piston flag to the
        // update flags.
        BlockState fluid = getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : getFluidState(pos).createLegacyBlock();
        return setBlock(pos, fluid, Block.UPDATE_ALL);
    }

    /** Removes the block, first dropping what its loot table gives when drop is set (on the server). */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker);
        // Leaves air even where the block held a fluid, unlike the game, which leaves the fluid's
        // own block. This stub also plays no break effect.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context).move(pos.getX(), pos.getY(), pos.getZ());
        if (shape.isEmpty()) return true;
        for (Entity e : liveEntities())
            for (AABB box : shape.toAabbs())
                if (box.intersects(e.getBoundingBox())) return false;
        return true;
    }

    /** True when no block's collision shape overlaps the box. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // The entity argument is ignored and only block shapes count, whereas the game also counts
        // the world border and solid entities such as boats.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    for (AABB b : getBlockState(p).getCollisionShape(this, p).move(x, y, z).toAabbs())
                        if (b.intersects(box)) return false;
                }
        return true;
    }

    /** Follows the ray in small steps and stops at the first block whose collision shape holds the point. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        // Samples points a twentieth of a block apart instead of tracing each crossed block
        // exactly as the game does, so a shape thinner than a step can be passed through. The
        // context's block and fluid modes play no part.
        int steps = Math.max(1, (int) Math.ceil(delta.length() * 20));
        BlockPos last = BlockPos.containing(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(delta.scale(i / (double) steps));
            BlockPos p = BlockPos.containing(at);
            for (AABB b : getBlockState(p).getCollisionShape(this, p).move(p.getX(), p.getY(), p.getZ()).toAabbs())
                if (b.contains(at)) return new BlockHitResult(at, face(last, p, delta), p, false);
            last = p;
        }
        return BlockHitResult.miss(to, face(BlockPos.containing(from), BlockPos.containing(to), delta), BlockPos.containing(to));
    }

    private static Direction face(BlockPos from, BlockPos to, Vec3 delta) {
        if (to.getY() != from.getY()) return to.getY() < from.getY() ? Direction.UP : Direction.DOWN;
        if (to.getX() != from.getX()) return to.getX() < from.getX() ? Direction.EAST : Direction.WEST;
        if (to.getZ() != from.getZ()) return to.getZ() < from.getZ() ? Direction.SOUTH : Direction.NORTH;
        return delta.y <= 0 ? Direction.UP : Direction.DOWN;
    }

    /** Removes breakable blocks within the radius and hurts the entities near it. */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                        ExplosionInteraction interaction) {
        // A plain sphere test stands in for the game's rays. The fire and interaction arguments
        // are unused, broken blocks drop nothing, and no sound or particles follow.
        if (isClientSide) return;
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.containing(x, y, z);
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-r, -r, -r), centre.offset(r, r, r))) {
            double dx = p.getX() + 0.5 - x, dy = p.getY() + 0.5 - y, dz = p.getZ() + 0.5 - z;
            if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
            BlockState state = getBlockState(p);
            if (state.isAir() || state.getDestroySpeed(this, p) < 0) continue;
            if (state.getExplosionResistance(this, p, null) < radius * 4) setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        double reach = radius * 2;
        for (Entity e : getEntities(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true)) {
            double d = Math.sqrt(e.distanceToSqr(x, y, z)) / reach;
            if (d <= 1) e.hurt(damageSources.explosion(source), (float) ((1 - d) * 4 * reach));
        }
    }

    // block entities

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    /** The capability's handler for the block entity at pos, from the provider registered for its type; null without either. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        // Only block entities are asked here, whereas the game's lookup also reaches providers
        // registered for blocks that have no block entity.
        return RegisterCapabilitiesEvent.provide(capability, getBlockEntity(pos), context);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Runs the ticker of every block entity whose block has one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, state, (BlockEntityType) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    /** Tells clients of a block change; nothing to send here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // entities

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        // An item whose item makes its own entity joins as that entity instead.
        if (entity instanceof net.minecraft.world.entity.item.ItemEntity item && item.getItem().getItem().hasCustomEntity(item.getItem())) {
            Entity custom = item.getItem().getItem().createEntity(this, item, item.getItem());
            if (custom != null) entity = custom;
        }
        entity.setLevel(this);
        entities.add(entity);
        entity.setLevelCallback(entities::remove);
        return true;
    }

    private List<Entity> liveEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    /** Every entity in this level, as a copy safe to change the level while walking. */
    public List<Entity> getAllEntities() {
        return liveEntities();
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : liveEntities())
            if (e.getId() == id) return e;
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : liveEntities())
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities()) {
            if (e.getType() != type || !e.getBoundingBox().intersects(box)) continue;
            @SuppressWarnings("unchecked") T t = (T) e;
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities())
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    // effects nobody sees here

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * These effect methods do nothing here, whereas in the game the server sends them to nearby
     * players and game events reach listeners such as sculk sensors.
     */
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data) {
    }

    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    /** Which blocks an explosion may break (all kinds break the same way here). */
    public enum ExplosionInteraction {
        TNT
    }
}
