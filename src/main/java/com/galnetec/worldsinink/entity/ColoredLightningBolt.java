package com.galnetec.worldsinink.entity;

import com.galnetec.worldsinink.registry.ModEntities;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;

/**
 * A lightning bolt drawn in one colour. The colour is synced entity data, so clients draw the bolt
 * with the colour the server struck it with.
 */
public class ColoredLightningBolt extends LightningBolt {

   /**
    * Packed 0xRRGGBB.
    */
   private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(ColoredLightningBolt.class, EntityDataSerializers.INT);

   public ColoredLightningBolt(EntityType<? extends ColoredLightningBolt> type, Level level) {
      super(type, level);
   }

   public ColoredLightningBolt(Level level, int color) {
      this(ModEntities.COLORED_LIGHTNING.get(), level);
      setColor(color);
   }

   @Override
   protected void defineSynchedData(SynchedEntityData.Builder builder) {
      super.defineSynchedData(builder);
      // White until a colour is set.
      builder.define(COLOR, 0xFFFFFF);
   }

   public int getColor() {
      return this.entityData.get(COLOR);
   }

   public void setColor(int color) {
      this.entityData.set(COLOR, color & 0xFFFFFF);
   }
}
