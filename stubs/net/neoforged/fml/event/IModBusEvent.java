// Stand-in: marks events that go on a mod's own bus rather than the game bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
