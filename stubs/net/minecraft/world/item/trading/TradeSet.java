// Stand-in: the trades a profession offers at one level: trade ids from the villager_trade data, and how many to draw.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public record TradeSet(List<Identifier> trades, int amount) {
    /** {"trades": [villager trade id, ...], "amount": n?}; amount defaults to all of them. */
    public static final Codec<TradeSet> CODEC = RecordCodecBuilder.create(i -> i.group(
        Identifier.CODEC.listOf().fieldOf("trades").forGetter(TradeSet::trades),
        Codec.INT.optionalFieldOf("amount", Integer.MAX_VALUE).forGetter(TradeSet::amount)
    ).apply(i, TradeSet::new));

    /** Draws up to amount different trades at random, looked up in the villager trade registry. */
    public List<VillagerTrade> draw(RandomSource random) {
        List<Identifier> left = new ArrayList<>(trades);
        List<VillagerTrade> out = new ArrayList<>();
        while (out.size() < amount && !left.isEmpty())
            out.add(Objects.requireNonNull(BuiltInRegistries.registry(VillagerTrade.REGISTRY).getValue(left.remove(random.nextInt(left.size()))),
                "Unknown villager trade"));
        return out;
    }
}
