/*
 * Holds one age's identity, settings, written pages and saved state. Each mutator that changes
 * state calls markDirty, which runs the single listener installed through setDirtyListener so the
 * owner can save. On the server, until the age is visited, getSymbols rebuilds the symbol list
 * from the pages through a grammar tree seeded with the age seed. After the first visit the stored
 * list stands. CODEC saves and restores the full state through fromSaved, while saveClientData and
 * loadClientData carry only the id, name, seed and symbols to clients.
 */
package com.galnetec.worldsinink.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.data.GrammarRules;
import com.galnetec.worldsinink.grammar.GrammarTree;
import com.galnetec.worldsinink.page.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Definition and persistent state of a single age.
 */
public class AgeData {
    /**
     * Fixed at construction; it forms both the age_N dimension key and the default name.
     */
    private final int id;
    /** Player-assigned name; defaults to "Age N". */
    private String ageName;
    /**
     * Insertion-ordered and free of duplicates, so authors are listed in the order they first
     * wrote.
     */
    private final Set<String> authors = new LinkedHashSet<>();

    /** Locked after the age is first visited. */
    private long seed;
    /**
     * Random when constructed; fromSaved replaces it with the saved UUID when one exists. Client
     * copies keep a fresh random one because saveClientData doesn't send it.
     */
    private UUID uuid;
    /** Sum of the instability of added symbols. */
    private int instability;
    /**
     * Defaults to true here and in CODEC when the field is absent.
     */
    private boolean instabilityEnabled = true;

    /**
     * Null means no explicit spawn; AgeLevelData then falls back to the controller's ground level
     * at x=0, z=0.
     */
    @Nullable private BlockPos spawn;

    /**
     * Holds the copies made in setPages; callers only get a read-only view.
     */
    private final List<ItemStack> pages = new ArrayList<>();

    /** Symbols from written pages. */
    private List<Identifier> symbols = new ArrayList<>();

    /** Whether a player has entered this age. */
    private boolean visited;
    /**
     * Only markDead sets this; no method here clears it.
     */
    private boolean dead;

    /**
     * Parent of the named compounds handed out by getStorageObject; it is replaced with a copy on
     * load.
     */
    private CompoundTag dataCompound = new CompoundTag();

    //Per-age day time.
    private long dayTime;

    /**
     * When null, markDirty does nothing and changes go unreported.
     */
    @Nullable private Runnable dirtyListener;

    /**
     * For id 5 the default name is "Age 5"; the UUID is new on every construction, including the
     * one inside fromSaved.
     */
    public AgeData(int id, long seed) {
        this.id = id;
        this.ageName = "Age " + id;
        this.seed = seed;
        this.uuid = UUID.randomUUID();
    }

    public static ResourceKey<Level> getDimensionKey(int ageId) {
        // Age 3 maps to the dimension path age_3 in the namespace given by WorldsInInk.id;
        // getAgeId reverses this.
        return ResourceKey.create(Registries.DIMENSION, WorldsInInk.id("age_" + ageId));
    }

