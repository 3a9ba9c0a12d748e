// Stand-in: a player: profile, inventory (saved with the player), open menu, game mode hooks, drops.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.OptionalInt;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Keeps no abilities, food, experience or game mode, unlike Minecraft's player.
 */
public abstract class Player extends LivingEntity {
    private static final Codec<Map<String, ItemStack>> INVENTORY_CODEC = Codec.unboundedMap(Codec.STRING, ItemStack.CODEC);
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
        inventoryMenu = new InventoryMenu(inventory);
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    /**
     * Always false here, as isSpectator is; Minecraft reads both from the game mode.
     */
    public boolean isCreative() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    /**
     * Checks only spectator mode; Minecraft also checks the build ability and adventure mode
     * rules.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        return !isSpectator();
    }

    // hands and equipment live in the inventory

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedItem();
            case OFFHAND -> inventory.getItem(Inventory.SLOT_OFFHAND);
            case FEET -> inventory.getItem(36);
            case LEGS -> inventory.getItem(37);
            case CHEST -> inventory.getItem(38);
            case HEAD -> inventory.getItem(39);
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.getSelectedSlot(), stack);
            case OFFHAND -> inventory.setItem(Inventory.SLOT_OFFHAND, stack);
            case FEET -> inventory.setItem(36, stack);
            case LEGS -> inventory.setItem(37, stack);
            case CHEST -> inventory.setItem(38, stack);
            case HEAD -> inventory.setItem(39, stack);
            case BODY -> {
            }
        }
    }

    // menus

    /** Opens the provider's menu as this player's container menu; the extra data goes to the client, which the stand-in lacks. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        // Opens the screen directly rather than sending a packet to the client, as Minecraft's
        // server player does.
        net.minecraft.client.multiplayer.ClientPacketListener.openScreen(this, menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** Ticks the open menu: closes it when no longer valid, else sends its changes. */
    @Override
    public void tick() {
        super.tick();
        if (level() instanceof net.minecraft.server.level.ServerLevel server) {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, server, this, null);
            }
        }
        if (containerMenu != inventoryMenu) {
            if (!containerMenu.stillValid(this)) closeContainer();
            else containerMenu.broadcastChanges();
        }
    }

    // saving: the inventory's filled slots beside the living entity's data

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        Map<String, ItemStack> slots = new LinkedHashMap<>();
        for (int i = 0; i < inventory.getContainerSize(); i++)
            if (!inventory.getItem(i).isEmpty()) slots.put(String.valueOf(i), inventory.getItem(i));
        // Saves slots as a map keyed by slot number strings, not Minecraft's list of stacks with a
        // Slot byte.
        output.store("Inventory", INVENTORY_CODEC, slots);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Inventory", INVENTORY_CODEC).orElse(Map.of()).forEach((slot, stack) -> inventory.setItem(Integer.parseInt(slot), stack));
    }

    // drops

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        return drop(stack, throwRandomly, false);
    }

    /**
     * Ignores throwRandomly and retainOwnership: the item gets no throw velocity, pickup delay or
     * thrower, unlike Minecraft.
     */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty() || level().isClientSide()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        // The prediction is ignored.
        return drop(stack, throwRandomly);
    }

    /** A dead player stays in the level until respawned. */
    @Override
    public void die(DamageSource source) {
    }
}
