// Stand-in: the mod-bus events about models.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashSet;
import java.util.Set;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

public abstract class ModelEvent extends Event implements IModBusEvent {
    /** Collects models that no block or item names, so they are loaded too. */
    public static class RegisterAdditional extends ModelEvent {
        private final Set<StandaloneModelKey<?>> models = new LinkedHashSet<>();

        public void register(StandaloneModelKey<?> model) {
            models.add(model);
        }

        public Set<StandaloneModelKey<?>> getModels() {
            return models;
        }
    }
}
