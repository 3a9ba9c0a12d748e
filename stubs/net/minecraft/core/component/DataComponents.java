// Stand-in: the vanilla item data components the mod reads and writes.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.BlockItemStateProperties;

public final class DataComponents {
    /**
     * Saved as plain text here, so styling is lost; the game saves the whole text component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            Codec.STRING.xmap(Component::literal, Component::getString));
    public static final DataComponentType<BlockItemStateProperties> BLOCK_STATE = register("block_state",
            BlockItemStateProperties.CODEC);
    public static final DataComponentType<Integer> ADDITIONAL_TRADE_COST = register("additional_trade_cost", Codec.INT);

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType<T> type = DataComponentType.<T>builder().persistent(codec)
                .networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(codec)).build();
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }
}
