/*
 * Writing station that puts symbols onto pages. Ink is an integer pool that serverTick fills one
 * vial at a time, placing an empty bottle in INK_OUT each time. write spends INK_COST from the
 * pool to make a new symbol page from paper, fill a blank page, or fill or extend a page
 * collection in the target slot. A separate row of tab slots holds page collections whose pages
 * can be placed, taken or copied into the target. Item and tab changes pass through markForUpdate,
 * which saves and syncs the full state to clients.
 */
package com.galnetec.worldsinink.blockentity;

import com.galnetec.worldsinink.advancement.ModTriggers;
import com.galnetec.worldsinink.block.WritingDeskBlock;
import com.galnetec.worldsinink.item.PageCollectionItem;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlockEntities;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.util.ItemStackHandler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Writing desk:
 * - Paper input 64
 * - Ink input 64
 * - Ink per vial - 1000
 * - Ink cost per write - 50
 * - Target
 * - Ink output 64
 */
public class WritingDeskBlockEntity extends BlockEntity {

    /**
     * Slot indices into inventory; the tab slots live in the separate tabs handler.
     */
    public static final int TARGET = 0;
    public static final int PAPER = 1;
    public static final int INK_IN = 2;
    public static final int INK_OUT = 3;

    public static final int MAIN_SLOTS = 4;

    public static final int TAB_COUNT = 25;

    public static final int INK_CAPACITY = 1000;
    public static final int INK_PER_VIAL = 1000;
    /**
     * Each write costs 50 ink, so a full pool of 1000 covers 20 writes.
     */
    public static final int INK_COST = (INK_CAPACITY / 20);

    public static final int MAX_NAME_LENGTH = 50;

