package com.galnetec.worldsinink.mixin;

import com.galnetec.worldsinink.world.AgeHooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    /** Lets an age's weather, environment and instability act on each chunk the server ticks. */
    @Inject(method = "tickChunk", at = @At("HEAD"))
    private void worldsinink$tickChunk(LevelChunk chunk, int randomTickSpeed, CallbackInfo ci) {
        AgeHooks.tickChunk((ServerLevel) (Object) this, chunk);
    }

    /** An age's own weather replaces the vanilla weather cycle. */
    @Inject(method = "advanceWeatherCycle", at = @At("HEAD"), cancellable = true)
    private void worldsinink$advanceWeatherCycle(CallbackInfo ci) {
        // False for levels that are not ages, which keep the vanilla cycle.
        if (AgeHooks.advanceAgeWeather((ServerLevel) (Object) this)) {
            ci.cancel();
        }
    }
}
