/*
 * Names page stacks from their PageData. A link panel, a blank page and a symbol page each use
 * their own translation key. The tooltip comes from Page.getTooltip.
 */
package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.api.symbol.AgeSymbol;
import com.galnetec.worldsinink.page.Page;
import com.galnetec.worldsinink.page.PageData;
import com.galnetec.worldsinink.symbol.SymbolManager;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class PageItem extends Item
{

    public PageItem(Properties pProperties)
    {
        super(pProperties);
    }

    // =========================================================
    // Tooltips
    // =========================================================

    @Override
    public Component getName(ItemStack stack)
    {
        PageData data = Page.getData(stack);
        // The link panel check comes first, so a panel is named as a panel even if a symbol is
        // also set.
        if (data.isLinkPanel()) {
            return Component.translatable(getDescriptionId() + ".panel");
        }
        Identifier symbolId = data.symbol().orElse(null);

        // With no symbol the ".blank" key is used.
        if(symbolId == null) return Component.translatable(getDescriptionId() + ".blank");

        AgeSymbol symbol = SymbolManager.getAgeSymbol(symbolId);
        // An id that SymbolManager does not know falls back to its raw text, so an id "a:b" is
        // shown as "a:b".
        Component comp = symbol != null ? symbol.getDisplayName() : Component.literal(symbolId.toString());

        // The symbol's name fills the argument of the ".symbol" translation.
        return Component.translatable(getDescriptionId() + ".symbol", comp);
    }

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, TooltipDisplay pTooltipDisplay, Consumer<Component> pTooltipAdder, TooltipFlag pTooltipFlag)
    {
        Page.getTooltip(pStack, pTooltipAdder);
    }
}
