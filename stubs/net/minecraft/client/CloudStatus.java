// Stand-in: the clouds setting handed to a sky's cloud renderer; the stand-in has none to choose.
package net.minecraft.client;

public class CloudStatus {
}
