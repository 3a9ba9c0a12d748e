// Stand-in: an entity with health, equipment, status effects, air and death.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Health uses only the base MAX_HEALTH value, and hurtServer applies no armour, effects or
 * knockback, unlike Minecraft's living entity.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private float health;
    private int airSupply = 300;
    public int invulnerableTime;
    private float lastHurt;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type);
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // health

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) attributes.getBaseValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    /** Takes the damage, with the usual half-second of invulnerability after a hit; dies at zero health. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0) return false;
        if (source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && getType().fireImmune()) return false;
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        setHealth(getHealth() - dealt);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Removes the entity at once with no loot; Minecraft drops loot and removes the body only
     * after a death animation of about 20 ticks.
     */
    public void die(DamageSource source) {
        remove(RemovalReason.KILLED);
    }

    /**
     * Gives null in this stub, unlike Minecraft, which plays a generic hurt sound by default.
     */
    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    /**
     * Gives null in this stub, unlike Minecraft, which plays a generic death sound by default.
     */
    @Nullable
    protected SoundEvent getDeathSound() {
        return null;
    }

    public boolean canBeSeenAsEnemy() {
        return !isRemoved() && isAlive();
    }

    public boolean hasInfiniteMaterials() {
        return false;
    }

    // air

    public int getMaxAirSupply() {
        return 300;
    }

    protected int decreaseAirSupply(int oldSupply) {
        return oldSupply - 1;
    }

    protected int increaseAirSupply(int oldSupply) {
        return Math.min(oldSupply + 4, getMaxAirSupply());
    }

    /** Ticks effects, air under water, and the hit cooldown. */
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (invulnerableTime > 0) invulnerableTime--;
        effects.values().removeIf(e -> !e.tick());
        if (level() instanceof ServerLevel server) {
            if (isInWater()) {
                airSupply = decreaseAirSupply(airSupply);
                if (airSupply <= -20) {
                    airSupply = 0;
                    hurtServer(server, damageSources().drown(), 2.0F);
                }
            } else {
                airSupply = increaseAirSupply(airSupply);
            }
        }
    }

    // effects

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    // equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    // saving

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
        output.putShort("Air", (short) airSupply);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getFloatOr("Health", getMaxHealth());
        airSupply = input.getShortOr("Air", (short) 300);
    }
}
