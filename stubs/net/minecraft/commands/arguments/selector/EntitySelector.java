// Stand-in: a parsed entity target: @s, @p, @a, @r, @e, a player name or an entity's UUID, resolved against a command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record EntitySelector(String text, boolean playersOnly) {
    public boolean isSingle() {
        return !text.startsWith("@") || text.equals("@s") || text.equals("@p") || text.equals("@r");
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        switch (text) {
            case "@s":
                Entity self = source.getEntity();
                return self == null || playersOnly && !(self instanceof ServerPlayer) ? List.of() : List.of(self);
            case "@p":
                Vec3 pos = source.getPosition();
                return players.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(pos.x, pos.y, pos.z))).stream().toList();
            case "@r":
                return players.isEmpty() ? List.of() : List.of(players.get(java.util.concurrent.ThreadLocalRandom.current().nextInt(players.size())));
            case "@a":
                return players;
            case "@e":
                if (playersOnly) return players;
                List<Entity> all = new ArrayList<>();
                for (ServerLevel level : source.getServer().getAllLevels()) level.getAllEntities().forEach(all::add);
                return all;
            default:
                if (!playersOnly && text.length() == 36) {
                    // An entity's UUID names it in any level.
                    List<Entity> found = new ArrayList<>();
                    for (ServerLevel level : source.getServer().getAllLevels())
                        for (Entity e : level.getAllEntities()) if (e.getStringUUID().equals(text)) found.add(e);
                    return found;
                }
                // Names match case-sensitively here, whereas Minecraft's player lookup by name
                // ignores case.
                return players.stream().filter(p -> p.getGameProfile().name().equals(text)).toList();
        }
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : findEntities(source)) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public static CommandSyntaxException error(String message) {
        return new CommandSyntaxException(null, new LiteralMessage(message));
    }
}
