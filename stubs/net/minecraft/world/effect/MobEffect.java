// Stand-in: a status effect kind (its effects are not applied here).
package net.minecraft.world.effect;

public class MobEffect {
}
