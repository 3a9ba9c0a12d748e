/*
 * Defines the wood variants furniture can use, exposes them as a block-state property, and stores
 * or reads the chosen wood on an item stack through its block-state component, which item names
 * then combine with the block's translated description.
 */
package com.galnetec.worldsinink.block;

import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public enum FurnitureWood implements StringRepresentable {
    OAK,
    SPRUCE,
    BIRCH,
    JUNGLE,
    ACACIA,
    DARK_OAK,
    MANGROVE,
    CHERRY,
    BAMBOO,
    CRIMSON,
    WARPED;

    /**
     * Block states use getSerializedName for this property's values.
     */
    public static final EnumProperty<FurnitureWood> PROPERTY = EnumProperty.create("wood", FurnitureWood.class);

    private final String name;

    FurnitureWood() {
        // Locale.ROOT keeps the result locale-independent, e.g. DARK_OAK becomes "dark_oak".
        this.name = this.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public Component displayName() {
        return Component.translatable("wood.worldsinink." + name);
    }

    public static FurnitureWood of(final ItemStack itemStack) {
        final BlockItemStateProperties p = itemStack.get(DataComponents.BLOCK_STATE);
        final FurnitureWood wood = p == null ? null : p.get(PROPERTY);

        // Stacks without block-state data or without a wood entry default to OAK.
        return wood == null ? OAK : wood;
    }

    public static ItemStack withWood(final ItemStack itemStack, final FurnitureWood wood) {
        // Replaces the whole component, so other stored block-state properties are dropped.
        itemStack.set(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY.with(PROPERTY, wood));
        return itemStack;
    }

    public static Component name(final ItemStack itemStack, final String descriptionId) {
        return Component.translatable("worldsinink.wood_item", of(itemStack).displayName(), Component.translatable(descriptionId));
    }
}
