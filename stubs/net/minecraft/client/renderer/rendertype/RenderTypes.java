// Stand-in: the render types the mod's renderers submit with.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * Each render type here is only a name and an optional texture, with none of the shader or draw
 * state that Minecraft's render types carry.
 */
public final class RenderTypes {
    private static final RenderType CUTOUT_MOVING_BLOCK = new RenderType("cutout_moving_block", null);
    private static final RenderType LIGHTNING = new RenderType("lightning", null);
    private static final RenderType END_PORTAL = new RenderType("end_portal", null);

    public static RenderType entitySolid(Identifier texture) {
        return new RenderType("entity_solid", texture);
    }

    public static RenderType cutoutMovingBlock() {
        return CUTOUT_MOVING_BLOCK;
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    public static RenderType endPortal() {
        return END_PORTAL;
    }
}
