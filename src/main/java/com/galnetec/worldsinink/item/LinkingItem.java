/*
 * Abstract base for items that carry a LinkInfo in the LINK_INFO data component and move an entity
 * according to it. A stack without that component is filled lazily by the subclass's initialize
 * through validate, which runs on every server inventory tick and again on use, before the book
 * menu opens. Activation works only on the server: it asks LinkListenerManager for permission,
 * runs onLink (which may drop the held book as a LinkbookEntity) and then calls
 * LinkController.travelEntity. Portal collision skips both the permission check and onLink; it
 * forces the portal flags and posts a PortalLinkEvent before travel.
 */
package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.api.PortalActivator;
import com.galnetec.worldsinink.api.event.PortalLinkEvent;
import com.galnetec.worldsinink.entity.LinkbookEntity;
import com.galnetec.worldsinink.linking.DimensionUtils;
import com.galnetec.worldsinink.linking.LinkController;
import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.linking.LinkListenerManager;
import com.galnetec.worldsinink.menu.BookMenu;
import com.galnetec.worldsinink.registry.ModComponents;
import com.galnetec.worldsinink.registry.ModSounds;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

public abstract class LinkingItem extends Item implements PortalActivator
{

    protected LinkingItem(Properties properties)
    {
        // Every linking item gets a maximum damage of 10, set on the properties passed in by the
        // subclass.
        super(properties.durability(10));
    }

    /**
     * Called by validate only when the stack has no LINK_INFO; level and entity may be null
     * because validate accepts nulls.
     */
    protected abstract void initialize(@Nullable Level level, ItemStack stack, @Nullable Entity entity);

    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment)
    {
        // Refuses every enchantment for every stack.
        return false;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot equipmentSlot)
    {
        // Running validate each tick gives a stack its link info as soon as it sits in an entity's
        // inventory.
        this.validate(level, stack, entity);
    }

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, TooltipDisplay pTooltipDisplay, Consumer<Component> pTooltipAdder, TooltipFlag pTooltipFlag)
    {
        LinkInfo info = pStack.get(ModComponents.LINK_INFO.get());
        // No tooltip line is added when there is no info or its display name is empty.
        if(info != null && !info.displayName().isEmpty())
        {
            pTooltipAdder.accept(Component.literal(info.displayName()).withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    public void activate(ItemStack stack, Level level, Entity e)
    {
        // On the client this is a no-op; only the server moves the entity.
        if(level.isClientSide()) return;
        LinkInfo info = getLinkInfo(stack);
        // Null info or a refused permission stops everything: neither onLink nor travel runs.
        if(info != null && LinkListenerManager.isLinkPermitted(level, e, info))
        {
            // onLink runs before travelEntity, so it acts on the entity before it is moved.
            this.onLink(stack, level, e);
            LinkController.travelEntity(level, e, info);
        }
    }

    /**
     * Called just before the target entity is moved to a new location
     */
    protected void onLink(ItemStack stack, Level level, Entity entity)
    {
        if(entity instanceof Player player)
        {
            InteractionHand hand = null;
            // Hands are matched by reference (==), so only this exact stack object in the main or
            // off hand counts; otherwise hand stays null and nothing is dropped.
            if(player.getMainHandItem() == stack)
            {
                hand = InteractionHand.MAIN_HAND;
            }
            else if(player.getOffhandItem() == stack)
            {
                hand = InteractionHand.OFF_HAND;
            }
            if(hand == null) return;

            if(dropItemOnLink(stack))
            {
                // The dropped entity holds a copy and the hand slot is then set to empty, so the
                // book leaves the player's hands before they travel.
                level.addFreshEntity(new LinkbookEntity(level, player, stack.copy()));
                player.setItemInHand(hand, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public void onPortalCollision(ItemStack stack, Level level, Entity entity, BlockPos pos)
    {
        LinkInfo info = getLinkInfo(stack);
        // A stack with no link info ignores the portal.
        if(info == null) return;
        // modify link info based on portal context
        info = info.withFlag("Maintain Momentum", true)
          .withFlag("Generate Platform", false)
          .withFlag("External", true)
          .withProperty("Sound", ModSounds.LINK_PORTAL.getId().toString());
        // The event is posted before travel, so listeners see the portal-adjusted info.
        NeoForge.EVENT_BUS.post(new PortalLinkEvent(level, entity, info));
        LinkController.travelEntity(level, entity, info);
    }

    @Override
    public int getPortalColor(ItemStack stack, Level level)
    {
        // A stack without info passes null straight to getLinkColor.
        return DimensionUtils.getLinkColor(getLinkInfo(stack));
    }

    @Override
    public boolean isFoil(ItemStack stack)
    {
        LinkInfo info = this.getLinkInfo(stack);
        // The glint shows only when the Following flag is set.
        return info != null && info.getFlag("Following");
    }

    @Override
    public boolean hasCustomEntity(ItemStack stack)
    {
        return true;
    }

    @Override
    public @Nullable Entity createEntity(Level level, Entity location, ItemStack stack)
    {
        // Dropped stacks of this item become a LinkbookEntity holding a copy of the stack.
        return new LinkbookEntity(level, location, stack.copy());
    }

    /**
     * Whether this item should be dropped before linking. This involves it
     * being the same item residing in the main/offhand of the target
     * @see #onLink(ItemStack, Level, Entity)
     */
    public boolean dropItemOnLink(ItemStack stack)
    {
        LinkInfo info = getLinkInfo(stack);
        // books with the "Following" flag are never dropped
        return info == null || !info.getFlag("Following");
    }


    @Override
    public InteractionResult use(Level level, Player p, InteractionHand hand)
    {
        ItemStack stack = p.getItemInHand(hand);
        // The client returns SUCCESS at once, so the ServerPlayer cast below is reached only on
        // the server.
        if(level.isClientSide()) return InteractionResult.SUCCESS;
        // Validating first means initialize has run before the menu opens, if the stack had no
        // info.
        this.validate(level, stack, p);

        BookMenu.openFromHand((ServerPlayer) p, hand);
        return InteractionResult.CONSUME;
    }

    public void validate(@Nullable Level level, ItemStack stack, @Nullable Entity entity)
    {
        // Only the component's presence is checked; existing info is never re-initialized.
        if(!stack.has(ModComponents.LINK_INFO.get()))
        {
            this.initialize(level, stack, entity);
        }
    }

    public String getTitle(ItemStack stack)
    {
        LinkInfo info = getLinkInfo(stack);
        // Gives an empty string when the stack has no info.
        return info == null ? "" : info.getDisplayName();
    }

    public @Nullable LinkInfo getLinkInfo(ItemStack stack)
    {
        return stack.get(ModComponents.LINK_INFO.get());
    }

    public void setLinkInfo(ItemStack stack, LinkInfo info)
    {
        stack.set(ModComponents.LINK_INFO.get(), info);
    }

    /**
     * Returns the authors stored on this linkbook
     */
    public Collection<String> getAuthors(ItemStack stack)
    {
        // Gives an empty list when the AUTHORS component is absent.
        return stack.getOrDefault(ModComponents.AUTHORS.get(), List.of());
    }

    public abstract List<ItemStack> getPageList(ItemStack bookStack);
}
