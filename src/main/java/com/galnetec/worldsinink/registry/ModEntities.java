/*
 * Registers three entity types under the worldsinink namespace, each built with its size in
 * blocks, client tracking range and resource key.
 */
package com.galnetec.worldsinink.registry;

import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.entity.ColoredLightningBolt;
import com.galnetec.worldsinink.entity.LinkbookEntity;
import com.galnetec.worldsinink.entity.MeteorEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister
			.create(Registries.ENTITY_TYPE, "worldsinink");

	/**
	 * A small 0.25 by 0.2 box, tracked by clients within 8 chunks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LinkbookEntity>> LINKBOOK = ENTITIES.register("linkbook",
			() -> EntityType.Builder.of(LinkbookEntity::new, MobCategory.MISC)
					.sized(0.25F, 0.2F)
					.clientTrackingRange(8)
					.build(ResourceKey.create(Registries.ENTITY_TYPE, WorldsInInk.id("linkbook"))));

	/**
	 * Tracked out to 32 chunks with updates sent to clients every tick; fire doesn't damage it.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<MeteorEntity>> METEOR = ENTITIES.register("meteor",
			() -> EntityType.Builder.of(MeteorEntity::new, MobCategory.MISC)
					.sized(1.5F, 1.5F)
					.fireImmune()
					.clientTrackingRange(32)
					.updateInterval(1)
					.build(ResourceKey.create(Registries.ENTITY_TYPE, WorldsInInk.id("meteor"))));

	/**
	 * Never saved with the world and has no hitbox; an update interval of Integer.MAX_VALUE means
	 * that after spawning its state is in effect never resent. The explicit type argument on of
	 * fixes the builder's generic type.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ColoredLightningBolt>> COLORED_LIGHTNING = ENTITIES
			.register("colored_lightning", () -> EntityType.Builder.<ColoredLightningBolt>of(ColoredLightningBolt::new, MobCategory.MISC)
					.noSave()
					.sized(0.0F, 0.0F)
					.clientTrackingRange(16)
					.updateInterval(Integer.MAX_VALUE)
					.build(ResourceKey.create(Registries.ENTITY_TYPE, WorldsInInk.id("colored_lightning"))));

	private ModEntities() {
	}
}
