/*
 * Records sky drawing as a list of deferred commands, so a sky can be described before any
 * RenderPass exists and replayed later with execute. Each draw method builds a vertex mesh, writes
 * the current transform (model-view times the top of the pose stack) and often a colour into
 * dynamic uniforms, and then appends bind and draw commands. The transform is captured at record
 * time, so pose changes made after a draw call do not affect it. Meshes built per call are closed
 * by release, which must follow execute. Star meshes are cached statically across contexts until
 * clearCache.
 */
package com.galnetec.worldsinink.client.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.util.UncheckedAutoCloseable;
import com.galnetec.worldsinink.WorldsInInk;
import com.galnetec.worldsinink.api.world.logic.SkyRenderContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector4f;

public class ClientSkyRenderContext implements SkyRenderContext {

    private static final Identifier END_SKY =
            Identifier.withDefaultNamespace("textures/environment/end_sky.png");

    /**
     * Position-colour quads with translucent blending and culling off, used by the rainbow so its
     * bands show from both sides.
     */
    public static final RenderPipeline COLORED_QUADS = RenderPipeline.builder(RenderPipelines.GLOBALS_SNIPPET)
            .withBindGroupLayout(BindGroupLayouts.PROJECTION)
            .withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
            .withLocation(WorldsInInk.id("pipeline/sky_colored_quads"))
            .withVertexShader("core/position_color")
            .withFragmentShader("core/position_color")
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withVertexBinding(0, DefaultVertexFormat.POSITION_COLOR)
            .withPrimitiveTopology(PrimitiveTopology.QUADS)
            .withCull(false)
            .build();

    /**
     * The vertex count is kept beside the buffer because drawQuads and drawFan need it to size
     * their draws.
     */
    private record Mesh(GpuBuffer buffer, int vertices) {
    }

    /**
     * Shared by every context and kept across frames, keyed by the value drawStars derives from
     * seed and count.
     */
    private static final Map<Long, Mesh> starBuffers = new HashMap<>();

    public static void clearCache() {
        // Values are never null, because computeIfAbsent does not store a null result; a closed
        // mesh must not be drawn again.
        starBuffers.values().forEach(mesh -> mesh.buffer().close());
        starBuffers.clear();
    }

    /**
     * Replayed in insertion order; each bind command sets state that the draw commands after it
     * rely on.
     */
    private final List<Consumer<RenderPass>> commands = new ArrayList<>();
    private final Matrix4fc modelView;
    private final PoseStack pose;
    private final float skyVisibility;
    private final float starBrightness;

    public ClientSkyRenderContext(Matrix4fc modelView, PoseStack pose,
                                  float skyVisibility, float starBrightness) {
        this.modelView = modelView;
        this.pose = pose;
        this.skyVisibility = skyVisibility;
        this.starBrightness = starBrightness;
    }

    public void execute(RenderPass pass) {
        // The list is not cleared, so a second call would replay every command again.
        commands.forEach(command -> command.accept(pass));
    }

    /**
     * Buffers owned by this context that live only until release.
     */
    private final List<GpuBuffer> transientBuffers = new ArrayList<>();

    public void release() {
        transientBuffers.forEach(UncheckedAutoCloseable::close);
        transientBuffers.clear();
    }

    @Override
    public void pushPose() {
        pose.pushPose();
    }

    @Override
    public void popPose() {
        pose.popPose();
    }

    @Override
    public void rotateX(float degrees) {
        pose.rotateDegrees(Axis.XP, degrees);
    }

    @Override
    public void rotateY(float degrees) {
        pose.rotateDegrees(Axis.YP, degrees);
    }

    @Override
    public void rotateZ(float degrees) {
        pose.rotateDegrees(Axis.ZP, degrees);
    }

    @Override
    public float getSkyVisibility() {
        return skyVisibility;
    }

    @Override
    public float getStarBrightness() {
        return starBrightness;
    }

    private Matrix4f transform() {
        // A new matrix on each call leaves modelView untouched and freezes the current pose for
        // the command being recorded.
        return new Matrix4f(modelView).mul(pose.last().pose());
    }

    private static Mesh build(String name, PrimitiveTopology topology, VertexFormat format,
                              int estimatedVertexCount, Consumer<BufferBuilder> draw) {
        // The initial allocation is at least 64 bytes, even for tiny estimates.
        try (var alloc = new ByteBufferBuilder(Math.max(64, estimatedVertexCount * format.getVertexSize()))) {
            var builder = new BufferBuilder(alloc, topology, format);
            draw.accept(builder);
            try (var data = builder.build()) {
                // An empty draw builds no data, and so no mesh.
                if (data == null) return null;
                // The usage flag 32 is passed through as given.
                var buffer = RenderSystem.getDevice().createBuffer(
                        () -> "WorldsInInk " + name, 32, data.vertexBuffer());
                return new Mesh(buffer, data.drawState().vertexCount());
            }
        }
    }

