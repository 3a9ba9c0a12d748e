/*
 * Represents a placed book as a mob whose health tracks the durability of its synced item stack.
 * The placing constructor takes starting health from the stack's remaining durability, and
 * setHealth writes damage back into a copy of a damageable stack, so hurting the entity wears the
 * book down. Players right-click to open a BookMenu, or sneak with an empty hand to take the book
 * back, which removes the entity. Server ticks remove the entity once its stack is empty and apply
 * slow starvation plus water or rain damage. The stack and the decay counter persist through save
 * data.
 */
package com.galnetec.worldsinink.entity;

import com.galnetec.worldsinink.item.LinkingItem;
import com.galnetec.worldsinink.menu.BookMenu;
import com.galnetec.worldsinink.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LinkbookEntity extends Mob {

   /**
    * Synced so clients see the held book; setHealth and linkEntity store a copy rather than
    * changing the held stack in place.
    */
   private static final EntityDataAccessor<ItemStack> BOOK = SynchedEntityData.defineId(LinkbookEntity.class, EntityDataSerializers.ITEM_STACK);

   /**
    * Counts server ticks while a book is held; each 10000th tick deals one point of starvation
    * damage.
    */
   private int decaytimer;

   public LinkbookEntity(EntityType<? extends LinkbookEntity> type, Level level) {
      super(type, level);
   }

   /**
    * Puts the book at the eye height of location, with its yaw, pitch and velocity, then shifts it
    * 0.16 blocks back along the yaw and 0.1 down; at yaw 0 only x drops by 0.16. Health is set
    * after setBook so getBookHealth reads the new stack.
    */
   public LinkbookEntity(Level level, Entity location, ItemStack book) {
      this(ModEntities.LINKBOOK.get(), level);
      setBook(book);
      snapTo(location.getX(), location.getEyeY(), location.getZ(), location.getYRot(), location.getXRot());
      setDeltaMovement(location.getDeltaMovement());
      double x = getX() - Mth.cos(getYRot() / 180.0F * (float) Math.PI) * 0.16F;
      double y = getY() - 0.1;
      double z = getZ() - Mth.sin(getYRot() / 180.0F * (float) Math.PI) * 0.16F;
      setPos(x, y, z);
      setHealth(getBookHealth());
   }

   public static AttributeSupplier.Builder createAttributes() {
      // Max health 10 is also the fallback health for a book without durability.
      return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10);
   }

   @Override
   protected void defineSynchedData(SynchedEntityData.Builder builder) {
      super.defineSynchedData(builder);
      builder.define(BOOK, ItemStack.EMPTY);
   }

   public ItemStack getBook() {
      return this.entityData.get(BOOK);
   }

   public void setBook(ItemStack stack) {
      this.entityData.set(BOOK, stack);
   }

   /**
    * Empty string for an empty stack or any item that is not a LinkingItem.
    */
   public String getAgeName() {
      ItemStack stack = getBook();
      if (stack.getItem() instanceof LinkingItem linkingItem) {
         return linkingItem.getTitle(stack);
      }
      return "";
   }

   /**
    * Lets the item act on the entity, then stores a copy of the stack so the synced slot holds a
    * fresh instance afterwards.
    */
   public void linkEntity(Entity entity) {
      ItemStack stack = getBook();
      if (stack.getItem() instanceof LinkingItem item) {
         item.activate(stack, level(), entity);
         setBook(stack.copy());
      }
   }

   /**
    * Remaining durability, e.g. max 64 with 14 damage gives 50.
    */
   private float getBookHealth() {
      ItemStack stack = getBook();
      if (!stack.isEmpty() && stack.isDamageableItem()) {
         return stack.getMaxDamage() - stack.getDamageValue();
      }
      return getMaxHealth();
   }

   @Override
   public void setHealth(float health) {
      super.setHealth(health);
      ItemStack stack = getBook();
      if (!stack.isEmpty() && stack.isDamageableItem()) {
         // Health is rounded up, then inverted: max 64 and health 9.2 give ceil 10, so damage 54.
         // A new stack is set only when the damage really changes.
         int damage = stack.getMaxDamage() - Mth.ceil(getHealth());
         damage = Mth.clamp(damage, 0, stack.getMaxDamage());
         if (damage != stack.getDamageValue()) {
            ItemStack newStack = stack.copy();
            newStack.setDamageValue(damage);
            setBook(newStack);
         }
      }
   }

   @Override
   public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
      // Being inside a block never hurts the book.
      if (damageSource.is(DamageTypes.IN_WALL)) {
         return false;
      }
      if (damageSource.is(DamageTypeTags.IS_FIRE)) {
         amount *= 2;  // Burn quickly
         // The doubled amount also sets the burn time in seconds: a 1-point fire hit becomes 2
         // damage and 2 seconds alight.
         igniteForSeconds(amount);
      }
      return super.hurtServer(level, damageSource, amount);
   }

   public void knockback(double strength, double x, double z, DamageSource damageSource, float amount) {
      // Entity can't be pushed around
   }

   public void knockback(double strength, double x, double z, DamageSource damageSource, float amount, boolean blocked) {
      //Don't want to be pushed by anything
   }

   @Override
   protected InteractionResult mobInteract(Player player, InteractionHand hand) {
      // Clients report success without acting; the server does the work.
      if (level().isClientSide()) {
         return InteractionResult.SUCCESS;
      }
      // Sneaking with an empty hand picks the book up as a copy and removes the entity.
      if (player.isShiftKeyDown() && player.getItemInHand(hand).isEmpty()) {
         player.setItemInHand(hand, getBook().copy());
         discard();
         return InteractionResult.CONSUME;
      }
      // The cast holds because client calls returned above.
      BookMenu.openFromEntity((ServerPlayer)player, this);
      return InteractionResult.CONSUME;
   }

   @Override
   public void tick() {
      super.tick();
      if (level().isClientSide()) {
         return;
      }
      // An entity with no book, e.g. one loaded without an item, removes itself.
      if (getBook().isEmpty()) {
         discard();
         return;
      }

      decaytimer++;

      // At 20 ticks per second this is one point about every 8.3 minutes.
      if (decaytimer % 10000 == 0) {
         hurt(damageSources().starve(), 1);
         // literary pages die when they go hungry
      }
      // Checked every tick, so standing in water or rain wears the book much faster than
      // starvation.
      if (isInWaterOrRain()) {
         hurt(damageSources().drown(), 1);
      }
   }

   @Override
   protected int decreaseAirSupply(int oldSupply) {
      // Air drains at twice the default rate of one per tick.
      return oldSupply - 2;
   }

   /**
    * Never despawns by distance and is always persisted, so a placed book stays in the world.
    */
   @Override
   public boolean removeWhenFarAway(double distance) {
      return false;
   }

   @Override
   public boolean requiresCustomPersistence() {
      return true;
   }

   @Override
   public boolean canBeSeenAsEnemy() {
      return false;
   }

   @Nullable
   @Override
   protected SoundEvent getHurtSound(DamageSource source) {
      return null;
   }

   @Nullable
   @Override
   protected SoundEvent getDeathSound() {
      return null;
   }

   @Override
   public void addAdditionalSaveData(ValueOutput output) {
      super.addAdditionalSaveData(output);
      output.putInt("DecayTimer", decaytimer);
      // An empty book is not written; on load its absence makes readAdditionalSaveData remove the
      // entity.
      if (!getBook().isEmpty()) {
         output.store("Item", ItemStack.CODEC, getBook());
      }
   }

   @Override
   public void readAdditionalSaveData(ValueInput input) {
      super.readAdditionalSaveData(input);
      decaytimer = input.getIntOr("DecayTimer", 0);
      ItemStack stack = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
      if (stack.isEmpty()) {
         discard();
      }
      setBook(stack);
   }
}
