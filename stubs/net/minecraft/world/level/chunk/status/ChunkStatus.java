// Stand-in: named generation stages of a chunk.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus BIOMES = new ChunkStatus("biomes");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
