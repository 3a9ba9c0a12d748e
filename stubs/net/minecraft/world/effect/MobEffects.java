// Stand-in: the vanilla status effects the mod names, registered under minecraft ids.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    private static final Registry<MobEffect> REGISTRY =
        BuiltInRegistries.registry(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("mob_effect")));

    public static final Holder<MobEffect> SLOWNESS = register("slowness");
    public static final Holder<MobEffect> MINING_FATIGUE = register("mining_fatigue");
    public static final Holder<MobEffect> STRENGTH = register("strength");
    public static final Holder<MobEffect> NAUSEA = register("nausea");
    public static final Holder<MobEffect> RESISTANCE = register("resistance");
    public static final Holder<MobEffect> BLINDNESS = register("blindness");
    public static final Holder<MobEffect> HUNGER = register("hunger");
    public static final Holder<MobEffect> WEAKNESS = register("weakness");
    public static final Holder<MobEffect> POISON = register("poison");
    public static final Holder<MobEffect> WITHER = register("wither");

    private static Holder<MobEffect> register(String name) {
        // Each effect here is a bare MobEffect with no category, colour or attribute modifiers,
        // while in vanilla slowness, for one, lowers movement speed.
        return REGISTRY.register(Identifier.withDefaultNamespace(name), new MobEffect());
    }
}
