// Stand-in: the named pipelines the sky and the screens draw with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import net.minecraft.resources.Identifier;

/**
 * Each pipeline here has only a location, a vertex format and a topology over one empty shared
 * snippet; the game's pipelines also set shaders, uniforms, blending and depth state.
 */
public final class RenderPipelines {
    public static final RenderPipeline.Snippet GLOBALS_SNIPPET = new RenderPipeline.Snippet();
    public static final RenderPipeline SKY = of("sky", DefaultVertexFormat.POSITION, PrimitiveTopology.TRIANGLE_FAN);
    public static final RenderPipeline SUNRISE_SUNSET = of("sunrise_sunset", DefaultVertexFormat.POSITION_COLOR, PrimitiveTopology.TRIANGLE_FAN);
    public static final RenderPipeline CELESTIAL = of("celestial", DefaultVertexFormat.POSITION_TEX, PrimitiveTopology.QUADS);
    public static final RenderPipeline STARS = of("stars", DefaultVertexFormat.POSITION, PrimitiveTopology.QUADS);
    public static final RenderPipeline END_SKY = of("end_sky", DefaultVertexFormat.POSITION_TEX_COLOR, PrimitiveTopology.QUADS);
    public static final RenderPipeline GUI_TEXTURED = of("gui_textured", DefaultVertexFormat.POSITION_TEX_COLOR, PrimitiveTopology.QUADS);

    private static RenderPipeline of(String name, VertexFormat format, PrimitiveTopology topology) {
        return RenderPipeline.builder(GLOBALS_SNIPPET).withLocation(Identifier.withDefaultNamespace("pipeline/" + name))
                .withVertexBinding(0, format).withPrimitiveTopology(topology).build();
    }
}