    /** @return the age id for an {@code age_N} dimension, or {@code null}. */
    @Nullable
    public static Integer getAgeId(ResourceKey<Level> dimension) {
        Identifier loc = dimension.identifier();
        // The namespace is compared to the literal "worldsinink" and the path must start with
        // age_. For example, age_12 yields 12, while age_x fails to parse and yields null.
        if (loc.getNamespace().equals("worldsinink") && loc.getPath().startsWith("age_")) {
            try {
                return Integer.parseInt(loc.getPath().substring("age_".length()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Package-private, and a later call replaces the earlier listener.
     */
    void setDirtyListener(@Nullable Runnable listener) {
        this.dirtyListener = listener;
    }

    public void markDirty() {
        if (dirtyListener != null) {
            dirtyListener.run();
        }
    }

    // Core data

    public int getId() {
        return id;
    }

    public ResourceKey<Level> getDimensionKey() {
        return getDimensionKey(id);
    }

    //Player-assigned or default name.
    public String getAgeName() {
        return ageName;
    }

    public void setAgeName(String name) {
        this.ageName = name;
        markDirty();
    }

    public Set<String> getAuthors() {
        return Collections.unmodifiableSet(authors);
    }

    public void addAuthor(String name) {
        // Set.add returns false for a name already present, so a duplicate author doesn't mark the
        // age dirty.
        if (authors.add(name)) {
            markDirty();
        }
    }

    public long getSeed() {
        return seed;
    }

    //Ignored once the age has been visited.
    public void setSeed(long seed) {
        // After the first visit the seed is fixed, so the call is ignored and nothing is marked
        // dirty.
        if (visited) {
            return;
        }
        this.seed = seed;
        markDirty();
    }

    public UUID getUUID() {
        return uuid;
    }

    @Nullable
    public BlockPos getSpawn() {
        return spawn;
    }

    public void setSpawn(@Nullable BlockPos spawn) {
        this.spawn = spawn;
        markDirty();
    }

    public boolean isInstabilityEnabled() {
        return instabilityEnabled;
    }

    public void setInstabilityEnabled(boolean enabled) {
        this.instabilityEnabled = enabled;
        markDirty();
    }

    public int getBaseInstability() {
        return instability;
    }

    public boolean isVisited() {
        return visited;
    }

    public void markVisited() {
        // Only the first call marks dirty; repeated calls do nothing.
        if (!visited) {
            visited = true;
            markDirty();
        }
    }

    public boolean isDead() {
        return dead;
    }

    //Kills this age permanently.
    public void markDead() {
        // Marks dirty on every call, even when the age is already dead.
        dead = true;
        markDirty();
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
        markDirty();
    }

    public void setPages(List<ItemStack> newPages) {
        pages.clear();
        for (ItemStack page : newPages) {
            // Copying means later changes to the caller's stacks don't alter the stored pages.
            pages.add(page.copy());
        }
        markDirty();
    }

    public List<ItemStack> getPages() {
        return Collections.unmodifiableList(pages);
    }

    //Records a symbol and adds its instability.
    public void addSymbol(Identifier symbolId, int symbolInstability) {
        // Neither step deduplicates, so adding symbols with instability 3 and 4 gives a base
        // instability of 7.
        symbols.add(symbolId);
        this.instability += symbolInstability;
        markDirty();
    }

    //Until the age is visited, the server rebuilds the symbols from the written pages.
    public List<Identifier> getSymbols(boolean isClient) {
        // Clients and visited ages return the stored list as it is. The rebuild replaces any
        // symbols added through addSymbol but leaves instability unchanged.
        if (!visited && !isClient) {
            List<Identifier> written = new ArrayList<>();
            for (ItemStack page : pages) {
                Identifier symbolId = Page.getSymbol(page);
                if (symbolId != null) {
                    written.add(symbolId);
                }
            }
            // expand the written symbols through the grammar
            GrammarTree tree = new GrammarTree(GrammarRules.ROOT);
            // Both steps get their own Random with the same seed, so the same pages and seed give
            // the same expansion on every call.
            tree.parseTerminals(written, new Random(seed));
            List<Identifier> expanded = tree.getExpanded(new Random(seed));
            symbols = new ArrayList<>(expanded);
            // Runs on every unvisited server call, so each read marks the age dirty.
            markDirty();
        }
        return Collections.unmodifiableList(symbols);
    }

    /** A named compound for the age. */
    public CompoundTag getStorageObject(String name) {
        // The compound that is returned is live, so writes to it land in dataCompound. If the name
        // holds a tag that isn't a compound, put replaces that tag with an empty compound.
        if (dataCompound.get(name) instanceof CompoundTag existing) {
            return existing;
        }
        CompoundTag created = new CompoundTag();
        dataCompound.put(name, created);
        return created;
    }

    // Persistence

    public static final Codec<AgeData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("Id").forGetter(AgeData::getId),
            Codec.STRING.optionalFieldOf("AgeName", "").forGetter(d -> d.ageName),
            Codec.LONG.fieldOf("Seed").forGetter(d -> d.seed),
            UUIDUtil.CODEC.optionalFieldOf("UUID").forGetter(d -> Optional.of(d.uuid)),
            Codec.INT.optionalFieldOf("BaseIns", 0).forGetter(d -> d.instability),
            Codec.BOOL.optionalFieldOf("InstabilityEnabled", true).forGetter(d -> d.instabilityEnabled),
            Codec.BOOL.optionalFieldOf("Visited", false).forGetter(d -> d.visited),
            Codec.BOOL.optionalFieldOf("Dead", false).forGetter(d -> d.dead),
            CompoundTag.CODEC.optionalFieldOf("DataCompound", new CompoundTag()).forGetter(d -> d.dataCompound),
            Codec.LONG.optionalFieldOf("DayTime", 0L).forGetter(d -> d.dayTime),
            BlockPos.CODEC.optionalFieldOf("Spawn").forGetter(d -> Optional.ofNullable(d.spawn)),
            ItemStack.CODEC.listOf().optionalFieldOf("Pages", List.of())
                    .forGetter(d -> d.pages.stream().filter(s -> !s.isEmpty()).toList()),
            Identifier.CODEC.listOf().optionalFieldOf("Symbols", List.of()).forGetter(d -> d.symbols),
            Codec.STRING.listOf().optionalFieldOf("Authors", List.of())
                    .forGetter(d -> List.copyOf(d.authors))
    ).apply(instance, AgeData::fromSaved));

    /**
     * CODEC's constructor. It starts from the normal constructor and then overwrites fields with
     * the saved values. A missing UUID keeps the random one. A missing AgeName becomes "" rather
     * than "Age N". Empty page stacks are filtered out on save, so they don't come back.
     */
    @SuppressWarnings("java:S107")
    private static AgeData fromSaved(int id, String ageName, long seed, Optional<UUID> uuid, int instability,
                                     boolean instabilityEnabled, boolean visited, boolean dead,
                                     CompoundTag dataCompound, long dayTime, Optional<BlockPos> spawn,
                                     List<ItemStack> pages, List<Identifier> symbols, List<String> authors) {
        AgeData data = new AgeData(id, seed);
        data.ageName = ageName;
        uuid.ifPresent(u -> data.uuid = u);
        data.instability = instability;
        data.instabilityEnabled = instabilityEnabled;
        data.visited = visited;
        data.dead = dead;
        // A copy, so the decoded tag and the age's data don't share one compound.
        data.dataCompound = dataCompound.copy();
        data.dayTime = dayTime;
        data.spawn = spawn.orElse(null);
        // Saved stacks are added as decoded, without the copy that setPages makes.
        data.pages.addAll(pages);
        data.symbols.addAll(symbols);
        data.authors.addAll(authors);
        return data;
    }

    // Client sync

    /**
     * @return a client copy of this age's data
     */
    public CompoundTag saveClientData() {
        // Only the id, name, seed and symbol ids are sent; pages, spawn, authors and flags stay on
        // the server.
        CompoundTag tag = new CompoundTag();
        tag.putInt("Id", id);
        tag.putString("AgeName", ageName);
        tag.putLong("Seed", seed);
        ListTag symbolList = new ListTag();
        for (Identifier symbol : symbols) {
            symbolList.add(StringTag.valueOf(symbol.toString()));
        }
        tag.put("Symbols", symbolList);
        return tag;
    }

    // Reads id, age name, seed and symbols; the age is treated as visited.
    //@return the client age data reconstructed from a {@link #saveClientData()} tag
    public static AgeData loadClientData(CompoundTag tag) {
        // A missing Id or Seed becomes 0.
        AgeData data = new AgeData(tag.getIntOr("Id", 0), tag.getLongOr("Seed", 0L));
        data.ageName = tag.getStringOr("AgeName", "");
        // Marking the copy visited makes setSeed ignore it and keeps the received symbols as the
        // stored list.
        data.visited = true;
        ListTag symbolList = tag.getListOrEmpty("Symbols");
        for (int i = 0; i < symbolList.size(); i++) {
            // Entries that don't parse as identifiers are skipped, so the list can come out
            // shorter than the one sent.
            Identifier symbol = Identifier.tryParse(symbolList.getStringOr(i, ""));
            if (symbol != null) {
                data.symbols.add(symbol);
            }
        }
        return data;
    }
}
