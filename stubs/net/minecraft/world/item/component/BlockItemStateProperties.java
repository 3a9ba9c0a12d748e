// Stand-in: block state values an item stack carries by property name, applied on placement.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());
    public static final Codec<BlockItemStateProperties> CODEC =
        Codec.unboundedMap(Codec.STRING, Codec.STRING).xmap(BlockItemStateProperties::new, BlockItemStateProperties::properties);

    public BlockItemStateProperties {
        properties = Map.copyOf(properties);
    }

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> map = new HashMap<>(properties);
        map.put(property.getName(), property.getName(value));
        return new BlockItemStateProperties(map);
    }

    @Nullable
    public <T extends Comparable<T>> T get(Property<T> property) {
        String text = properties.get(property.getName());
        return text == null ? null : property.getValue(text).orElse(null);
    }

    /** Sets each stored value the state's block has a property for. */
    public BlockState apply(BlockState state) {
        for (Property<?> property : state.getValues().keySet()) {
            if (properties.containsKey(property.getName())) state = set(state, property);
        }
        return state;
    }

    private <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property) {
        T value = get(property);
        return value == null ? state : state.setValue(property, value);
    }
}
