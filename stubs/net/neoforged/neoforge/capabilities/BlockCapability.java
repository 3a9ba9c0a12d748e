// Stand-in: a capability of block entities; the stand-in never looks one up.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.Identifier;

public final class BlockCapability<T, C> {
    public BlockCapability(Identifier name) {
    }
}
