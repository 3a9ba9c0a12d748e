// Stand-in: whether an action is predicted on the client.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
