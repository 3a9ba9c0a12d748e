/*
 * Simulates a falling meteor that moves by its own velocity each tick and ray-traces along it to
 * find block hits. Each tick with a hit clears the blocks in its swept box and cuts vertical speed
 * by 10%; once accumulated hits reach penetration it sets off eight explosions sized by the synced
 * scale, seeds ore in the crater and removes itself. The first tick starts sound: a client sound
 * through MeteorSound and a server thunder clap. Clients draw smoke, flame and bubble trails, and
 * the server removes meteors that fall 64 blocks below the world floor. Scale drives the bounding
 * box on both sides, and meteors are never written to chunk saves.
 */
package com.galnetec.worldsinink.entity;

import com.galnetec.worldsinink.client.MeteorSound;
import com.galnetec.worldsinink.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class MeteorEntity extends Entity {

   /**
    * Synced because clients size the bounding box and flame spread from it.
    */
   private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.defineId(MeteorEntity.class, EntityDataSerializers.FLOAT);

   private static final BlockState[] ORES = new BlockState[] {
      Blocks.COAL_ORE.defaultBlockState(), Blocks.IRON_ORE.defaultBlockState(), Blocks.GOLD_ORE.defaultBlockState()
   };
   /**
    * Weights line up with ORES by index and sum to 1.
    */
   private static final float[] ORE_WEIGHTS = new float[] {
      0.5F, 0.3F, 0.2F
   };

   /**
    * Rises on each tick with a block hit and falls by one on each clear tick, never below 0;
    * compared against penetration.
    */
   private int inGroundTime;
   private int penetration;
   private boolean started;

   public MeteorEntity(EntityType<? extends MeteorEntity> type, Level level) {
      super(type, level);
      // Turns off vanilla collision, since tick moves the entity itself.
      this.noPhysics = true;
   }

   public MeteorEntity(Level level, float scale, int penetration, double x, double y, double z, Vec3 motion) {
      this(ModEntities.METEOR.get(), level);
      setScale(scale);
      this.penetration = penetration;
      setPos(x, y, z);
      setDeltaMovement(motion);
      updateRotation();
      // Copied into the previous-rotation fields so the first rendered frame does not interpolate
      // from the default angle.
      yRotO = getYRot();
      xRotO = getXRot();
   }

   @Override
   protected void defineSynchedData(SynchedEntityData.Builder builder) {
      builder.define(SCALE, 1.0F);
   }

   public float getScale() {
      return entityData.get(SCALE);
   }

   public void setScale(float scale) {
      entityData.set(SCALE, scale);
      // Rebuilds the bounding box for the new scale; onSyncedDataUpdated does the same on clients
      // when the value arrives.
      refreshDimensions();
   }

   @Override
   public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
      super.onSyncedDataUpdated(key);
      if (SCALE.equals(key)) {
         refreshDimensions();
      }
   }

   @Override
   public EntityDimensions getDimensions(Pose pose) {
      // Scale 3 triples the base width and height.
      return super.getDimensions(pose).scale(getScale());
   }

   @Override
   public void tick() {
      super.tick();

      if (!started) {
         started = true;

         if (level().isClientSide()) {
            MeteorSound.play(this);
         } else {
            // Volume 10000 makes the clap audible far beyond normal range.
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER,
               10000.0F, 0.8F + random.nextFloat() * 0.2F);
         }
      }

      Vec3 delta = getDeltaMovement();
      Vec3 start = position();
      Vec3 end = start.add(delta);

      // Only block colliders stop the ray; fluids are ignored, so water slows nothing here.
      BlockHitResult hit = level().clip(new ClipContext(start, end,
         ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
      if (hit.getType() == HitResult.Type.BLOCK) {
         inGroundTime++;
         onImpact(hit);
         // onImpact removes the meteor once it explodes, so movement must stop.
         if (isRemoved()) {
            return;
         }
         delta = getDeltaMovement(); // Impact slows the fall
      } else {
         // Clear ticks undo hits, so penetration is reached only by mostly continuous contact.
         inGroundTime = Math.max(0, inGroundTime - 1);
      }

      // Moves manually because noPhysics bypasses collision handling.
      setPos(getX() + delta.x, getY() + delta.y, getZ() + delta.z);
      updateRotation();

      if (level().isClientSide()) {
         level().addParticle(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.5, getZ(), 0, 0, 0);
         level().addParticle(ParticleTypes.FLAME,
            getX() + (random.nextDouble() - 0.5) * getScale(), getY(),
            getZ() + (random.nextDouble() - 0.5) * getScale(),
            0, 0.05, 0);
         if (isInWater()) {
            for (int i = 0; i < 4; i++) {
               // Bubbles start a quarter step behind the meteor and move with its velocity.
               level().addParticle(ParticleTypes.BUBBLE, getX() - delta.x * 0.25, getY() - delta.y * 0.25,
                  getZ() - delta.z * 0.25, delta.x, delta.y, delta.z);
            }
         }
      }

      // Removes meteors that missed the ground and fell through the world.
      if (!level().isClientSide() && getY() < level().getMinY() - 64) {
         discard();
      }
   }

   private void updateRotation() {
      Vec3 delta = getDeltaMovement();
      double step = delta.horizontalDistance();
      // 57.2957763671875 converts radians to degrees; rotLerp then turns 20% of the way toward the
      // motion direction each call.
      float yaw = (float) (Mth.atan2(delta.x, delta.z) * 57.2957763671875);
      float pitch = (float) (Mth.atan2(delta.y, step) * 57.2957763671875);
      setYRot(Mth.rotLerp(0.2F, yRotO, yaw));
      setXRot(Mth.rotLerp(0.2F, xRotO, pitch));
   }

   private void onImpact(BlockHitResult hit) {
      // Only the server breaks blocks and explodes.
      if (!(level() instanceof ServerLevel level)) {
         return;
      }

      // Vertical speed shrinks 10% per hit, e.g. -2 becomes -1.8.
      setDeltaMovement(getDeltaMovement().multiply(1, 0.9, 1));
      breakBlocks(level);
      // Below the threshold the meteor only digs and keeps falling.
      if (inGroundTime < penetration) {
         return;
      }

      float scale = getScale();
      double x = getX();
      double y = getY();
      double z = getZ();

      // With scale 4: a power-5 blast at the centre, three non-fire blasts 0.4, 0.8 and 1.6 lower
      // with powers 4, 8 and 4, then four fire blasts of power 4 offset 3.2 along x and z that
      // seed no ore.
      explode(level, x, y, z, 5, false, true);
      explode(level, x, y - scale / 10, z, scale, false, true);
      explode(level, x, y - scale / 5, z, scale * 2, false, true);
      explode(level, x, y - scale * 2 / 5, z, scale, false, true);
      explode(level, x + scale * 4 / 5, y, z, scale, true, false);
      explode(level, x - scale * 4 / 5, y, z, scale, true, false);
      explode(level, x, y, z + scale * 4 / 5, scale, true, false);
      explode(level, x, y, z - scale * 4 / 5, scale, true, false);

      discard();
   }

   private void explode(ServerLevel level, double x, double y, double z, float power, boolean fire, boolean ores) {
      // Non-air positions within a cube of radius ceil(power*2) are recorded before the blast;
      // power 4 gives r 8, a 17-block cube.
      List<BlockPos> material = new ArrayList<>();
      if (ores) {
         int r = Mth.ceil(power * 2);
         BlockPos center = BlockPos.containing(x, y, z);
         for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
            if (!level.isEmptyBlock(pos)) {
               material.add(pos.immutable());
            }
         }
      }

      level.explode(this, x, y, z, power, fire, Level.ExplosionInteraction.TNT);

      for (BlockPos pos : material) {
         // Each recorded spot that the blast emptied gets ore with a 1 in 20 chance, but only if
         // the block below is a full solid block.
         if (level.isEmptyBlock(pos) && random.nextInt(20) == 0 &&
            level.getBlockState(pos.below()).isSolidRender()
         ) {
            level.setBlock(pos, randomOre(), Block.UPDATE_ALL);
         }
      }
   }

   /**
    * Picks an ore by weight. A roll of 0.6 leaves 0.1 after coal and -0.2 after iron, so iron is
    * chosen. Returning ORES[0] covers float rounding.
    */
   private BlockState randomOre() {
      float pointer = random.nextFloat();
      for (int i = 0; i < ORES.length; i++) {
         pointer -= ORE_WEIGHTS[i];
         if (pointer < 0) {
            return ORES[i];
         }
      }
      return ORES[0];
   }

   private void breakBlocks(ServerLevel level) {
      // The box is shifted by this tick's motion and extended 5 blocks upward; blocks with
      // negative hardness, which cannot be broken, are skipped.
      AABB box = getBoundingBox().move(getDeltaMovement());
      boolean any = false;
      for (BlockPos pos : BlockPos.betweenClosed(
         Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
         Mth.floor(box.maxX), Mth.floor(box.maxY + 5), Mth.floor(box.maxZ)
      )) {
         BlockState state = level.getBlockState(pos);
         if (state.isAir()) {
            continue;
         }
         float hardness = state.getDestroySpeed(level, pos);
         if (hardness < 0) {
            continue;
         }
         level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
         any = true;
      }
      // One emitter particle per tick that broke anything, not one per block.
      if (any) {
         level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, getX(), getY(), getZ(), 1, 0, 0, 0, 0);
      }
   }

   @Override
   public boolean hurtServer(ServerLevel serverLevel, DamageSource damageSource, float amount) {
      // Immune to all damage.
      return false;
   }

   @Override
   public boolean isPickable() {
      return true;
   }

   @Override
   public boolean shouldRenderAtSqrDistance(double sqrDist) {
      // Rendered up to 512 blocks away so it is visible long before landing.
      return sqrDist < 512 * 512;
   }

   @Override
   public boolean shouldBeSaved() {
      // Not written to chunk saves, so an unloaded meteor is gone.
      return false;
   }

   @Override
   protected void readAdditionalSaveData(ValueInput input) {
      // Missing keys fall back to 0 hits, 0 penetration and scale 1.
      inGroundTime = input.getIntOr("InGround", 0);
      penetration = input.getIntOr("Penetration", 0);
      setScale(input.getFloatOr("Scale", 1f));
   }

   @Override
   protected void addAdditionalSaveData(ValueOutput output) {
      output.putInt("InGround", inGroundTime);
      output.putInt("Penetration", penetration);
      output.putFloat("Scale", getScale());
   }
}
