// Stand-in: one shared state of a block with its property values; asks its block for behaviour.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    /** Written as {Name: block id, Properties: {name: value}}. */
    public static final Codec<BlockState> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockState state) {
            Map<String, T> out = new LinkedHashMap<>();
            out.put("Name", ops.createString(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.owner))));
            if (!state.values.isEmpty()) {
                Map<String, T> props = new LinkedHashMap<>();
                state.values.forEach((p, v) -> props.put(p.getName(), ops.createString(name(p, v))));
                out.put("Properties", ops.createMap(props));
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override
        public <T> DataResult<BlockState> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T name = map.get("Name");
                if (name == null) return DataResult.error(() -> "Missing block Name in " + input);
                return ops.getStringValue(name).flatMap(id -> {
                    Identifier key = Identifier.tryParse(id);
                    Block block = key == null ? null : BuiltInRegistries.BLOCK.getValue(key);
                    if (block == null) return DataResult.error(() -> "Unknown block " + id);
                    BlockState state = block.defaultBlockState();
                    T props = map.get("Properties");
                    if (props == null) return DataResult.success(state);
                    DataResult<Map<String, T>> propMap = ops.getMap(props);
                    if (propMap.isError()) return DataResult.error(() -> "Bad block Properties in " + input);
                    for (Map.Entry<String, T> e : propMap.getOrThrow().entrySet()) {
                        Property<?> property = block.getStateDefinition().getProperty(e.getKey());
                        DataResult<String> text = ops.getStringValue(e.getValue());
                        if (property == null || text.isError()) continue;
                        state = withName(state, property, text.getOrThrow());
                    }
                    return DataResult.success(state);
                });
            });
        }
    };

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.is(tag, owner);
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (values.get(property).equals(value)) return this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        BlockState state = owner.getStateDefinition().byValues(next);
        if (state == null)
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        return state;
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties().destroyTime;
    }

    public float getExplosionResistance(BlockGetter level, BlockPos pos, @Nullable Explosion explosion) {
        return owner.getExplosionResistance();
    }

    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return owner.properties().soundType;
    }

    public int getLightEmission() {
        return owner.properties().lightEmission.applyAsInt(this);
    }

    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    /** A full opaque cube. */
    public boolean isSolidRender() {
        // This also needs isSolid here and compares the shape by identity; Minecraft checks only
        // that an occluding block's shape is a full cube.
        return owner.properties().canOcclude && isSolid() && getShape(null, BlockPos.ZERO) == Shapes.block();
    }

    public int getAnalogOutputSignal(Level level, BlockPos pos, Direction direction) {
        return owner.getAnalogOutputSignal(this, level, pos, direction);
    }

    public boolean isSolid() {
        // Here this is derived from collision, replaceable and air; Minecraft judges solidity from
        // the size of the block's shape.
        return owner.properties().hasCollision && !owner.properties().replaceable && !isAir();
    }

    public boolean blocksMotion() {
        // Here this is isSolid alone; Minecraft also excludes cobweb and bamboo sapling.
        return isSolid();
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Only solid full cubes count here; Minecraft tests the shape of the given face, so a
        // block like a slab can be sturdy on one face.
        return isSolid() && getCollisionShape(level, pos) == Shapes.block();
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public BlockState rotate(Rotation rotation) {
        return owner.rotate(this, rotation);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                  BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return owner.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, orientation, movedByPiston);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier applier, boolean intersects) {
        owner.entityInside(this, level, pos, entity, applier, intersects);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(owner));
        if (values.isEmpty()) return "Block{" + id + "}";
        return "Block{" + id + "}" + values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + name(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    private static <T extends Comparable<T>> BlockState withName(BlockState state, Property<T> property, String text) {
        return property.getValue(text).map(v -> state.setValue(property, v)).orElse(state);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
