package com.galnetec.worldsinink.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.worldsinink.WorldsInInk;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.annotation.Nullable;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The ages belonging to one world, saved with the world's data.
 */
public class AgeSavedData extends SavedData {

	public static final String NAME = "worldsinink_ages";

	/** Ages by id, sorted so listings read in order of creation. */
	private final Map<Integer, AgeData> ages = new TreeMap<>();

	/**
	 * Ids start at 1 and only ever increase, so an id is never reused within a save.
	 */
	private int nextId = 1;

	/**
	 * A missing NextId reads as 1 and missing Ages as an empty list. Ages are written in id order.
	 */
	public static final Codec<AgeSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.INT.optionalFieldOf("NextId", 1).forGetter(d -> d.nextId),
		AgeData.CODEC.listOf().optionalFieldOf("Ages", List.of()).forGetter(d -> List.copyOf(d.ages.values()))
	).apply(instance, AgeSavedData::fromSaved));
	public static final SavedDataType<AgeSavedData> TYPE = new SavedDataType<>(WorldsInInk.id("ages"), AgeSavedData::new, CODEC);

	/**
	 * Example: a saved NextId of 3 with ages 1 and 7 gives 8. A NextId of 0 or less becomes at
	 * least 1.
	 */
	private static AgeSavedData fromSaved(int nextId, List<AgeData> ages) {
		AgeSavedData data = new AgeSavedData();
		// Never trust a saved id counter below the highest saved age id.
		data.nextId = Math.max(1, nextId);
		for (AgeData age : ages) {
			data.add(age);
			data.nextId = Math.max(data.nextId, age.getId() + 1);
		}
		return data;
	}

	private void add(AgeData age) {
		// Any change to an age marks the whole store for saving.
		age.setDirtyListener(this::setDirty);
		ages.put(age.getId(), age);
	}

	/** Creates a new, unvisited age with a seed derived from the world seed. */
	public AgeData create(long worldSeed) {
		int id = nextId++;
		// Stable per-id offset, so each age is a different world from the same seed.
		AgeData age = new AgeData(id, worldSeed + new Random(id).nextLong());
		add(age);
		setDirty();
		return age;
	}

	@Nullable
	public AgeData get(int id) {
		return ages.get(id);
	}

	public Collection<AgeData> getAll() {
		// A read-only view that still reflects later additions.
		return Collections.unmodifiableCollection(ages.values());
	}

}
