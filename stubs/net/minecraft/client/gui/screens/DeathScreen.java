// Stand-in: the screen a dead player sees; its one button asks the server to respawn the player.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen() {
        super(Component.translatable("deathScreen.title"));
    }

    /** The respawn button, in the middle of the screen. */
    @Override
    protected void init() {
        addRenderableWidget(new AbstractWidget(width / 2 - 100, height / 2 - 10, 200, 20, Component.translatable("deathScreen.respawn")) {
            @Override
            protected void onClick(MouseButtonEvent event) {
                minecraft.player.respawn();
                minecraft.setScreen(null);
            }
        });
    }
}
