// Stand-in: fired on the mod bus so mods attach capability providers to block entity types; kept for the process, by capability and type, for Level.getCapability.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    private static final Map<BlockCapability<?, ?>, Map<BlockEntityType<?>, ICapabilityProvider<?, ?, ?>>> PROVIDERS = new HashMap<>();

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        PROVIDERS.computeIfAbsent(capability, c -> new HashMap<>()).put(type, provider);
    }

    /** What the provider registered for the block entity's type gives for the context, or null without a block entity or provider. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T, C> T provide(BlockCapability<T, C> capability, @Nullable BlockEntity blockEntity, @Nullable C context) {
        var provider = blockEntity == null ? null : (ICapabilityProvider<BlockEntity, C, T>) PROVIDERS.getOrDefault(capability, Map.of()).get(blockEntity.getType());
        return provider == null ? null : provider.getCapability(blockEntity, context);
    }
}
