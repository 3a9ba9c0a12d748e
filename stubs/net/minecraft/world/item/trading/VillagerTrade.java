// Stand-in: one trade of a trade set: the price, the item given, and loot functions that finish that item.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JavaOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/**
 * Read from {"wants": stack, "additional_wants": stack?, "gives": stack, "given_item_modifiers": [loot function, ...]?,
 * "max_uses": n?, "xp": n?}. A given item's ADDITIONAL_TRADE_COST component is added to the first price.
 */
public record VillagerTrade(ItemStack wants, Optional<ItemStack> additionalWants, ItemStack gives,
                            List<LootItemFunction> givenItemModifiers, int maxUses, int xp) {
    /** The trades read from data/<namespace>/villager_trade, which trade sets name. */
    public static final ResourceKey<Registry<VillagerTrade>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("villager_trade"));

    private static final Codec<LootItemFunction> FUNCTION = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootItemFunction value) {
            return DataResult.error(() -> "Trade functions are read only");
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<LootItemFunction> parse(DynamicOps<T> ops, T input) {
            Map<String, Object> json = (Map<String, Object>) ops.convertTo(JavaOps.INSTANCE, input);
            Identifier id = Identifier.parse(String.valueOf(json.get("function")));
            MapCodec<? extends LootItemFunction> codec = BuiltInRegistries.registry(Registries.LOOT_FUNCTION_TYPE).getValue(id);
            if (codec == null) return DataResult.error(() -> "Unknown loot function " + id);
            return codec.decode(JavaOps.INSTANCE, json).map(f -> f);
        }
    };

    public static final Codec<VillagerTrade> CODEC = RecordCodecBuilder.create(i -> i.group(
        ItemStack.CODEC.fieldOf("wants").forGetter(VillagerTrade::wants),
        ItemStack.CODEC.optionalFieldOf("additional_wants").forGetter(VillagerTrade::additionalWants),
        ItemStack.CODEC.fieldOf("gives").forGetter(VillagerTrade::gives),
        FUNCTION.listOf().optionalFieldOf("given_item_modifiers", List.of()).forGetter(VillagerTrade::givenItemModifiers),
        Codec.INT.optionalFieldOf("max_uses", 12).forGetter(VillagerTrade::maxUses),
        Codec.INT.optionalFieldOf("xp", 1).forGetter(VillagerTrade::xp)
    ).apply(i, VillagerTrade::new));

    /** The offer, with the given item passed through the modifiers; null when they leave nothing. */
    @Nullable
    public MerchantOffer getOffer(LootContext context) {
        ItemStack result = gives.copy();
        for (LootItemFunction f : givenItemModifiers) result = f.apply(result, context);
        if (result.isEmpty()) return null;
        ItemStack cost = wants.copy();
        Integer extra = result.remove(DataComponents.ADDITIONAL_TRADE_COST);
        if (extra != null) cost.setCount(Math.min(cost.getMaxStackSize(), cost.getCount() + extra));
        return new MerchantOffer(cost, additionalWants.map(ItemStack::copy).orElse(ItemStack.EMPTY), result, maxUses, xp);
    }
}
