// Stand-in: a byte buffer that also gives access to the registries.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registries;

    public RegistryFriendlyByteBuf(RegistryAccess registries) {
        this.registries = registries;
    }

    public RegistryAccess registryAccess() {
        return registries;
    }
}
