// Stand-in: an entity in a level: position, motion, rotation, size, riding, removal, damage, saving, teleporting.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private EntityDimensions dimensions;
    private AABB bb;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public boolean noPhysics;
    public double fallDistance;
    public boolean needsSync;
    public int tickCount;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private Consumer<Entity> levelCallback;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build(this::onSyncedDataUpdated);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Moves this entity into another level's bookkeeping (no storage change). */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** Set by the level that stores this entity; told once when the entity leaves it. */
    public void setLevelCallback(@Nullable Consumer<Entity> onLeave) {
        this.levelCallback = onLeave;
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Component getName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    // position and rotation

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public double getEyeY() {
        return y + dimensions.eyeHeight();
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    /** The yaw between the last tick and this one. */
    public float getYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick;
    }

    /** The pitch between the last tick and this one. */
    public float getXRot(float partialTick) {
        return partialTick == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTick;
    }

    /**
     * The yaw is stored as given here, unlike Minecraft, which reduces it modulo 360.
     */
    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90, Math.min(90, xRot));
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        yRotO = this.yRot;
        xRotO = this.xRot;
    }

    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
    }

    public void snapTo(Vec3 pos) {
        snapTo(pos.x, pos.y, pos.z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    // size

    public Pose getPose() {
        return Pose.STANDING;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        dimensions = getDimensions(getPose());
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    // ticking and state

    /** One game tick: motion is applied by subclasses; fire burns out; the block under the feet is stepped on. */
    public void tick() {
        tickCount++;
        xRotO = xRot;
        yRotO = yRot;
        // Fire here only burns down over time, unlike Minecraft, where being in water also puts it
        // out.
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel server && !type.fireImmune())
                hurtServer(server, damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
        stepOnBlock();
        checkInsideBlocks();
    }

    /** Steps on the block whose collision top the feet rest on, under the middle of the entity. */
    private void stepOnBlock() {
        BlockPos below = BlockPos.containing(x, y - 1.0E-5, z);
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(below);
        for (AABB box : state.getCollisionShape(level, below).move(below.getX(), below.getY(), below.getZ()).toAabbs())
            if (Math.abs(box.maxY - y) < 1.0E-5 && box.minX <= x && x <= box.maxX && box.minZ <= z && z <= box.maxZ) {
                state.getBlock().stepOn(level, below, state, this);
                return;
            }
    }

    /** Tells each block the entity's box is in that the entity is inside it, until one moves the entity away. */
    protected void checkInsideBlocks() {
        Level at = level;
        AABB box = bb.inflate(-1.0E-5);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (level != at || isRemoved()) return;
            at.getBlockState(p).entityInside(at, p.immutable(), this, net.minecraft.world.entity.InsideBlockEffectApplier.NOOP, true);
        }
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    /**
     * Only a water block at the feet's block position counts here, unlike Minecraft, where water
     * fluid anywhere in the bounding box counts, waterlogged blocks included.
     */
    public boolean isInWater() {
        return level.getBlockState(blockPosition()).is(Blocks.WATER);
    }

    public boolean isInWaterOrRain() {
        return isInWater() || level.isRaining() && level.canSeeSky(blockPosition());
    }

    /**
     * A fixed limit of 128 blocks (64 * 64 * 4 = 16384 squared) whatever the entity's size, unlike
     * Minecraft, which scales the limit by the bounding box size and the view scale.
     */
    public boolean shouldRenderAtSqrDistance(double sqrDist) {
        return sqrDist < 64 * 64 * 4;
    }

    public boolean shouldBeSaved() {
        return !isRemoved() && type.canSerialize() && !isPassenger();
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    // damage

    public DamageSources damageSources() {
        return level.damageSources();
    }

    /** Damages on the server side; the client never hurts entities. */
    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel server && hurtServer(server, source, amount);
    }

    // removal

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
        leaveLevel();
    }

    private void leaveLevel() {
        Consumer<Entity> callback = levelCallback;
        levelCallback = null;
        if (callback != null) callback.accept(this);
    }

    // riding

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public boolean startRiding(Entity mount, boolean force, boolean sendEvent) {
        if (mount == this || mount.level != level) return false;
        for (Entity e = mount; e != null; e = e.vehicle) if (e == this) return false;
        stopRiding();
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }

    public boolean startRiding(Entity mount) {
        return startRiding(mount, false, true);
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : getPassengers()) passenger.stopRiding();
    }

    // drops

    @Nullable
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack.copy());
        level.addFreshEntity(item);
        return item;
    }

    // teleporting

    /**
     * Moves to the transition's level and place. A player arrives itself; any other entity going to another level
     * arrives as a copy made from its saved data, and this one is removed as having changed dimension.
     */
    @Nullable
    public Entity teleport(TeleportTransition transition) {
        if (isRemoved()) return null;
        Entity arrived = this;
        if (transition.newLevel() != level && !(this instanceof net.minecraft.world.entity.player.Player)) {
            arrived = type.create(transition.newLevel(), EntitySpawnReason.LOAD);
            if (arrived == null) return null;
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            saveWithoutId(new ValueOutput(tag));
            arrived.load(new ValueInput(tag));
            setRemoved(RemovalReason.CHANGED_DIMENSION);
            transition.newLevel().addFreshEntity(arrived);
        }
        arrived.moveTo(transition.newLevel(), transition.position(), transition.deltaMovement(), transition.yRot(), transition.xRot());
        transition.postTeleportTransition().onTransition(arrived);
        return arrived;
    }

    /**
     * The relatives set and setCamera are ignored here: coordinates and angles are always taken as
     * absolute, and motion is kept, unlike Minecraft, which treats the flagged values as offsets.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        if (isRemoved()) return false;
        moveTo(level, new Vec3(x, y, z), deltaMovement, yRot, xRot);
        return true;
    }

    private void moveTo(ServerLevel target, Vec3 pos, Vec3 motion, float yRot, float xRot) {
        if (target != level) {
            ejectPassengers();
            stopRiding();
            leaveLevel();
            level = target;
            snapTo(pos.x, pos.y, pos.z, yRot, xRot);
            deltaMovement = motion;
            target.addFreshEntity(this);
        } else {
            snapTo(pos.x, pos.y, pos.z, yRot, xRot);
            deltaMovement = motion;
        }
        fallDistance = 0;
    }

    // saving

    /** Writes position, motion, rotation, UUID and the subclass data. */
    public void saveWithoutId(ValueOutput output) {
        // Rotation goes out as separate Yaw and Pitch floats and the UUID as a string here, unlike
        // Minecraft, which writes a Rotation pair and the UUID as an int array.
        output.store("Pos", Vec3Codec.CODEC, position());
        output.store("Motion", Vec3Codec.CODEC, deltaMovement);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putString("UUID", uuid.toString());
        output.putInt("Fire", remainingFireTicks);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        Vec3 pos = input.read("Pos", Vec3Codec.CODEC).orElse(Vec3.ZERO);
        snapTo(pos.x, pos.y, pos.z, input.getFloatOr("Yaw", 0), input.getFloatOr("Pitch", 0));
        deltaMovement = input.read("Motion", Vec3Codec.CODEC).orElse(Vec3.ZERO);
        String id = input.getStringOr("UUID", "");
        if (!id.isEmpty()) uuid = UUID.fromString(id);
        remainingFireTicks = input.getIntOr("Fire", 0);
        readAdditionalSaveData(input);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, CHANGED_DIMENSION
    }
}
