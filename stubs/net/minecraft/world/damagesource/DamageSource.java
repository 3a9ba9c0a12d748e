// Stand-in: one hit of damage: its type and, if any, who caused it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;

    /**
     * The causing entity is dropped in this stub, unlike Minecraft, where the source keeps it and
     * reports it as the entity behind the hit.
     */
    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity causingEntity) {
        this.type = type;
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return DamageTypes.REGISTRY.tag(tag).contains(type.identifier());
    }

    public String getMsgId() {
        DamageType t = DamageTypes.REGISTRY.getValue(type.identifier());
        return t == null ? type.identifier().getPath() : t.msgId();
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
