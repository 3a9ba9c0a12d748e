// Stand-in: saves an item stack as its item id, count, damage and persistent components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

final class ItemStackCodec implements Codec<ItemStack> {
    static final Codec<ItemStack> CODEC = new ItemStackCodec();

    private ItemStackCodec() {
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
        Map<String, T> out = new LinkedHashMap<>();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return DataResult.error(() -> "Unregistered item " + stack.getItem());
        out.put("id", ops.createString(id.toString()));
        out.put("count", ops.createNumeric(stack.getCount()));
        // The damage goes in its own "damage" field here, whereas in the game it is the
        // minecraft:damage entry among the components.
        if (stack.getDamageValue() > 0) out.put("damage", ops.createNumeric(stack.getDamageValue()));
        Map<String, T> components = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Object> e : stack.getComponents().entrySet()) {
            Codec codec = e.getKey().codec();
            Identifier type = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
            if (codec == null || type == null) continue;
            DataResult<T> value = codec.encodeStart(ops, e.getValue());
            if (value.isError()) return value;
            components.put(type.toString(), value.getOrThrow());
        }
        if (!components.isEmpty()) out.put("components", ops.createMap(components));
        return DataResult.success(ops.createMap(out));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(map -> {
            T idTree = map.get("id");
            if (idTree == null) return DataResult.error(() -> "No item id");
            String idText = ops.getStringValue(idTree).result().orElse("");
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(idText));
            if (item == null) return DataResult.error(() -> "Unknown item " + idText);
            // A count that is not a number throws here, where the game's codec would give an error
            // result.
            int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).getOrThrow().intValue() : 1;
            // Air or a count of zero or less gives EMPTY here, while the game's ItemStack.CODEC
            // rejects both as errors.
            if (item == Items.AIR || count <= 0) return DataResult.success(ItemStack.EMPTY);
            ItemStack stack = new ItemStack(item, count);
            if (map.containsKey("damage")) stack.setDamageValue(ops.getNumberValue(map.get("damage")).getOrThrow().intValue());
            Map<String, T> components = map.containsKey("components")
                ? ops.getMap(map.get("components")).result().orElse(Map.of()) : new HashMap<>();
            for (Map.Entry<String, T> e : components.entrySet()) {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(e.getKey()));
                if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component " + e.getKey());
                DataResult<?> value = type.codec().parse(ops, e.getValue());
                if (value.isError()) return DataResult.error(() -> value.error().get());
                stack.set(type, value.getOrThrow());
            }
            return DataResult.success(stack);
        });
    }
}
