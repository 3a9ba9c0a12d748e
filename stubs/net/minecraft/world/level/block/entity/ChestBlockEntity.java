// Stand-in: a chest's block entity with its loot table.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;

public class ChestBlockEntity extends BlockEntity {
    @Nullable
    private ResourceKey<LootTable> lootTable;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    @Nullable
    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    public void setLootTable(@Nullable ResourceKey<LootTable> lootTable) {
        this.lootTable = lootTable;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        // Only the loot table key is read and written here; Minecraft's chest also stores its
        // items, loot table seed and custom name.
        String id = input.getStringOr("LootTable", "");
        lootTable = id.isEmpty() ? null : ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(id));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        if (lootTable != null) output.putString("LootTable", lootTable.identifier().toString());
    }
}
