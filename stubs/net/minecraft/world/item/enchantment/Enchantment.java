// Stand-in: an enchantment kind (the mod only names it).
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
