// Stand-in: a named drawing setup, built from snippets; it holds its name, shaders, layout and topology.
package com.mojang.renderpearl.api.pipeline;

import com.mojang.renderpearl.api.vertex.VertexFormat;
import javax.annotation.Nullable;
import net.minecraft.resources.Identifier;

public record RenderPipeline(@Nullable Identifier location, @Nullable String vertexShader, @Nullable String fragmentShader,
        @Nullable VertexFormat vertexFormat, PrimitiveTopology topology) {
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    /** Shared settings a pipeline starts from. */
    public static final class Snippet {
    }

    public static final class Builder {
        private Identifier location;
        private String vertexShader, fragmentShader;
        private VertexFormat vertexFormat;
        private PrimitiveTopology topology = PrimitiveTopology.QUADS;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withBindGroupLayout(String layout) {
            return this;
        }

        public Builder withVertexShader(String shader) {
            vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(String shader) {
            fragmentShader = shader;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            return this;
        }

        public Builder withVertexBinding(int slot, VertexFormat format) {
            vertexFormat = format;
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            this.topology = topology;
            return this;
        }

        public Builder withCull(boolean cull) {
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location, vertexShader, fragmentShader, vertexFormat, topology);
        }
    }
}
