/*
 * Keeps one item per slot in an inventory whose size and accepted items are fixed by the factory
 * that built it. Every inventory change calls markForUpdate, which marks the entity for saving and
 * sends a block update so clients receive the saved contents. When the block is removed on the
 * server, every slot is dropped into the world.
 */
package com.galnetec.worldsinink.blockentity;

import com.galnetec.worldsinink.item.LinkingItem;
import com.galnetec.worldsinink.registry.ModBlockEntities;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.util.ItemStackHandler;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * One item per slot on display. The bookcase holds 16 books and the potion shelf 12 bottles; the
 * variant is the registered block-entity type. Contents are synced so the shelf renderer can draw
 * them.
 */
public class ShelfBlockEntity extends BlockEntity {
    /**
     * Created once per entity in the constructor, so loading fills this handler rather than
     * replacing it.
     */
    private final ItemStackHandler inventory;

    /**
     * Private, so only bookcase and potionShelf can choose a type, a slot count and a filter.
     */
    private ShelfBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots, Predicate<ItemStack> accepts) {
        super(type, pos, state);
        this.inventory = new ItemStackHandler(slots) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return !stack.isEmpty() && accepts.test(stack);
            }

            @Override
            public int getSlotLimit(int slot) {
                // Every slot shows a single item.
                return 1;
            }

            @Override
            protected void onContentsChanged(int slot) {
                // When level is still null, markForUpdate only calls setChanged and sends nothing.
                markForUpdate();
            }
        };
    }

    /**
     * 8 columns by 2 rows, matching ShelfMenu.bookcase.
     */
    public static ShelfBlockEntity bookcase(BlockPos pos, BlockState state) {
        return new ShelfBlockEntity(ModBlockEntities.BOOKCASE.get(), pos, state, 16, ShelfBlockEntity::isBook);
    }

    /**
     * 4 columns by 3 rows, matching ShelfMenu.potionShelf.
     */
    public static ShelfBlockEntity potionShelf(BlockPos pos, BlockState state) {
        return new ShelfBlockEntity(ModBlockEntities.POTION_SHELF.get(), pos, state, 12, ShelfBlockEntity::isBottle);
    }

    private static boolean isBook(ItemStack stack) {
        // Accepts the four vanilla book kinds, the unlinked book, and any item whose class is
        // LinkingItem or a subclass of it.
        return stack.is(Items.BOOK) || stack.is(Items.WRITABLE_BOOK) || stack.is(Items.WRITTEN_BOOK)
                || stack.is(Items.ENCHANTED_BOOK) || stack.is(ModItems.UNLINKED_BOOK.get())
                || stack.getItem() instanceof LinkingItem;
    }

    private static boolean isBottle(ItemStack stack) {
        // Empty glass bottles and ink vials count as bottles alongside the three potion kinds.
        return stack.is(Items.POTION) || stack.is(Items.SPLASH_POTION) || stack.is(Items.LINGERING_POTION)
                || stack.is(Items.GLASS_BOTTLE) || stack.is(ModItems.INK_VIAL.get());
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public void dropContents() {
        // Without a level, nothing is dropped and the slots keep their items.
        if (level == null) return;
        for (int i = 0; i < inventory.getSlots(); i++) {
            // The block position is passed as is for every slot, and an empty slot's stack yields
            // no item entity.
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                    inventory.getStackInSlot(i));
            // Emptied after the drop so nothing can drop twice.
            inventory.setStackInSlot(i, ItemStack.EMPTY);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The key must match saveAdditional, and childOrEmpty lets a tag without it still be read.
        inventory.deserialize(input.childOrEmpty("inventory"));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        inventory.serialize(output.child("inventory"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The whole saved inventory goes to clients, since the renderer draws every slot.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void markForUpdate() {
        // setChanged makes the chunk save. Passing the same state as both old and new only
        // re-sends the block and its data, without changing the block.
        setChanged();
        if (level != null) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Only the server drops items, so clients do not create item entities of their own.
        if (level != null && !level.isClientSide()) {
            dropContents();
        }
        super.preRemoveSideEffects(pos, state);
    }
}