    private Mesh buildTransient(String name, PrimitiveTopology topology, VertexFormat format,
                                int estimatedVertexCount, Consumer<BufferBuilder> draw) {
        var mesh = build(name, topology, format, estimatedVertexCount, draw);
        // Registers the buffer so that release closes it after the pass.
        transientBuffers.add(mesh.buffer());
        return mesh;
    }

    private void drawQuads(Mesh mesh) {
        var sequential = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
        // Quads are drawn as indexed triangles, 6 indices per 4 vertices; for example, 400
        // vertices give 100 quads and 600 indices, and integer division drops any leftover
        // vertices.
        int indexCount = mesh.vertices() / 4 * 6;
        // The shared sequential index buffer is fetched now, sized for indexCount, and captured by
        // the command.
        var indexBuffer = sequential.getBuffer(indexCount);
        commands.add(pass -> {
            pass.setVertexBuffer(0, mesh.buffer().slice());
            pass.setIndexBuffer(indexBuffer, sequential.type());
            pass.drawIndexed(indexCount, 1, 0, 0, 0);
        });
    }

    private void bind(RenderPipeline pipeline, GpuBufferSlice transforms) {
        // The pipeline is compiled at record time; at replay, default uniforms are bound before
        // the per-draw DynamicTransforms slice.
        var compiled = RenderSystem.getCompiledPipeline(pipeline);
        commands.add(pass -> {
            pass.setPipeline(compiled);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", transforms);
        });
    }

    private void bindTexture(Identifier texture) {
        // The texture is resolved at record time, and the command captures that instance.
        var tex = Minecraft.getInstance().getTextureManager().getTexture(texture);
        commands.add(pass -> pass.setUniform("Sampler0", tex.getTextureView(), tex.getSampler()));
    }

    /**
     * Flat solid-colour disc at height {@code y}.
     */
    public void drawPlane(float y, float r, float g, float b) {
        // The fan has one centre and 9 rim points, at -180 to 180 degrees in 45-degree steps (the
        // ends coincide to close it), 10 vertices in all. For negative y the sign flips x and so
        // reverses the winding; for y of 0 the x extent is 0 and the fan collapses onto the z
        // axis.
        var mesh = buildTransient("sky plane", PrimitiveTopology.TRIANGLE_FAN,
                DefaultVertexFormat.POSITION, 10, builder -> {
                    float sign = Math.signum(y) * 512.0F;
                    builder.addVertex(0.0F, y, 0.0F);
                    for (int angle = -180; angle <= 180; angle += 45) {
                        builder.addVertex(sign * Mth.cos(angle * 0.017453292F),
                                y, 512.0F * Mth.sin(angle * 0.017453292F));
                    }
                });

        // Alpha is fixed at 1, so the plane is opaque in colour.
        bind(RenderPipelines.SKY, RenderSystem.getDynamicUniforms().writeTransform(
                transform(), new Vector4f(r, g, b, 1.0F)));
        drawFan(mesh);
    }

    private void drawFan(Mesh mesh) {
        // A non-indexed draw of every vertex in the mesh, as the fan topology needs.
        commands.add(pass -> {
            pass.setVertexBuffer(0, mesh.buffer().slice());
            pass.draw(mesh.vertices(), 1, 0, 0);
        });
    }

    @Override
    public void drawQuad(Identifier texture, float size, float y,
                         float u0, float v0, float u1, float v1,
                         float r, float g, float b, float a,
                         boolean additive) {
        // A flat square of side 2 times size at height y, with its UV corners taken from the given
        // rectangle.
        var mesh = buildTransient("celestial", PrimitiveTopology.QUADS,
                DefaultVertexFormat.POSITION_TEX, 4, builder -> {
                    builder.addVertex(-size, y, -size).setUv(u0, v0);
                    builder.addVertex(size, y, -size).setUv(u1, v0);
                    builder.addVertex(size, y, size).setUv(u1, v1);
                    builder.addVertex(-size, y, size).setUv(u0, v1);
                });

        bind(RenderPipelines.CELESTIAL, RenderSystem.getDynamicUniforms().writeTransform(
                transform(), new Vector4f(r, g, b, a)));
        bindTexture(texture);
        drawQuads(mesh);
    }

