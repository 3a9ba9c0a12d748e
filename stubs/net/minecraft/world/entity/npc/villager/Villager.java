// Stand-in: a villager: data (type, profession, level), job-site claiming and trades from its profession's sets.
package net.minecraft.world.entity.npc.villager;

import java.util.Optional;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Has no brain, gossip, restocking or experience, and saves neither data, offers nor job site, so
 * a reloaded villager starts jobless at level 1 in plains.
 */
public class Villager extends Mob {
    /** The job sites a jobless villager looks for (data/minecraft/tags/point_of_interest_type/acquirable_job_site). */
    private static final TagKey<PoiType> JOB_SITES = TagKey.create(Registries.POINT_OF_INTEREST_TYPE,
        Identifier.withDefaultNamespace("acquirable_job_site"));
    private VillagerData data;
    private MerchantOffers offers;
    private BlockPos jobSite;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        Registry<VillagerType> types = BuiltInRegistries.registry(Registries.VILLAGER_TYPE);
        Registry<VillagerProfession> professions = BuiltInRegistries.registry(Registries.VILLAGER_PROFESSION);
        data = new VillagerData(types.getOrThrow(VillagerType.PLAINS), professions.getOrThrow(VillagerProfession.NONE), 1);
    }

    public VillagerData getVillagerData() {
        return data;
    }

    public void setVillagerData(VillagerData data) {
        // Rebuilds every level's trades after a change, whereas Minecraft keeps earlier offers and
        // adds only the new level's.
        if (!data.profession().equals(this.data.profession()) || data.level() != this.data.level()) offers = null;
        this.data = data;
    }

    /** The trades of every level up to the villager's own, built once from the profession's trade sets. */
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            var sets = data.profession().value().tradeSets();
            for (int lvl = 1; lvl <= data.level(); lvl++) {
                ResourceKey<TradeSet> key = sets.get(lvl);
                if (key == null) continue;
                Optional<? extends Holder<TradeSet>> set = level().registryAccess().lookupOrThrow(Registries.TRADE_SET).get(key);
                set.ifPresent(h -> h.value().draw(getRandom()).forEach(trade -> {
                    MerchantOffer offer = level() instanceof ServerLevel server ? trade.getOffer(tradeContext(server)) : null;
                    if (offer != null) offers.add(offer);
                }));
            }
        }
        return offers;
    }

    private LootContext tradeContext(ServerLevel server) {
        return new LootContext(new LootParams.Builder(server)
            .withParameter(LootContextParams.ORIGIN, position())
            .withParameter(LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED, true)
            .create(new LootContextParamSet(Set.of())), getRandom());
    }

    /** A jobless villager takes the closest free job site within 48 blocks, then the profession that can take it. */
    @Override
    public void tick() {
        super.tick();
        // Claims a site by search every 20 ticks without walking there; Minecraft's villager must
        // reach its workstation first.
        if (!(level() instanceof ServerLevel server) || isRemoved() || tickCount % 20 != 0) return;
        if (jobSite == null && data.profession().is(VillagerProfession.NONE)) {
            Registry<VillagerProfession> professions = BuiltInRegistries.registry(Registries.VILLAGER_PROFESSION);
            server.getPoiManager().take(poi -> poi.is(JOB_SITES), blockPosition(), 48).ifPresent(pos -> {
                    jobSite = pos;
                    server.getPoiManager().getType(pos).flatMap(poi -> professions.listElements()
                        .filter(p -> !p.is(VillagerProfession.NONE) && p.value().acquirableJobSite().test(poi)).findFirst())
                        .ifPresent(p -> setVillagerData(data.withProfession(p)));
                });
        }
    }
}
