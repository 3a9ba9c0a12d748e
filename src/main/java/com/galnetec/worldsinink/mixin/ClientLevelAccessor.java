/*
 * Exposes a setter for the client level's environment attributes field; @Mutable lets the
 * generated accessor write it even though the field is final.
 */
package com.galnetec.worldsinink.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientLevel.class)
public interface ClientLevelAccessor {
    @Mutable
    @Accessor("environmentAttributes")
    void worldsinink$setEnvironmentAttributes(EnvironmentAttributeSystem attributes);
}
