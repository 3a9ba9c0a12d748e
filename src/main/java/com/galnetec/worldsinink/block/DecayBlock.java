/*
 * Decay blocks of five types that take their hardness and resistance from the type. A decay block
 * placed outside an age dimension removes itself. Black decay can fall when placed, if the age
 * controller has instability enabled. pulse, called with a server level and random source, grows
 * decay. Black decay corrupts its horizontal neighbours. Every other type rolls against each of
 * its six neighbours, with odds set by a per-type difficulty. White decay also deals magic damage
 * to entities that stand on it or move inside it.
 */
package com.galnetec.worldsinink.block;

import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DecayBlock extends Block {

    /**
     * Hardness and resistance feed properties.strength in the constructor; name is a plain string
     * carried by each constant.
     */
    public enum Type {
        BLACK("black", 0.5f, 2.5f),
        RED("red", 1f, 10f),
        BLUE("blue", 5f, 2f),
        PURPLE("purple", 50f, 100f),
        WHITE("white", 50f, 100f);

        public final String name;
        public final float hardness;
        public final float resistance;

        Type(String name, float hardness, float resistance) {
            this.name = name;
            this.hardness = hardness;
            this.resistance = resistance;
        }
    }

    private final Type type;

    public DecayBlock(Type type, BlockBehaviour.Properties properties) {
        // The type's strength is applied to the given properties before the base constructor reads
        // them, so any strength already set on them is replaced.
        super(properties.strength(type.hardness, type.resistance));
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    protected void onPlace(BlockState pState, Level pLevel, BlockPos pPos, BlockState pOldState, boolean pMovedByPiston) {
        super.onPlace(pState, pLevel, pPos, pOldState, pMovedByPiston);
        // The ServerLevel pattern is needed because FallingBlockEntity.fall takes a server level.
        if (!pLevel.isClientSide() && pLevel instanceof ServerLevel serverLevel) {
            // A null age id marks the dimension as not an age.
            if (AgeData.getAgeId(pLevel.dimension()) == null) {
                // remove a decay block in non-age dimensions
                pLevel.removeBlock(pPos, false);
                return;
            }
            if (this.type == Type.BLACK) {
                AgeController controller = AgeManager.getController(pLevel.dimension());
                // Without a controller, or with instability off, black decay stays where it was
                // placed.
                if (controller == null || !controller.isInstabilityEnabled()) {
                    return;
                }
                if (pLevel.getBlockState(pPos.below()).isAir()) {
                    // fall when nothing holds it up
                    FallingBlockEntity.fall(serverLevel, pPos, pState);
                }
                else if (pLevel.getBlockState(pPos.above()).is(this)) {
                    // fall from the height above (this block may also fall later)
                    FallingBlockEntity.fall(serverLevel, pPos.above(), pState);
                }
            }
        }
    }

    /**
     * For black decay there are two rolls. A 1-in-10 roll corrupts the four horizontal neighbours,
     * clears the block below and drops this block. The 1-in-5 roll is tried only when the first
     * fails, so corruption alone happens with chance 9/10 × 1/5 = 18%.
     */
    public void pulse(ServerLevel serverLevel, BlockPos pPos, RandomSource random) {
        if (this.type == Type.BLACK) {
            if (random.nextInt(10) == 0) {
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    corrupt(serverLevel, pPos.relative(d));
                }
                // Clearing the block below first gives the falling block room to drop.
                serverLevel.removeBlock(pPos.below(), false);
                FallingBlockEntity.fall(serverLevel, pPos, this.defaultBlockState());
            }
            else if (random.nextInt(5) == 0) {
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    corrupt(serverLevel, pPos.relative(d));
                }
            }
            return;
        }
        // Each of the six neighbours gets its own independent roll in spread.
        for (Direction d : Direction.values()) {
            spread(serverLevel, pPos.relative(d), random);
        }
    }

    /**
     * Fluid at the position is removed first. The air check then reads the resulting state, so a
     * spot that ends up as air is left alone rather than turned into decay.
     */
    private void corrupt(ServerLevel serverLevel, BlockPos pPos) {
        if (!serverLevel.getFluidState(pPos).isEmpty()) {
            serverLevel.removeBlock(pPos, false);
        }
        if (!serverLevel.getBlockState(pPos).isAir()) {
            serverLevel.setBlockAndUpdate(pPos, this.defaultBlockState());
        }
    }

    private void spread(ServerLevel serverLevel, BlockPos target, RandomSource random) {
        BlockState otherState = serverLevel.getBlockState(target);
        if (otherState.is(this)) {
            // block of the same type
            return;
        }
        if (otherState.is(Blocks.BEDROCK) && this.type != Type.WHITE) {
            // bedrock is immune to anything but white decay
            return;
        }

        int difficulty = getConversionDifficulty(serverLevel, target, otherState);

        // The odds are 1 in difficulty. Every branch yields at least 1, as nextInt requires a
        // positive bound.
        if (random.nextInt(difficulty) == 0) {
            serverLevel.setBlockAndUpdate(target, this.defaultBlockState());
        }
    }

    private int getConversionDifficulty(ServerLevel serverLevel, BlockPos target, BlockState otherState) {

        // A negative destroy speed (unbreakable) or one above 1000 is clamped to 1000. Explosion
        // resistance is capped at 1000 too, keeping the difficulties below within int range.
        float destroySpeed = otherState.getDestroySpeed(serverLevel, target);
        if (destroySpeed < 0 || destroySpeed > 1000) {
            destroySpeed = 1000;
        }
        float explosionRes = otherState.getExplosionResistance(serverLevel, target, null);
        explosionRes = Math.min(1000, explosionRes);

        return switch (this.type) {
            // Black is a whole other beast with it's own conversion routine
            case BLACK -> 1;
            case RED -> {
                if (otherState.isAir()) {
                    yield 20;
                }
                // Red decay uses the truncated explosion resistance: a resistance of 6.0 gives
                // odds of 1 in 6, and anything below 1 gives certain conversion.
                yield Math.max(1, (int) explosionRes);
            }
            case BLUE -> {
                if (otherState.isAir()) {
                    yield 20;
                }
                // The cast binds before the multiply: a destroy speed of 1.5 becomes 1 × 2 = 2,
                // giving odds of 1 in 2.
                yield Math.max(1, (int) destroySpeed * 2);
            }
            case PURPLE -> {
                if (otherState.isAir()) {
                    yield 8;
                }
                if (otherState.getBlock() instanceof DecayBlock) {
                    // purple converts other decay more easily
                    yield 5;
                }
                if (!otherState.getFluidState().isEmpty()) {
                    yield 3;
                }
                // Purple decay with a destroy speed of 1.5 and a resistance of 6 gives (int)(3 +
                // 6) = 9, times 10 = 90. A clamped block gives (2000 + 1000) × 10 = 30000.
                yield Math.max(1, (int) ((destroySpeed * 2) + explosionRes)) * 10;
            }
            case WHITE -> {
                if (otherState.isAir()) {
                    yield 50;
                }
                // White decay converts any non-air block with certainty, including bedrock, which
                // spread lets through only for white.
                yield 1;
            }
        };
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Both contact hooks route to hurt. Damage is dealt once per call, so repeated contact
        // keeps dealing 1 point.
        hurt(level, entity);
        super.stepOn(level, pos, state, entity);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean intersects) {
        hurt(level, entity);
    }

    private void hurt(Level level, Entity entity) {
        // Damage is applied only on the server and only by white decay.
        if (this.type == Type.WHITE && !level.isClientSide()) {
            entity.hurt(level.damageSources().magic(), 1.0f);
        }
    }

}
