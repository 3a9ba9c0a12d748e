/*
 * Book item that carries a link panel's PageData and turns into a linking book pointing at the
 * user's current position. createItem builds one by copying the PAGE component from a link panel
 * stack. Use does the conversion on the server: it builds link info from the player's position,
 * lets the stored panel adjust it and swaps the stack in hand for the new linking book.
 */
package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.linking.DimensionUtils;
import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.page.PageData;
import com.galnetec.worldsinink.registry.ModComponents;
import com.galnetec.worldsinink.registry.ModItems;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class UnlinkedBookItem extends Item
{

    public UnlinkedBookItem(Properties p)
    {
        super(p);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext pContext, TooltipDisplay pTooltipDisplay, Consumer<Component> tooltipComponent, TooltipFlag isAdvanced)
    {
        Page.getTooltip(stack, tooltipComponent);
    }

    public static ItemStack createItem(ItemStack linkpanel, ItemStack covermat)
    {
        ItemStack book = new ItemStack(ModItems.UNLINKED_BOOK.get());
        PageData pageData = linkpanel.get(ModComponents.PAGE.get());
        // A panel with no PAGE component yields a book without one.
        if(pageData != null)
        {
            book.set(ModComponents.PAGE.get(), pageData);
        }
        return book;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.getItemInHand(hand);
        // Only a single unlinked book can be converted
        if(!level.isClientSide() && stack.getCount() <= 1)
        {
            ItemStack linkbook = new ItemStack(ModItems.LINKING_BOOK.get());
            LinkInfo info = DimensionUtils.createLinkInfoFromPosition(level, player);
            // The link panel data stored on this stack may adjust the position-based info before
            // it is saved.
            info = Page.applyLinkPanel(stack, info);

            ModItems.LINKING_BOOK.get().setLinkInfo(linkbook, info);
            // Replacing the whole hand slot consumes the unlinked book.
            player.setItemInHand(hand, linkbook);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }
}
