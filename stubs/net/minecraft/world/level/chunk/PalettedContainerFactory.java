// Stand-in: the level's container factory handed to new chunks; sections store states directly.
package net.minecraft.world.level.chunk;

public final class PalettedContainerFactory {
    public static final PalettedContainerFactory INSTANCE = new PalettedContainerFactory();

    private PalettedContainerFactory() {
    }
}
