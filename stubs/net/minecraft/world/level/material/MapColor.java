// Stand-in: the colour a block shows on maps (no value is kept here).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor();
    public static final MapColor SAND = new MapColor();
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor();
    public static final MapColor COLOR_BLACK = new MapColor();

    private MapColor() {
    }
}