    /**
     * TARGET holds a single page or collection. isItemValid rejects every item for INK_OUT, and
     * serverTick places bottles there directly.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(MAIN_SLOTS) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case TARGET -> Page.isPage(stack) || stack.getItem() instanceof PageCollectionItem;
                case PAPER -> stack.is(Items.PAPER);
                case INK_IN -> stack.is(ModItems.INK_VIAL.get());
                default -> false;
            };
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot == TARGET ? 1 : 64;
        }

        @Override
        protected void onContentsChanged(int slot) {
            markForUpdate();
        }
    };

    /**
     * Each of the 25 tabs holds at most one page collection.
     */
    private final ItemStackHandler tabs = new ItemStackHandler(TAB_COUNT) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.getItem() instanceof PageCollectionItem;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            markForUpdate();
        }
    };

    /**
     * Ink stays between 0 and INK_CAPACITY: setInk clamps it, serverTick adds only when a vial
     * fits, and write spends ink only when at least INK_COST is left.
     */
    private int ink = 0;

    public WritingDeskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WRITING_DESK.get(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public ItemStackHandler getTabs() {
        return tabs;
    }

    public int getInk() {
        return ink;
    }

    /**
     * Example: setInk(1200) stores 1000 and setInk(-5) stores 0.
     */
    public void setInk(int ink) {
        this.ink = Math.max(0, Math.min(INK_CAPACITY, ink));
        markForUpdate();
    }

    public ItemStack getTarget() {
        return inventory.getStackInSlot(TARGET);
    }

    public int getPaperCount() {
        return inventory.getStackInSlot(PAPER).getCount();
    }

    /**
     * With no level this reports false; otherwise it is true when the block above is a writing
     * desk whose TOP property is set.
     */
    public boolean hasTop() {
        if (level == null) return false;
        var above = level.getBlockState(worldPosition.above());
        return above.getBlock() instanceof WritingDeskBlock && above.getValue(WritingDeskBlock.TOP);
    }

    /**
     * Out-of-range indices and stacks that are not page collections come back as EMPTY, which the
     * surface methods rely on before casting.
     */
    public ItemStack getTab(int tab) {
        if (tab < 0 || tab >= TAB_COUNT) return ItemStack.EMPTY;
        ItemStack stack = tabs.getStackInSlot(tab);
        return stack.getItem() instanceof PageCollectionItem ? stack : ItemStack.EMPTY;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WritingDeskBlockEntity be) {
        ItemStack vial = be.inventory.getStackInSlot(INK_IN);
        // Since INK_PER_VIAL equals INK_CAPACITY, a vial is used only when ink is 0 or less; at 50
        // ink, 50 + 1000 > 1000, so the vial waits.
        if (vial.isEmpty() || be.ink + INK_PER_VIAL > INK_CAPACITY) {
            return;
        }

        ItemStack out = be.inventory.getStackInSlot(INK_OUT);
        // The bottle needs either an empty output or a glass bottle stack below its max size.
        if (!out.isEmpty() && (!out.is(Items.GLASS_BOTTLE) || out.getCount() >= out.getMaxStackSize())) {
            return;
        }

        be.ink += INK_PER_VIAL;
        be.inventory.extractItem(INK_IN, 1, false);
        // Rebuilds the output stack one larger; an empty output has count 0, so it becomes a
        // single bottle.
        be.inventory.setStackInSlot(INK_OUT, new ItemStack(Items.GLASS_BOTTLE, out.getCount() + 1));
    }

    /**
     * The advancement trigger fires only after a successful write, and only for server players.
     */
    public boolean writeSymbol(Player player, Identifier symbol) {
        boolean written = write(symbol);
        if (written && player instanceof ServerPlayer serverPlayer) {
            ModTriggers.WRITE.get().trigger(serverPlayer);
        }
        return written;
    }

    private boolean write(Identifier symbol) {
        // Fails on the client, with no level, or with less ink than one write costs.
        if (level == null || level.isClientSide() || ink < INK_COST) {
            return false;
        }

        ItemStack target = inventory.getStackInSlot(TARGET);
        boolean hasPaper = !inventory.getStackInSlot(PAPER).isEmpty();

        // With an empty target, one paper becomes a new page bearing the symbol.
        if (target.isEmpty()) {
            if (!hasPaper) return false;
            inventory.extractItem(PAPER, 1, false);
            inventory.setStackInSlot(TARGET, Page.createSymbolPage(symbol));
            useInk();
            return true;
        }

        if (Page.isPage(target)) {
            // Only blank pages are written. The copy is edited and put back, so the slot receives
            // a changed stack.
            if (!Page.isBlank(target)) return false;
            ItemStack written = target.copy();
            Page.setSymbol(written, symbol);
            inventory.setStackInSlot(TARGET, written);
            useInk();
            return true;
        }

        if (target.getItem() instanceof PageCollectionItem collection) {
            // Works on a copy so the target stays as it was if neither path succeeds. First the
            // collection tries to write the symbol into itself; failing that, a new symbol page is
            // added, and paper is taken only when addPage returns no leftover.
            ItemStack copy = target.copy();

            if (collection.writeSymbol(copy, symbol)) {
                inventory.setStackInSlot(TARGET, copy);
                useInk();
                return true;
            }

            if (hasPaper && collection.addPage(copy, Page.createSymbolPage(symbol)).isEmpty()) {
                inventory.extractItem(PAPER, 1, false);
                inventory.setStackInSlot(TARGET, copy);
                useInk();
                return true;
            }
        }

        return false;
    }

    private void useInk() {
        // write checks for at least INK_COST before calling this, so ink never drops below 0 here.
        ink -= INK_COST;
        markForUpdate();
    }

    /**
     * Edits a copy of the tab's collection and writes it back. Returns whatever part of carried
     * the collection did not take, or carried unchanged when the tab or hand is empty.
     */
    public ItemStack placeOnSurface(int tab, ItemStack carried, int index, boolean single) {
        ItemStack holder = getTab(tab);
        if (holder.isEmpty() || carried.isEmpty()) return carried;

        ItemStack copy = holder.copy();
        ItemStack result = ((PageCollectionItem) copy.getItem()).placePage(copy, carried, index, single);
        tabs.setStackInSlot(tab, copy);
        return result;
    }

    /**
     * Mirrors placeOnSurface: the taken page or pages come back, or EMPTY when the tab holds no
     * collection.
     */
    public ItemStack takeFromSurface(int tab, int index, boolean single) {
        ItemStack holder = getTab(tab);
        if (holder.isEmpty()) return ItemStack.EMPTY;

        ItemStack copy = holder.copy();
        ItemStack result = ((PageCollectionItem) copy.getItem()).takePage(copy, index, single);
        tabs.setStackInSlot(tab, copy);
        return result;
    }

    /**
     * Copies the symbol of the page at index onto the target through writeSymbol, so it costs ink,
     * may use paper and fires the advancement just like writing directly. Bad indices and pages
     * without a symbol return false.
     */
    public boolean copyFromSurface(Player player, int tab, int index) {
        ItemStack holder = getTab(tab);
        if (holder.isEmpty()) return false;

        List<ItemStack> pages = ((PageCollectionItem) holder.getItem()).getPages(holder);
        if (index < 0 || index >= pages.size()) return false;

        Identifier symbol = Page.getSymbol(pages.get(index));
        return symbol != null && writeSymbol(player, symbol);
    }

    /**
     * Only collections can be renamed. Names are cut to 50 characters, and a blank name removes
     * the custom name instead of setting an empty one.
     */
    public void setTargetName(String name) {
        ItemStack target = inventory.getStackInSlot(TARGET);
        if (!(target.getItem() instanceof PageCollectionItem)) return;

        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH);
        }

        ItemStack copy = target.copy();
        if (name.isBlank()) {
            copy.remove(DataComponents.CUSTOM_NAME);
        } else {
            copy.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        }
        inventory.setStackInSlot(TARGET, copy);
    }

    public void dropContents() {
        if (level == null) return;
        // Empties both the main slots and all tabs, dropping each stack at the block's position.
        for (ItemStackHandler handler : List.of(inventory, tabs)) {
            for (int i = 0; i < handler.getSlots(); i++) {
                Containers.dropItemStack(
                    level,
                    worldPosition.getX(),
                    worldPosition.getY(),
                    worldPosition.getZ(),
                    handler.getStackInSlot(i)
                );
                handler.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The keys items, tabs and ink must match saveAdditional; a missing ink value reads as 0.
        inventory.deserialize(input.childOrEmpty("items"));
        tabs.deserialize(input.childOrEmpty("tabs"));
        ink = input.getIntOr("ink", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        inventory.serialize(output.child("items"));
        tabs.serialize(output.child("tabs"));
        output.putInt("ink", ink);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved state, including ink and tabs, is sent to clients.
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
        // Drops happen only on the server, before the block entity is removed.
        if (level != null && !level.isClientSide()) {
            dropContents();
        }
        super.preRemoveSideEffects(pos, state);
    }

}
