// Stand-in: the capabilities the mod exposes.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

public final class Capabilities {
    public static final class ItemHandler {
        /**
         * This stub's BlockCapability drops this name; NeoForge's capabilities keep it for name().
         */
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK =
                new BlockCapability<>(Identifier.fromNamespaceAndPath("neoforge", "item_handler"));
    }
}
