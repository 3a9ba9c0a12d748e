package com.galnetec.worldsinink.registry;

import com.mojang.serialization.Codec;
import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.page.PageData;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item data components. Each is saved with its codec and synced to clients with its stream codec.
 */
public final class ModComponents {
	public static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister
			.create(Registries.DATA_COMPONENT_TYPE, "worldsinink");

	/**
	 * A symbol or link panel written on a page; a stack without it is a blank page.
	 */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<PageData>> PAGE = COMPONENTS
			.register("page", () -> DataComponentType.<PageData>builder()
					.persistent(PageData.CODEC)
					.networkSynchronized(PageData.STREAM_CODEC)
					.build());

	public static final DeferredHolder<DataComponentType<?>, DataComponentType<LinkInfo>> LINK_INFO = COMPONENTS
			.register("link_info", () -> DataComponentType.<LinkInfo>builder()
					.persistent(LinkInfo.CODEC)
					.networkSynchronized(LinkInfo.STREAM_CODEC)
					.build());

	/**
	 * The pages held by a descriptive book, folder or portfolio, in order.
	 */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> BOOK_PAGES = COMPONENTS
			.register("book_pages", () -> DataComponentType.<ItemContainerContents>builder()
					.persistent(ItemContainerContents.CODEC)
					.networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(ItemContainerContents.CODEC))
					.build());

	/**
	 * Player names, in the order they first wrote into the book.
	 */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> AUTHORS = COMPONENTS
			.register("authors", () -> DataComponentType.<List<String>>builder()
					.persistent(Codec.STRING.listOf())
					.networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(Codec.STRING.listOf()))
					.build());

	private ModComponents() {
	}
}
