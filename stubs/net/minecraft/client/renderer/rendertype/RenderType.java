// Stand-in: how submitted geometry would be drawn: a name and, for textured types, the texture.
package net.minecraft.client.renderer.rendertype;

import javax.annotation.Nullable;
import net.minecraft.resources.Identifier;

public record RenderType(String name, @Nullable Identifier texture) {
}
