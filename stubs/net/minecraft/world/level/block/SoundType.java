// Stand-in: the sounds and their volume and pitch for a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType SAND = new SoundType("sand");

    private final float volume = 1.0F;
    private final float pitch = 1.0F;
    /**
     * Only the place sound is kept here; Minecraft's sound types also carry break, step, hit and
     * fall sounds.
     */
    private final SoundEvent placeSound;

    private SoundType(String name) {
        this.placeSound = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + ".place"));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
