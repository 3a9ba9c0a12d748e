// Stand-in: an argument naming player profiles by selector or by name; an offline name gets its offline id.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }

    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    @Override
    public Result parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readWord();
        if (text.isEmpty()) throw reader.error("Expected a player name or selector", start);
        EntitySelector selector = new EntitySelector(text, true);
        if (text.startsWith("@")) {
            // This accepts @e and yields only its players, whereas Minecraft rejects a selector
            // that includes non-player entities.
            if (!List.of("@s", "@p", "@a", "@r", "@e").contains(text)) throw reader.error("Unknown selector type '" + text + "'", start);
            return source -> {
                List<ServerPlayer> players = selector.findPlayers(source);
                if (players.isEmpty()) throw EntitySelector.error("No player was found");
                return players.stream().map(ServerPlayer::getGameProfile).toList();
            };
        }
        return source -> {
            List<ServerPlayer> online = selector.findPlayers(source);
            if (!online.isEmpty()) return List.of(online.get(0).getGameProfile());
            // A name with no online player always gets an invented offline profile here, whereas
            // Minecraft looks the name up in the server's profile cache and fails with an
            // unknown-player error if it is not found.
            return List.of(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + text).getBytes(StandardCharsets.UTF_8)), text));
        };
    }
}
