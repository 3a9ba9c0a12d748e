// Stand-in: a running game test's view of its area in a level: relative positions, blocks, entities, mock players, assertions and its outcome.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private Runnable condition;
    private boolean succeeded;
    private GameTestAssertException lastError;

    /** The test's area starts at origin; relative (0, 0, 0) is that corner. */
    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public Vec3 absoluteVec(Vec3 relative) {
        return relative.add(origin.getX(), origin.getY(), origin.getZ());
    }

    // blocks

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(absolutePos(pos), state, 3);
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(int x, int y, int z, Block block) {
        setBlock(new BlockPos(x, y, z), block);
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(absolutePos(pos));
    }

    public <T extends BlockEntity> T getBlockEntity(BlockPos pos, Class<T> type) {
        BlockEntity be = level.getBlockEntity(absolutePos(pos));
        if (!type.isInstance(be)) throw new GameTestAssertException("Expected " + type.getSimpleName() + " at " + pos + ", found " + be);
        return type.cast(be);
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (!state.is(block)) throw new GameTestAssertException("Expected " + block + " at " + pos + ", found " + state);
    }

    public void assertBlockPresent(Block block, int x, int y, int z) {
        assertBlockPresent(block, new BlockPos(x, y, z));
    }

    public void assertBlockNotPresent(Block block, BlockPos pos) {
        if (getBlockState(pos).is(block)) throw new GameTestAssertException("Did not expect " + block + " at " + pos);
    }

    public void assertBlockNotPresent(Block block, int x, int y, int z) {
        assertBlockNotPresent(block, new BlockPos(x, y, z));
    }

    // entities

    /** Makes the entity at the centre of the relative block and adds it to the level. */
    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        E entity = type.create(level, EntitySpawnReason.STRUCTURE);
        if (entity == null) throw new GameTestAssertException("Could not make " + type);
        entity.snapTo(Vec3.atBottomCenterOf(absolutePos(pos)));
        level.addFreshEntity(entity);
        return entity;
    }

    /** Counts the items (stack sizes summed) of item entities within range of the relative block's centre. */
    public void assertItemEntityCountIs(Item item, BlockPos pos, double range, int count) {
        Vec3 centre = Vec3.atCenterOf(absolutePos(pos));
        int found = 0;
        for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, new AABB(absolutePos(pos)).inflate(range)))
            if (e.getItem().is(item) && e.distanceToSqr(centre) <= range * range) found += e.getItem().getCount();
        if (found != count) throw new GameTestAssertException("Expected " + count + " of " + item + " near " + pos + ", found " + found);
    }

    /** A player standing in the area but not added to the level; the game type decides creative. */
    public Player makeMockPlayer(GameType gameType) {
        Player player = new Player(level, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean isCreative() {
                return gameType == GameType.CREATIVE;
            }
        };
        player.snapTo(absoluteVec(new Vec3(0.5, 1, 0.5)));
        return player;
    }

    /** A server player in survival, added to the level and the server's player list. */
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "test-mock-player"));
        player.snapTo(absoluteVec(new Vec3(0.5, 1, 0.5)));
        level.addFreshEntity(player);
        level.getServer().getPlayerList().getPlayers().add(player);
        return player;
    }

    // assertions and outcome

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public <N> void assertValueEqual(N actual, N expected, String name) {
        if (!java.util.Objects.equals(actual, expected))
            throw new GameTestAssertException("Expected " + name + " to be " + expected + ", but was " + actual);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void succeed() {
        succeeded = true;
    }

    /** The check runs once a tick (see {@link #tick}) until it passes; its last failure is kept for a timeout. */
    public void succeedWhen(Runnable condition) {
        this.condition = condition;
    }

    /** Called by the runner each tick: runs the succeedWhen check; other exceptions go to the runner. */
    public void tick() {
        if (succeeded || condition == null) return;
        try {
            condition.run();
            succeeded = true;
        } catch (GameTestAssertException e) {
            lastError = e;
        }
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    /** The last failed succeedWhen check, or null. */
    public GameTestAssertException lastError() {
        return lastError;
    }
}
