// Stand-in: item properties registered per item and name, read back by the models (and tests).
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemProperties {
    @FunctionalInterface
    public interface PropertyFunction {
        float call(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed);
    }

    private static final Map<Item, Map<Identifier, PropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, Identifier name, PropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, key -> new HashMap<>()).put(name, function);
    }

    @Nullable
    public static PropertyFunction getProperty(Item item, Identifier name) {
        // Vanilla first checks the properties shared by all items, while this stub looks only at
        // this item's own.
        Map<Identifier, PropertyFunction> properties = PROPERTIES.get(item);
        return properties == null ? null : properties.get(name);
    }
}
