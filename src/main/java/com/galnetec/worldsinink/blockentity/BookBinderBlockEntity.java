package com.galnetec.worldsinink.blockentity;

import com.galnetec.worldsinink.item.DescriptiveBookItem;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlockEntities;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.util.ItemStackHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Binds written pages into a descriptive book. The pages are kept in order, one item each, and a
 * book can be made once the first page is a link panel, a cover is in slot 0 and a title is set.
 */
public class BookBinderBlockEntity extends BlockEntity {
    public static final int COVER = 0;
    /**
     * Matches the name field and the SetBinderTitle payload.
     */
    public static final int MAX_TITLE_LENGTH = 21;

    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Leather covers the book, as in the linking book recipe.
            return stack.is(Items.LEATHER);
        }

        @Override
        protected void onContentsChanged(int slot) {
            markForUpdate();
        }
    };

    private final List<ItemStack> pages = new ArrayList<>();
    private String title = "";

    public BookBinderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOOK_BINDER.get(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public ResourceHandler<ItemResource> getItemHandler() {
        return inventory;
    }

    public List<ItemStack> getPageList() {
        return Collections.unmodifiableList(pages);
    }

    public String getPendingTitle() {
        return title;
    }

    public void setBookTitle(String title) {
        this.title = title.length() > MAX_TITLE_LENGTH ? title.substring(0, MAX_TITLE_LENGTH) : title;
        markForUpdate();
    }

    /**
     * Adds every page of the stack at the index (clamped to the list), one entry per item, and
     * returns EMPTY. Blank pages and other items are refused and handed back unchanged.
     */
    public ItemStack insertPage(ItemStack stack, int index) {
        if (stack.isEmpty() || !Page.isPage(stack) || Page.isBlank(stack)) {
            return stack;
        }
        int at = Math.max(0, Math.min(index, pages.size()));
        for (int i = 0; i < stack.getCount(); i++) {
            pages.add(at, stack.copyWithCount(1));
        }
        markForUpdate();
        return ItemStack.EMPTY;
    }

    /**
     * Removes and returns the page at the index, or EMPTY when there is none.
     */
    public ItemStack removePage(int index) {
        if (index < 0 || index >= pages.size()) {
            return ItemStack.EMPTY;
        }
        ItemStack page = pages.remove(index);
        markForUpdate();
        return page;
    }

    private boolean canBuildItem() {
        return inventory.getStackInSlot(COVER).is(Items.LEATHER)
                && !pages.isEmpty() && Page.isLinkPanel(pages.get(0))
                && !title.isBlank();
    }

    /**
     * The preview is a plain descriptive book; pages, title and author are added in buildItem.
     */
    public ItemStack getCraftedItem() {
        return canBuildItem() ? new ItemStack(ModItems.DESCRIPTIVE_BOOK.get()) : ItemStack.EMPTY;
    }

    /**
     * Writes the pages, title and author into the taken book, then uses up one cover and clears
     * the pages and title for the next book.
     */
    public void buildItem(ItemStack book, Player player) {
        if (!canBuildItem()) return;
        DescriptiveBookItem.create(book, player, new ArrayList<>(pages), title.trim());
        pages.clear();
        title = "";
        inventory.extractItem(COVER, 1, false);
        markForUpdate();
    }

    public void dropContents() {
        if (level == null) return;
        Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                inventory.getStackInSlot(COVER));
        inventory.setStackInSlot(COVER, ItemStack.EMPTY);
        for (ItemStack page : pages) {
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), page);
        }
        pages.clear();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        inventory.deserialize(input.childOrEmpty("inventory"));
        pages.clear();
        input.read("pages", ItemStack.CODEC.listOf()).ifPresent(pages::addAll);
        title = input.getStringOr("title", "");
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        inventory.serialize(output.child("inventory"));
        output.store("pages", ItemStack.CODEC.listOf(), pages);
        output.putString("title", title);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients need the pages and title for the binder screen.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void markForUpdate() {
        setChanged();
        if (level != null) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null && !level.isClientSide()) {
            dropContents();
        }
        super.preRemoveSideEffects(pos, state);
    }
}
