// Stand-in: a villager job: its name, job-site rules and trade sets per level.
package net.minecraft.world.entity.npc.villager;

import com.google.common.collect.ImmutableSet;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.block.Block;

/**
 * Only the jobless profession is registered, with job-site rules that never match and no trade
 * sets, where Minecraft registers many jobs.
 */
public record VillagerProfession(Component name, Predicate<Holder<PoiType>> heldJobSite,
                                 Predicate<Holder<PoiType>> acquirableJobSite, ImmutableSet<Item> requestedItems,
                                 ImmutableSet<Block> secondaryPoi, @Nullable SoundEvent workSound,
                                 Int2ObjectMap<ResourceKey<TradeSet>> tradeSets) {
    /** The profession of a villager without a job site. */
    public static final ResourceKey<VillagerProfession> NONE = register("none");

    private static ResourceKey<VillagerProfession> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        BuiltInRegistries.registry(Registries.VILLAGER_PROFESSION).register(id, new VillagerProfession(
            Component.translatable("entity.minecraft.villager." + name), h -> false, h -> false,
            ImmutableSet.of(), ImmutableSet.of(), null, new Int2ObjectOpenHashMap<>()));
        return ResourceKey.create(Registries.VILLAGER_PROFESSION, id);
    }
}
