/*
 * Holds one item in a single-slot store, limited to one item per slot and gated by the subclass's
 * canAcceptItem, together with a yaw and pitch for how it is shown. Each content change runs
 * onBookChanged, then markForUpdate, which marks the entity dirty and sends a block update so
 * clients resync through getUpdateTag and getUpdatePacket. A pending random page rank, -1 for
 * none, survives saves and is turned into a random page item on the server once the entity has a
 * level. The held item is dropped into the world when the block entity is removed on the server.
 */
package com.galnetec.worldsinink.blockentity;

import com.galnetec.worldsinink.item.LinkingItem;
import com.galnetec.worldsinink.loot.RandomSymbolPageFunction;
import com.galnetec.worldsinink.util.ItemStackHandler;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

public abstract class BookHolderBlockEntity extends BlockEntity {
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Accepted items are decided by the subclass only.
            return canAcceptItem(stack);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            onBookChanged();
            markForUpdate();
        }
    };

    private int randomPageRank = -1;

    private short yaw = 0;
    private short pitch = 0;

    protected BookHolderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public abstract boolean canAcceptItem(ItemStack stack);

    /**
     * Called after the book stack in slot 0 changes.
     */
    protected void onBookChanged() {

    }

    public ResourceHandler<ItemResource> getItemHandler() {
        return inventory;
    }

    public ItemStack getBook() {
        return inventory.getStackInSlot(0);
    }

    public void setBook(ItemStack stack) {
        // A non-empty replacement first throws the old item out into the world; an empty one just
        // overwrites the slot, so nothing is dropped.
        if (!stack.isEmpty()) {
            ejectItem(inventory.getStackInSlot(0));
        }
        inventory.setStackInSlot(0, stack);
    }

    public ItemStack getDisplayItem() {
        return getBook();
    }

    public @Nullable String getBookTitle() {
        ItemStack book = getBook();

        // Only LinkingItem stacks have a title; an empty slot or any other item gives null.
        if (!book.isEmpty() && book.getItem() instanceof LinkingItem item) {
            return item.getTitle(book);
        } else {
            return null;
        }
    }

    public void link(Entity entity) {
        ItemStack book = getBook();

        if (!book.isEmpty() && book.getItem() instanceof LinkingItem item) {
            // Activation runs against this block entity's level, then the holder is synced.
            item.activate(book, level, entity);
            markForUpdate();
        }
    }

    public short getYaw() {
        return yaw;
    }

    public void setYaw(int yaw) {
        // Java's remainder keeps the sign, so 370 is stored as 10 and -30 stays -30, giving a
        // range of -359 to 359.
        this.yaw = (short) (yaw % 360);
        markForUpdate();
    }

    public short getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = (short) (pitch % 360);
        markForUpdate();
    }

    public void dropContents() {
        if (level != null && !getBook().isEmpty()) {
            // Drops at the block's corner coordinates, then empties the slot so the item can't
            // drop a second time.
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), getBook());
            inventory.setStackInSlot(0, ItemStack.EMPTY);
        }
    }

    private void ejectItem(ItemStack stack) {
        // Empty stacks, a missing level and the client are skipped, so drops happen only on the
        // server.
        if (stack.isEmpty() || level == null || level.isClientSide()) {
            return;
        }

        // Dropped from the block's centre.
        Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, stack);
    }

    public int getComparatorOutput() {
        // Any held item gives full signal 15, and an empty slot gives 0.
        return getBook().isEmpty() ? 0 : 15;
    }

    public void setRandomPageRank(int rank) {
        this.randomPageRank = rank;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Loading data may happen before the level is set, which makes rollRandomPage return early
        // there; calling it again here is when the pending page gets made.
        rollRandomPage();
    }

    private void rollRandomPage() {
        if (randomPageRank < 0 || level == null || level.isClientSide()) {
            return;
        }
        // An item already in the slot is kept, but the rank is still cleared below, so each rank
        // yields at most one page.
        if (getBook().isEmpty()) {
            inventory.setStackInSlot(0, RandomSymbolPageFunction.randomPage(level.getRandom(), randomPageRank).copyWithCount(1));
        }
        randomPageRank = -1;
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        inventory.deserialize(input.childOrEmpty("inventory"));
        this.yaw = input.getShortOr("Yaw", (short) 0);
        this.pitch = input.getShortOr("Pitch", (short) 0);
        // A missing key reads as -1, which matches saveAdditional writing the rank only when it is
        // pending.
        this.randomPageRank = input.getIntOr("RandomPageRank", -1);
        rollRandomPage();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        inventory.serialize(output.child("inventory"));
        output.putShort("Yaw", yaw);
        output.putShort("Pitch", pitch);
        if (randomPageRank >= 0) {
            output.putInt("RandomPageRank", randomPageRank);
        }
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data without metadata, so clients get the item, yaw and
        // pitch.
        return saveWithoutMetadata(registries);
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void markForUpdate() {
        setChanged();
        if (level != null) {
            BlockState state = getBlockState();
            // Old and new state are the same, so the update only pushes block entity data and does
            // not change the block.
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }


    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // The item is dropped only on the server, before removal finishes.
        if (level != null && !level.isClientSide()) {
            dropContents();
        }
        super.preRemoveSideEffects(pos, state);
    }
}
