// Stand-in: a capability of block entities, looked up with Level.getCapability.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.Identifier;

public final class BlockCapability<T, C> {
    public BlockCapability(Identifier name) {
    }
}
