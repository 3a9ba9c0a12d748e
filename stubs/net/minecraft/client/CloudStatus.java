// Stand-in for net.minecraft.client.CloudStatus: only what the mod calls.
package net.minecraft.client;

public class CloudStatus {
}
