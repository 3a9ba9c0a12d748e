// Stand-in: a value with a lowercase name for saving and block state properties.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
