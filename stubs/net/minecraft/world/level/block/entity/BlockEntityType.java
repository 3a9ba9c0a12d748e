// Stand-in: a kind of block entity and the blocks that may carry it.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import java.util.HashSet;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest",
            new BlockEntityType<>(ChestBlockEntity::new, Blocks.CHEST));

    private final Set<Block> validBlocks;

    /**
     * The factory is dropped, so this stub cannot create block entities; Minecraft keeps it and
     * builds them through create.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
        this.validBlocks = new HashSet<>(List.of(validBlocks));
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntityType<T> type) {
        BuiltInRegistries.registry(Registries.BLOCK_ENTITY_TYPE).register(Identifier.withDefaultNamespace(name), type);
        return type;
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
