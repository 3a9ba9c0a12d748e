// Stand-in: collects what blocks an entity stands in do to it (the mod only passes it along).
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
    InsideBlockEffectApplier NOOP = new InsideBlockEffectApplier() {
    };
}
