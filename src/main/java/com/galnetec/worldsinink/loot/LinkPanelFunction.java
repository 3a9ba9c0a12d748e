/*
 * Turns a rolled loot stack into a link page, and the incoming stack is ignored. The
 * "random_effect" flag picks the branch. Without it the page is plain. With it the page carries
 * one ink effect drawn at random from the ink effect properties, leaving out "Relative".
 */
package com.galnetec.worldsinink.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.worldsinink.data.InkEffects;
import com.galnetec.worldsinink.page.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LinkPanelFunction extends LootItemConditionalFunction
{
    /**
     * Adds the optional "random_effect" flag to the shared condition fields. When the flag is
     * absent from the data, it reads as false.
     */
    public static final MapCodec<LinkPanelFunction> CODEC = RecordCodecBuilder.mapCodec(i -> commonFields(i).and(Codec.BOOL.optionalFieldOf("random_effect", false).forGetter(f -> f.randomEffect)).apply(i, LinkPanelFunction::new));
    private final boolean randomEffect;

    public LinkPanelFunction(Optional<Holder<LootItemCondition>> condition, boolean randomEffect)
    {
        super(condition);
        this.randomEffect = randomEffect;
    }

    public MapCodec<LinkPanelFunction> codec()
    {
        return CODEC;
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context)
    {
        if (!this.randomEffect)
            return Page.createLinkPage();

        // The properties are copied into a new ArrayList, so removing an entry below changes only
        // this local list.
        List<String> effects = new ArrayList<>(InkEffects.getProperties());
        // "Relative" is taken out before the draw, so it can never be picked.
        effects.remove("Relative");
        // If no effects are left after the removal, the drop is empty rather than falling back to
        // a plain page.
        if (effects.isEmpty())
            return ItemStack.EMPTY;

        // Uniform pick: with 4 effects left, nextInt(4) yields an index from 0 to 3.
        return Page.createLinkPage(effects.get(context.getRandom().nextInt(effects.size())));
    }
}