    @Override
    public void drawStars(long seed, int count, float r, float g, float b, float a) {
        // Mixes seed and count into the cache key; for example, seed 5 and count 1500 give 1655.
        long key = seed * 31L + count;
        var mesh = starBuffers.computeIfAbsent(key, id -> buildStars(seed, count));
        // Nothing is recorded, or cached, when count is not positive or every sampled point was
        // rejected.
        if (mesh == null) return;

        // Colour and alpha reach the STARS pipeline only through the transform uniform, because
        // the cached mesh has positions only.
        bind(RenderPipelines.STARS, RenderSystem.getDynamicUniforms().writeTransform(
                transform(), new Vector4f(r, g, b, a)));
        drawQuads(mesh);
    }

    /**
     * Rejection-samples points in a cube and keeps those with a squared length between 0.01 and 1.
     * Each kept point is normalised and pushed to radius 100, so fewer than count stars may
     * result. The same seed always gives the same layout, and each quad's half-size lies between
     * 0.15 and 0.25.
     */
    private static Mesh buildStars(long seed, int count) {
        return build("stars", PrimitiveTopology.QUADS, DefaultVertexFormat.POSITION,
                count * 4, builder -> {
                    var random = new Random(seed);
                    for (int i = 0; i < count; i++) {
                        double x = random.nextFloat() * 2.0F - 1.0F;
                        double y = random.nextFloat() * 2.0F - 1.0F;
                        double z = random.nextFloat() * 2.0F - 1.0F;
                        double size = 0.15F + random.nextFloat() * 0.1F;
                        double dist = x * x + y * y + z * z;
                        if (dist >= 1.0 || dist <= 0.01) continue;

                        dist = 1.0 / Math.sqrt(dist);
                        x *= dist;
                        y *= dist;
                        z *= dist;
                        double px = x * 100.0;
                        double py = y * 100.0;
                        double pz = z * 100.0;

                        // Yaw and pitch turn the quad to lie tangent to the sphere at the star,
                        // and a random roll spins it about that point.
                        double yaw = Math.atan2(x, z);
                        double yawSin = Math.sin(yaw), yawCos = Math.cos(yaw);
                        double pitch = Math.atan2(Math.sqrt(x * x + z * z), y);
                        double pitchSin = Math.sin(pitch), pitchCos = Math.cos(pitch);
                        double roll = random.nextDouble() * Math.PI * 2.0;
                        double rollSin = Math.sin(roll), rollCos = Math.cos(roll);

                        for (int corner = 0; corner < 4; corner++) {
                            // Corners 0 to 3 give (u, v) signs of (-,-), (-,+), (+,+), (+,-),
                            // going round the square.
                            double u = ((corner & 2) - 1) * size;
                            double v = ((corner + 1 & 2) - 1) * size;
                            double du = u * rollCos - v * rollSin;
                            double dv = v * rollCos + u * rollSin;
                            double dy = du * pitchSin;
                            double dz = -du * pitchCos;
                            double dx = dz * yawSin - dv * yawCos;
                            double dw = dv * yawSin + dz * yawCos;
                            builder.addVertex((float) (px + dx), (float) (py + dy),
                                    (float) (pz + dw));
                        }
                    }
                });
    }

    @Override
    public void drawEndSky(float r, float g, float b, float a) {
        int colour = ARGB.colorFromFloat(a, r, g, b);
        // Six faces of 4 vertices each make 24; each face is the bottom square at y -100, rotated
        // into place at build time, with UVs spanning 0 to 16.
        var mesh = buildTransient("end sky", PrimitiveTopology.QUADS,
                DefaultVertexFormat.POSITION_TEX_COLOR, 24, builder -> {
                    float distance = 100.0F;
                    var scratch = new PoseStack();
                    for (int face = 0; face < 6; face++) {
                        scratch.pushPose();
                        switch (face) {
                            case 1 -> scratch.rotateDegrees(Axis.XP, 90.0F);
                            case 2 -> scratch.rotateDegrees(Axis.XP, -90.0F);
                            case 3 -> scratch.rotateDegrees(Axis.XP, 180.0F);
                            case 4 -> scratch.rotateDegrees(Axis.ZP, 90.0F);
                            case 5 -> scratch.rotateDegrees(Axis.ZP, -90.0F);
                            default -> {
                            }
                        }
                        Matrix4f rotation = scratch.last().pose();
                        builder.addVertex(rotation, -distance, -distance, -distance).setUv(0.0F, 0.0F)
                                .setColor(colour);
                        builder.addVertex(rotation, -distance, -distance, distance).setUv(0.0F, 16.0F)
                                .setColor(colour);
                        builder.addVertex(rotation, distance, -distance, distance).setUv(16.0F, 16.0F)
                                .setColor(colour);
                        builder.addVertex(rotation, distance, -distance, -distance).setUv(16.0F, 0.0F)
                                .setColor(colour);
                        scratch.popPose();
                    }
                });

        // No colour vector is written here; the colour reaches the END_SKY pipeline only through
        // the vertex colours.
        bind(RenderPipelines.END_SKY, RenderSystem.getDynamicUniforms().writeTransform(transform()));
        bindTexture(END_SKY);
        drawQuads(mesh);
    }

