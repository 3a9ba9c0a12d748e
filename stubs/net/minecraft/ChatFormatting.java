// Stand-in: chat text colours.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only GRAY exists here, unlike the game's full set of colours and styles.
     */
    GRAY(0xAAAAAA);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
