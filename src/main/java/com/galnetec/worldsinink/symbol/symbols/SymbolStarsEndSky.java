/*
 * Replaces the sky with an End-style backdrop, tinted by a gradient sampled from the director's
 * time in 12000-tick units. It also sets the horizon to 0 and turns off horizon and void drawing.
 * The registered celestial gives no light, keeps a fixed altitude and reports no dawn.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.api.world.logic.Celestial;
import com.galnetec.worldsinink.api.world.logic.SkyRenderContext;
import com.galnetec.worldsinink.symbol.SymbolBase;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

public class SymbolStarsEndSky extends SymbolBase {
    public SymbolStarsEndSky(Identifier id) {
        super(id);
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        // The tint defaults to 0.156 on each channel when no gradient modifier is present.
        ColorGradient gradient = ModifierUtils.popGradient(controller, 0.156f, 0.156f, 0.156f);

        controller.registerInterface(new Celestial() {
            @Override
            public boolean providesLight() {
                return false;
            }

            @Override
            public float getAltitudeAngle(long time, float partialTime) {
                // Constant, whatever the time.
                return 0.5f;
            }

            @Nullable
            @Override
            public Long getTimeToDawn(long time) {
                return null;
            }

            @Override
            public void render(SkyRenderContext context, long time, float partialTicks) {
                Color color = gradient.getColor(controller.getTime() / 12000f);
                // Drawn fully opaque, with alpha 1.
                context.drawEndSky(color.r(), color.g(), color.b(), 1);
            }
        });

        controller.setHorizon(0);
        controller.setDrawHorizon(false);
        controller.setDrawVoid(false);
    }
}
