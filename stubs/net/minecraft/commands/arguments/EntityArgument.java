// Stand-in: an argument naming one player or any number of entities.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument player() {
        return new EntityArgument(true, true);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false, false);
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readWord();
        if (text.isEmpty()) throw reader.error("Expected an entity selector or player name", start);
        if (text.startsWith("@") && !List.of("@s", "@p", "@a", "@r", "@e").contains(text)) throw reader.error("Unknown selector type '" + text + "'", start);
        EntitySelector selector = new EntitySelector(text, playersOnly);
        // This always gives the entity wording, even for the player argument, where Minecraft
        // reports "Only one player is allowed" instead.
        if (single && !selector.isSingle()) throw reader.error("Only one entity is allowed, but the provided selector allows more than one", start);
        return selector;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw EntitySelector.error("No player was found");
        return players.get(0);
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<? extends Entity> entities = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (entities.isEmpty()) throw EntitySelector.error("No entity was found");
        return entities;
    }
}
