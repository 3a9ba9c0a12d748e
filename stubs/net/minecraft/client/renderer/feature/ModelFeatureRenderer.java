// Stand-in: only its crumbling overlay type, passed through when a block is being broken.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay() {
    }
}
