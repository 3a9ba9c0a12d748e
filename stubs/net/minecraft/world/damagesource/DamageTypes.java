// Stand-in: the vanilla damage types the mod and the entities use, with the fire tag.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;

public final class DamageTypes {
    static final Registry<DamageType> REGISTRY = BuiltInRegistries.registry(Registries.DAMAGE_TYPE);

    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire", true);
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall", false);
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown", false);
    public static final ResourceKey<DamageType> STARVE = register("starve", "starve", false);
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic", false);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", false);

    private static ResourceKey<DamageType> register(String name, String msgId, boolean fire) {
        Identifier id = Identifier.withDefaultNamespace(name);
        REGISTRY.register(id, new DamageType(msgId));
        // Only on_fire joins the is_fire tag here; in Minecraft that tag also holds other fire
        // damage such as in_fire and lava.
        if (fire) REGISTRY.tag(DamageTypeTags.IS_FIRE).add(id);
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }
}
