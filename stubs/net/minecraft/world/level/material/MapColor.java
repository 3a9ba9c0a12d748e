// Stand-in: the colour a block shows on maps (a plain value here).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor SAND = new MapColor(0xF7E9A3);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(0x6699D8);
    public static final MapColor COLOR_BLACK = new MapColor(0x191919);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
