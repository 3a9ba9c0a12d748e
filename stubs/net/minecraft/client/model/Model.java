// Stand-in: a model posed from a render state of type S.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class Model<S> {
    protected Model(ModelPart root) {
    }
}
