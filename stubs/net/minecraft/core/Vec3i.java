// Stand-in: an integer 3D vector with value equality.
package net.minecraft.core;

public class Vec3i {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    protected int x, y, z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public int get(Direction.Axis axis) {
        return switch (axis) { case X -> x; case Y -> y; case Z -> z; };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
