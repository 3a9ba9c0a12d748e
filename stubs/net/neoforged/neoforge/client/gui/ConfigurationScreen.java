// Stand-in: the configuration screen for a mod's config specs; closing returns to the parent screen.
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.translatable(container.getModId() + ".configuration.title"));
        this.container = container;
        this.parent = parent;
    }

    /** The configs this screen edits. */
    public List<ModConfig> getConfigs() {
        return container.getConfigs();
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
