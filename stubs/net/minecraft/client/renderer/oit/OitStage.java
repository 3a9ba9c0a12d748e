// Stand-in: a stage of the order-independent transparency passes (passed through only).
package net.minecraft.client.renderer.oit;

public class OitStage {
}
