// Stand-in: opens transparency passes; only its parameters type is passed through.
package net.minecraft.client.renderer.oit;

public class OitRenderPassProvider {
    public static final class Parameters {
    }
}
