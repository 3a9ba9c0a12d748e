// Stand-in: the vanilla sound events the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = create("entity.lightning_bolt.thunder");
    public static final SoundEvent VILLAGER_WORK_LIBRARIAN = create("entity.villager.work_librarian");

    private static SoundEvent create(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }
}
