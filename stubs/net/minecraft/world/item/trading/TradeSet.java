// Stand-in: the trades a profession offers at one level, read from a data file.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import java.util.List;

public record TradeSet(List<VillagerTrade> trades) {
    /** {"trades": [trade, ...]} */
    public static final Codec<TradeSet> CODEC = VillagerTrade.CODEC.listOf().fieldOf("trades").codec()
        .xmap(TradeSet::new, TradeSet::trades);
}
