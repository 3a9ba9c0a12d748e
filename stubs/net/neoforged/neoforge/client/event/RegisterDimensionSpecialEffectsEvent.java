// Stand-in: fired on the mod bus so mods register the sky effects for a dimension type's effects id.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;

public class RegisterDimensionSpecialEffectsEvent extends Event implements IModBusEvent {
    private final Map<Identifier, CustomSkyboxRenderer> effects = new HashMap<>();

    public void register(Identifier effectsId, CustomSkyboxRenderer effects) {
        this.effects.put(effectsId, effects);
    }

    public Map<Identifier, CustomSkyboxRenderer> getEffects() {
        return effects;
    }
}
