// Stand-in: a loot function that runs only when its condition, if any, holds.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootItemConditionalFunction implements LootItemFunction {
    protected final Optional<Holder<LootItemCondition>> condition;

    protected LootItemConditionalFunction(Optional<Holder<LootItemCondition>> condition) {
        this.condition = condition;
    }

    /** The shared fields; conditions are not read from data here, so every decoded function has none. */
    protected static <T extends LootItemConditionalFunction> RecordCodecBuilder.P1<T, Optional<Holder<LootItemCondition>>> commonFields(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(MapCodec.<Optional<Holder<LootItemCondition>>>unit(Optional.empty()).forGetter(f -> f.condition));
    }

    @Override
    public final ItemStack apply(ItemStack stack, LootContext context) {
        return condition.isEmpty() || condition.get().value().test(context) ? run(stack, context) : stack;
    }

    protected abstract ItemStack run(ItemStack stack, LootContext context);
}