    @Override
    public void drawRainbow(float width) {
        pose.pushPose();
        pose.rotateDegrees(Axis.XP, 45.0F);
        drawRainbowHalf(width);

        pose.rotateDegrees(Axis.XP, 180.0F);
        drawRainbowHalf(width);
        pose.popPose();
    }

    private void drawRainbowHalf(float width) {
        int segments = 50;
        // With 50 bands, each band spans twice this step and overlaps its neighbours by half; for
        // width 10, band 0 runs from x -5.2 to -4.8.
        float halfWidth = width / segments;
        float spacing = 0.5F;
        float radius = 100.0F;
        // The result is used only to size the initial buffer estimate, at 401 points.
        int points = (int) (radius * 2.0F / spacing) + 1;

        var mesh = buildTransient("rainbow", PrimitiveTopology.QUADS,
                DefaultVertexFormat.POSITION_COLOR, segments * points * 4, builder -> {
                    for (int segment = 0; segment < segments; segment++) {
                        // Hue runs from 0 toward 0.6666667 across the bands, at a fixed value of
                        // 0.78431374 and alpha 51.
                        int rgb = Mth.hsvToRgb((float) segment / segments * 0.6666667F, 1.0F, 0.78431374F);
                        int colour = ARGB.color(51, rgb);

                        float xa = segment * halfWidth - halfWidth - width / 2.0F;
                        float xb = segment * halfWidth + halfWidth - width / 2.0F;

                        for (float p = -radius; p <= radius; p += spacing) {
                            // Each quad spans z from p to p plus spacing, with heights taken on
                            // the arc at p minus spacing and at p.
                            float ya = arc(p / radius) * radius;
                            float yb = arc((p - spacing) / radius) * radius;
                            builder.addVertex(xa, yb, p).setColor(colour);
                            builder.addVertex(xb, yb, p).setColor(colour);
                            builder.addVertex(xb, ya, p + spacing).setColor(colour);
                            builder.addVertex(xa, ya, p + spacing).setColor(colour);
                        }
                    }
                });

        bind(COLORED_QUADS, RenderSystem.getDynamicUniforms().writeTransform(transform()));
        drawQuads(mesh);
    }

    private static float arc(float x) {
        // The upper unit semicircle, clamped to 0 outside -1 to 1; for example, arc(0.6) is 0.8.
        return (float) Math.sqrt(Math.max(0.0F, 1.0F - x * x));
    }

    @Override
    public void drawHorizonGlow(float r, float g, float b, float a, float dayTime, float compass) {
        pose.pushPose();
        pose.rotateDegrees(Axis.XP, 90.0F);
        float arc = dayTime * Mth.PI * 2.0F;
        // When the sine of the day angle is negative, the glow is turned 180 degrees to face the
        // other side, then turned by the compass angle.
        pose.rotateDegrees(Axis.ZP, Mth.sin(arc) < 0.0F ? 180.0F : 0.0F);
        pose.rotateDegrees(Axis.ZP, -compass);

        int centre = ARGB.colorFromFloat(a, r, g, b);
        // The centre has the given alpha and the rim has alpha 0, so the colour fades outward.
        int edge = ARGB.colorFromFloat(0.0F, r, g, b);

        var mesh = buildTransient("horizon glow", PrimitiveTopology.TRIANGLE_FAN,
                DefaultVertexFormat.POSITION_COLOR, 18, builder -> {
                    // The centre plus 17 rim points (angle 0 is repeated at 2 pi to close the fan)
                    // make 18 vertices.
                    builder.addVertex(0.0F, 100.0F, 0.0F).setColor(centre);
                    for (int segment = 0; segment <= 16; segment++) {
                        float angle = segment * Mth.PI * 2.0F / 16.0F;
                        float sin = Mth.sin(angle);
                        float cos = Mth.cos(angle);
                        // Rim depth scales with alpha, so at an alpha of 0 the fan is flat.
                        builder.addVertex(sin * 120.0F, cos * 120.0F, -cos * 40.0F * a)
                                .setColor(edge);
                    }
                });

        bind(RenderPipelines.SUNRISE_SUNSET, RenderSystem.getDynamicUniforms().writeTransform(transform()));
        drawFan(mesh);
        // Popping here is safe because the transform was already written into the uniform above.
        pose.popPose();
    }
}
