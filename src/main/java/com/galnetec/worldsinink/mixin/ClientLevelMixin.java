/*
 * Hooks the start of the client level's block tint and precipitation lookups so that an age can
 * replace the vanilla result. Each hook asks a helper for an override. It cancels the original
 * method with that value only when the helper returns non-null, and otherwise lets the vanilla
 * computation run unchanged.
 */
package com.galnetec.worldsinink.mixin;

import com.galnetec.worldsinink.client.AgeColors;
import com.galnetec.worldsinink.world.AgeHooks;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {
    /** Lets an age override the block tint the client computes. */
    @Inject(method = "calculateBlockTint", at = @At("HEAD"), cancellable = true)
    private void worldsinink$calculateBlockTint(BlockPos pos, ColorResolver resolver,
            CallbackInfoReturnable<Integer> cir) {
        // The cast through Object is needed because the mixin class is not a ClientLevel at
        // compile time, while at runtime this is the level itself.
        Integer override = AgeColors.getBlockTint((ClientLevel) (Object) this, pos, resolver);
        if (override != null) {
            cir.setReturnValue(override);
        }
    }

    /** Lets an age override the precipitation the client sees. */
    @Inject(method = "getPrecipitationAt", at = @At("HEAD"), cancellable = true)
    private void worldsinink$getPrecipitationAt(BlockPos pos, CallbackInfoReturnable<Biome.Precipitation> cir) {
        // Only the level is passed on, not the position, so an override applies to every position
        // in the level alike.
        Biome.Precipitation override = AgeHooks.getPrecipitationOverride((ClientLevel) (Object) this);
        if (override != null) {
            cir.setReturnValue(override);
        }
    }
}
