/*
 * Turns paper and ink into link pages. The server tick loads one ink vial into the hasInk flag and
 * pushes an empty glass bottle to the output. addItems then mixes ingredients into a map of effect
 * probabilities. buildItem rolls each probability once from a stored seed, adds the winning
 * properties to the page, and clears the ink, the probabilities and one paper. Inventory and state
 * changes go through markForUpdate, which saves and syncs the full state to clients, and
 * automation may insert only into the ink and paper slots and extract only from the output.
 */
package com.galnetec.worldsinink.blockentity;

import com.mojang.serialization.Codec;
import com.galnetec.worldsinink.WorldsInInkConfig;
import com.galnetec.worldsinink.data.InkEffects;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.registry.ModBlockEntities;
import com.galnetec.worldsinink.registry.ModItems;
import com.galnetec.worldsinink.util.ItemStackHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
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
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class InkMixerBlockEntity extends BlockEntity {

    public static final int INK_IN = 0;
    public static final int PAPER = 1;
    public static final int INK_OUT = 2;

    /**
     * Slot validity reuses canAcceptItem, and each slot change calls markForUpdate so the client
     * copy stays current.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return canAcceptItem(slot, stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            markForUpdate();
        }
    };

    /**
     * View handed to automation. It delegates to inventory but refuses any insert into INK_OUT and
     * any extract from INK_IN or PAPER by reporting 0 items moved, so inputs can't be pulled out
     * and the output can't be filled from outside.
     */
    private final ResourceHandler<ItemResource> automation = new ResourceHandler<>() {

        @Override
        public int size() {
            return inventory.size();
        }

        @Override
        public ItemResource getResource(int index) {
            return inventory.getResource(index);
        }

        @Override
        public long getAmountAsLong(int index) {
            return inventory.getAmountAsLong(index);
        }

        @Override
        public long getCapacityAsLong(int index, ItemResource resource) {
            return inventory.getCapacityAsLong(index, resource);
        }

        @Override
        public boolean isValid(int index, ItemResource resource) {
            if (index == INK_OUT) return false;
            return inventory.isValid(index, resource);
        }

        @Override
        public int insert(int index, ItemResource resource, int amount, TransactionContext tx) {
            if (index == INK_OUT) return 0;
            return inventory.insert(index, resource, amount, tx);
        }

        @Override
        public int extract(int index, ItemResource resource, int amount, TransactionContext tx) {
            if (index != INK_OUT) return 0;
            return inventory.extract(index, resource, amount, tx);
        }
    };

    // Whether ink has been loaded and is awaiting use
    private boolean hasInk = false;

    /**
     * Maps an effect name to its chance of landing on the next page, where 1.0 means 100 percent;
     * buildItem clears it once a page is built.
     */
    private final HashMap<String, Float> inkProbabilities = new HashMap<>();

    // Seed for mixing ink
    private long nextSeed = new Random().nextLong();

    public InkMixerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INK_MIXER.get(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public ResourceHandler<ItemResource> getItemHandler(@Nullable Direction side) {
        return automation;
    }

    /**
     * Empty stacks are never valid. INK_IN takes only ink vials and PAPER only paper, while
     * INK_OUT accepts any non-empty stack here; the automation view is what blocks outside inserts
     * into the output.
     */
    public boolean canAcceptItem(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot == INK_IN) return stack.is(ModItems.INK_VIAL.get());
        if (slot == PAPER) return stack.is(Items.PAPER);
        return true;
    }

    /**
     * A page needs both paper in its slot and loaded ink; the INK_IN slot itself is not checked.
     */
    private boolean canBuildItem() {
        ItemStack stack = inventory.getStackInSlot(PAPER);
        return stack.is(Items.PAPER) && hasInk;
    }

    // Get the item that would be crafted with the current inputs
    public ItemStack getCraftedItem() {
        if (!canBuildItem()) return ItemStack.EMPTY;
        return Page.createLinkPage();
    }

    public void buildItem(ItemStack page, Player player) {
        if (!canBuildItem()) return;

        // Seeding from nextSeed makes the rolls repeatable for a given saved state, and the
        // following seed is drawn from this same generator once the loop ends.
        Random rand = new Random(nextSeed);

        // Add link properties to the page
        for (var entry : inkProbabilities.entrySet()) {
            // Each effect is rolled once. With a probability of 0.3, f is 30 and the property is
            // added when nextInt(100) yields 0 through 29, which is 30 of the 100 possible values;
            // a probability of 1.0 or more always hits.
            float f = entry.getValue() * 100;
            int i = rand.nextInt(100);
            if (i < f) {
                Page.addLinkProperty(page, entry.getKey());
            }
        }

        // Next seed
        this.nextSeed = rand.nextLong();

        // Ink bottle consumed in the process
        hasInk = false;

        // Clear ink properties
        inkProbabilities.clear();

        // Consume paper
        inventory.extractItem(PAPER, 1, false);
        markForUpdate();
    }

    // Returns true if there is ink awaiting use
    public boolean hasInk() {
        return hasInk;
    }

    // Returns an immutable view of the ink properties
    public Map<String, Float> getInkProperties() {
        return Collections.unmodifiableMap(inkProbabilities);
    }

    // Mixes up to the given amount of the item into the ink; for each item consumed,
    // existing probabilities are scaled down by the item's total share and the item's
    // allowed effects are added
    public ItemStack addItems(ItemStack stack, int amount) {
        var itemprobs = InkEffects.getItemEffects(stack);
        // Check there is ink in the ink mixer
        // And check that itemprobs is not null
        if (itemprobs == null || !hasInk) return stack;

        // Sum of the item's allowed effect probabilities
        float total = 0;
        for (var prob : itemprobs.entrySet()) {
            // Blank effect names and effects the config disallows are skipped here and in the
            // mixing loop alike, so total counts only the effects that actually get added.
            if (prob.getKey().isEmpty() || !WorldsInInkConfig.isLinkEffectAllowed(prob.getKey())) continue;
            total += prob.getValue();
        }

        // x is the share of the mix left to earlier ingredients. Example: effects {a: 0.2, b: 0.1}
        // give total 0.3 and x 0.7. With existing {a: 0.5}, one item gives a = 0.5 * 0.7 + 0.2 =
        // 0.55 and b = 0.1, and a second item gives a = 0.585 and b = 0.17.
        float x = 1.0f - total;

        // Never consumes more items than the stack holds; the stack is shrunk in place, one item
        // per pass.
        amount = Math.min(amount, stack.getCount());

        for (int i = 0; i < amount; i++) {
            stack.shrink(1);

            // Scale all existing ink probabilities down
            for (var existingEntry : inkProbabilities.entrySet()) {
                existingEntry.setValue(existingEntry.getValue() * x);
            }

            // Add this item's effects
            for (var prob : itemprobs.entrySet()) {
                if (prob.getKey().isEmpty() || !WorldsInInkConfig.isLinkEffectAllowed(prob.getKey())) continue;
                inkProbabilities.merge(prob.getKey(), prob.getValue(), Float::sum);
            }
        }

        markForUpdate();
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    /**
     * Loads a vial only while no ink is loaded, so at most one vial's worth of ink is held at a
     * time.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, InkMixerBlockEntity be) {
        ItemStack inkIn = be.inventory.getStackInSlot(INK_IN);
        // If we haven't got ink but have a vial, load it and put the empty bottle in the output
        if (!be.hasInk && !inkIn.isEmpty()) {
            // Can the bottle fit in the output?
            ItemStack stack = new ItemStack(Items.GLASS_BOTTLE);
            // The insert is simulated first. If any of the bottle would be left over, the tick
            // stops before the vial is taken, so a full output only pauses loading.
            if (!be.inventory.insertItem(INK_OUT, stack, true).isEmpty()) {
                // The empty bottle doesn't fit
                return;
            }

            // Consume the ink vial
            be.inventory.extractItem(INK_IN, 1, false);

            // Insert into the output
            be.inventory.insertItem(INK_OUT, stack, false);
            be.hasInk = true;
            be.markForUpdate();
        }
    }

    /**
     * Drops each slot at the block's position and then empties it, so the same items can't be
     * dropped a second time.
     */
    public void dropContents() {
        if (level == null) return;
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.dropItemStack(
                level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                inventory.getStackInSlot(i)
            );
            inventory.setStackInSlot(i, ItemStack.EMPTY);
        }

    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);

        // Missing keys fall back to defaults: the inventory reads from an empty child and the ink
        // flag becomes false. The probability map is cleared first, so absent data leaves it empty
        // rather than stale.
        inventory.deserialize(input.childOrEmpty("inventory"));
        hasInk = input.getBooleanOr("ink", false);

        inkProbabilities.clear();
        input.read("probabilities", PROBABILITIES_CODEC).ifPresent(inkProbabilities::putAll);

        // Without a saved seed, the random seed picked at construction is kept.
        input.getLong("seed").ifPresent(seed -> nextSeed = seed);
    }

    private static final Codec<Map<String, Float>> PROBABILITIES_CODEC =
        Codec.unboundedMap(Codec.STRING, Codec.FLOAT);

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        inventory.serialize(output.child("inventory"));
        output.putBoolean("ink", hasInk);
        output.store("probabilities", PROBABILITIES_CODEC, inkProbabilities);
        output.putLong("seed", nextSeed);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved state, so clients also receive hasInk and the
        // probabilities.
        return this.saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Marks the block entity for saving, then re-sends the block so getUpdatePacket carries the
     * new data to clients; while there is no level, only setChanged runs.
     */
    public void markForUpdate() {
        this.setChanged();
        if (this.level != null) {
            BlockState state = this.getBlockState();
            // UPDATE_ALL both notifies neighbours and sends the change to clients.
            this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Contents drop only on the server, before the block entity is removed.
        if (level != null && !level.isClientSide()) {
            dropContents();
        }
        super.preRemoveSideEffects(pos, state);
    }

}
