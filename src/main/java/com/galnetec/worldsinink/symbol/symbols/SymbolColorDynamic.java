/*
 * Registers a color callback for the sky, fog or cloud channel, chosen by Kind, on the
 * AgeDirector. Gradient kinds pop one gradient at registration and sample it on each call. The
 * natural kinds compute colors from the celestial angle or the biome temperature. Sky callbacks
 * scale their color by the brightness factor from dayAlpha, and SKY_NIGHT uses its complement.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.symbol.ModifierUtils;
import com.galnetec.worldsinink.api.util.Color;
import com.galnetec.worldsinink.api.util.ColorGradient;
import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class SymbolColorDynamic extends SymbolBase {
    public enum Kind {
        SKY,
        SKY_NIGHT,
        SKY_NATURAL,
        FOG,
        FOG_NATURAL,
        CLOUD,
        CLOUD_NATURAL
    }

    private final Kind kind;

    public SymbolColorDynamic(Identifier registryName, Kind kind) {
        super(registryName);
        this.kind = kind;
    }

    /**
     * Maps the celestial angle to a brightness from 0 to 1: the cosine is doubled, offset by 0.5,
     * then clamped. Angle 0 gives 2.5, clamped to 1; angle 0.25 gives 0.5; angle 0.5 gives -1.5,
     * clamped to 0.
     */
    private static float dayAlpha(float celestialAngle) {
        return Mth.clamp(1F * Mth.cos(celestialAngle * (float) Math.PI * 2.0F) * 2.0F + 0.5F, 0.0F, 1.0F);
    }

    @Override
    public void registerLogic(AgeDirector controller, long seed) {
        switch (this.kind) {
            case SKY:
                // The gradient is popped once here, so every later call of the lambda reads this
                // same gradient.
                ColorGradient skyGradient = ModifierUtils.popGradient(controller, 1.0f, 1.0f, 1.0f);
                controller.registerInterface((entity, biome, worldTime, celestialAngle, partialTicks) -> {
                    float skyAlpha = dayAlpha(celestialAngle);
                    // The gradient position moves by 1.0 for each 12000 units of
                    // controller.getTime(). For example, time 6000 reads position 0.5.
                    Color skyColor = skyGradient.getColor(controller.getTime()/12000.0f);
                    return new Color(
                            skyColor.r() * skyAlpha,
                            skyColor.g() * skyAlpha,
                            skyColor.b() * skyAlpha);
                }, "sky");
                break;
            case SKY_NIGHT:
                ColorGradient skyNightGradient = ModifierUtils.popGradient(controller, 1.0f, 1.0f, 1.0f);
                controller.registerInterface((entity, biome, worldTime, celestialAngle, partialTicks) -> {
                    // This is the complement of the day factor, so the color is strongest when the
                    // day sky is dark.
                    float skyAlpha = 1F - dayAlpha(celestialAngle);
                    Color skyColor = skyNightGradient.getColor(controller.getTime()/12000.0f);
                    return new Color(
                            skyColor.r() * skyAlpha,
                            skyColor.g() * skyAlpha,
                            skyColor.b() * skyAlpha);
                }, "sky");
                break;
            case SKY_NATURAL:
                controller.registerInterface((entity, biome, worldTime, celestialAngle, partialTicks) -> {
                    float skyAlpha = dayAlpha(celestialAngle);
                    // Without a biome, 0.80 is used as the base temperature. Example: 0.80 / 3 is
                    // about 0.267, so hue is 140/225 (about 0.622) minus 0.013, about 0.609, and
                    // saturation is about 0.527, at full value.
                    float baseTemp = biome == null ? 0.80F : biome.value().getBaseTemperature();
                    baseTemp = Mth.clamp(baseTemp / 3.0F, -1.0F, 1.0F);
                    Color skyColor = new Color(Mth.hsvToRgb(140/225F - baseTemp * 0.05F, 0.5f + baseTemp * 0.1f, 1f));

                    return new Color(
                            skyColor.r() * skyAlpha,
                            skyColor.g() * skyAlpha,
                            skyColor.b() * skyAlpha);
                }, "sky");
                break;
            case FOG:
                ColorGradient fogGradient = ModifierUtils.popGradient(controller, 192f/255f, 216f/255f, 1.0f);
                controller.registerInterface((entity, biome, worldTime, celestialAngle, partialTicks) -> {
                    // Unlike SKY and CLOUD, fog reads the worldTime argument rather than
                    // controller.getTime().
                    Color fogColor = fogGradient.getColor(worldTime/12000.0f);
                    // Replace pure black fog with a near-black value.
                    if (fogColor.r() == 0.0f && fogColor.g() == 0.0f && fogColor.b() == 0.0f) {
                        return new Color(0.0001f, 0.0001f, 0.0001f);
                    }
                    return fogColor;
                }, "fog");
                break;
            case FOG_NATURAL:
                controller.registerInterface((entity, biome, worldTime, celestialAngle, partialTicks) -> {
                    // Fog never goes fully dark: brightness runs from 0.06 at night to 1.0 by day,
                    // and the blue channel runs from 0.09 to 1.0.
                    float brightness = dayAlpha(celestialAngle) * 0.94F + 0.06F;
                    float blueBrightness = dayAlpha(celestialAngle) * 0.91F + 0.09F;
                    return new Color(192f/255f*brightness, 216f/255f*brightness, 1.0f*blueBrightness);
                }, "fog");
                break;
            case CLOUD:
                ColorGradient cloudGradient = ModifierUtils.popGradient(controller, 1.0f, 1.0f, 1.0f);
                controller.registerInterface((entity, biome, worldTime, celestialAngle, partialTicks) -> cloudGradient.getColor(controller.getTime()/12000.0f), "cloud");
                break;
            case CLOUD_NATURAL:
                controller.registerInterface((entity, biome, worldTime, celestialAngle, partialTicks) -> new Color(1, 1, 1), "cloud");
                break;
        }
    }
}
