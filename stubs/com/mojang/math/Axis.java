// Stand-in: the three positive unit axes a pose turns about.
package com.mojang.math;

public enum Axis {
    XP(1, 0, 0), YP(0, 1, 0), ZP(0, 0, 1);

    public final float x, y, z;

    Axis(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
