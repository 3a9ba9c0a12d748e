package com.galnetec.worldsinink.api.symbol;

import com.galnetec.worldsinink.WorldsInInk;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

/**
 * Categories are interned: each identifier maps to one instance, so identity checks such as
 * BlockDescriptor's == ANY hold.
 */
public final class BlockCategory {

    /**
     * This map must stay declared above the constants. Static initialisers run in order and the
     * constructor writes into this map, so declaring it later leaves it null when they run.
     */
    private static final Map<Identifier, BlockCategory> categories = new LinkedHashMap<>();
    public static final BlockCategory ANY = new BlockCategory(WorldsInInk.id("blockany"));
    public static final BlockCategory SOLID = new BlockCategory(WorldsInInk.id("blocksolid"));
    public static final BlockCategory FLUID = new BlockCategory(WorldsInInk.id("blockfluid"));
    public static final BlockCategory GAS = new BlockCategory(WorldsInInk.id("blockgas"));
    public static final BlockCategory TERRAIN = new BlockCategory(WorldsInInk.id("blockterrain"));
    public static final BlockCategory STRUCTURE = new BlockCategory(WorldsInInk.id("blockstructure"));
    public static final BlockCategory ORGANIC = new BlockCategory(WorldsInInk.id("blockorganic"));
    public static final BlockCategory CRYSTAL = new BlockCategory(WorldsInInk.id("blockcrystal"));
    public static final BlockCategory SEA = new BlockCategory(WorldsInInk.id("blocksea"));

    private final Identifier name;

    private BlockCategory(Identifier name) {
        this.name = name;
        categories.put(name, this);
    }

    public static Collection<BlockCategory> getCategories() {
        // This is a read-only live view in insertion order, with the built-in categories first.
        return Collections.unmodifiableCollection(categories.values());
    }

    /**
     * Register a new {@link BlockCategory} with the given {@link Identifier} name.
     *
     * @param name the name of the {@link BlockCategory}
     * @return the instance of the {@link BlockCategory}
     */
    public static BlockCategory register(Identifier name) {
        // Registering a name twice returns the first instance rather than replacing it.
        BlockCategory existingCategory = categories.get(name);
        return existingCategory != null ? existingCategory : new BlockCategory(name);
    }

    /**
     * Get the a registered instance of {@link BlockCategory} by the given {@link Identifier} name. If the category has
     * not been registered, this will return null.
     *
     * @param name the name of the {@link BlockCategory}
     * @return the instance of the {@link BlockCategory}
     */
    @Nullable
    public static BlockCategory get(Identifier name) {
        return categories.get(name);
    }

    public Identifier getName() {
        return name;
    }

    /**
     * This returns the same identifier as getName().
     */
    public Identifier getGrammarBinding() {
        return name;
    }

}
