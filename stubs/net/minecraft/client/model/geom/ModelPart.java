// Stand-in: a baked model part (holds nothing).
package net.minecraft.client.model.geom;

public class ModelPart {
}
