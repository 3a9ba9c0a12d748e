/*
 * Immutable record of a page's symbol, link panel properties and trait qualities. It carries a
 * codec for saving and a stream codec derived from that codec for the network. Empty optional
 * fields are left out of saved data, and quality defaults to an empty map when absent.
 */
package com.galnetec.worldsinink.page;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * Data on a page
 */
public record PageData(Optional<Identifier> symbol, Optional<List<String>> linkPanel, Map<String, Integer> quality) {
    public static final PageData BLANK = new PageData(Optional.empty(), Optional.empty(), Map.of());

    public static final Codec<PageData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("symbol").forGetter(PageData::symbol),
            Codec.STRING.listOf().optionalFieldOf("link_panel").forGetter(PageData::linkPanel),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("quality", Map.of()).forGetter(PageData::quality)
    ).apply(i, PageData::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, PageData> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /**
     * The copies make every instance immutable, so callers must copy before editing; List.copyOf
     * and Map.copyOf also reject nulls.
     */
    public PageData {
        linkPanel = linkPanel.map(List::copyOf);
        quality = Map.copyOf(quality);
    }

    public boolean isBlank() {
        // Quality is ignored here, so a page holding only quality counts as blank.
        return symbol.isEmpty() && linkPanel.isEmpty();
    }

    public boolean isLinkPanel() {
        return linkPanel.isPresent();
    }
}
