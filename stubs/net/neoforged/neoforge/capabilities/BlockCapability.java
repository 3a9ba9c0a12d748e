// Stand-in: a capability of block entities, looked up by the block entity's type and a side.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    public BlockCapability(Identifier name) {
        this.name = name;
    }

    public Identifier name() {
        return name;
    }

    void register(BlockEntityType<?> type, ICapabilityProvider<BlockEntity, C, T> provider) {
        providers.put(type, provider);
    }

    /** Null when the block entity's type has no provider. */
    public T getCapability(BlockEntity blockEntity, C context) {
        ICapabilityProvider<BlockEntity, C, T> provider = providers.get(blockEntity.getType());
        return provider == null ? null : provider.getCapability(blockEntity, context);
    }
}
