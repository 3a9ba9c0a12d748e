// Stand-in: a registry storing entries by Identifier, in registration order, with tags.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<Identifier>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * This stub never freezes, so registering is accepted at any time; the game's registries
     * reject new entries once frozen.
     */
    public synchronized Holder.Reference<T> register(Identifier id, T value) {
        if (byId.containsKey(id))
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.identifier());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        // A value registered under a second id keeps its first id for getKey here, whereas the
        // game throws on a duplicate value.
        byValue.putIfAbsent(value, ref);
        return ref;
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    public T getValue(ResourceKey<T> key) {
        return getValue(key.identifier());
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    /** The mutable member ids of a tag. */
    public synchronized Set<Identifier> tag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, t -> new LinkedHashSet<>());
    }

    public boolean is(TagKey<T> tag, T value) {
        Identifier id = getKey(value);
        return id != null && tag(tag).contains(id);
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }

    @Override
    public Stream<HolderSet.Named<T>> listTags() {
        return tags.keySet().stream().map(t -> get(t).orElseThrow());
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.identifier()));
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        Set<Identifier> ids = tags.get(tag);
        if (ids == null) return Optional.empty();
        return Optional.of(new HolderSet.Named<>(tag, ids.stream().map(byId::get)
                .filter(r -> r != null).<Holder<T>>map(r -> r).toList()));
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
