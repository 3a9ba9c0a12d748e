package com.galnetec.worldsinink.registry;

import com.galnetec.worldsinink.WorldsInInk;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events; each id must have an entry in assets/worldsinink/sounds.json.
 */
public final class ModSounds {
	public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "worldsinink");

	/**
	 * Played when an entity passes through a link portal; its id is stored in the link's "Sound"
	 * property.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> LINK_PORTAL = register("link_portal");
	/**
	 * The looping roar of a falling meteor.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> METEOR_ROAR = register("meteor_roar");

	private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
		// Variable range: the sound carries as far as its volume reaches.
		return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(WorldsInInk.id(name)));
	}

	private ModSounds() {
	}
}
