// Stand-in: makes the damage sources the mod and the entities use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource source(net.minecraft.resources.ResourceKey<DamageType> type) {
        return new DamageSource(type);
    }

    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource starve() { return source(DamageTypes.STARVE); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }

    public DamageSource explosion(Entity cause) {
        return new DamageSource(DamageTypes.EXPLOSION, cause);
    }
}
