// Stand-in: the client setup step, fired on the mod bus after common setup.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
