/*
 * Registers an operator-only `/worldsinink` command tree and implements each subcommand as a
 * static handler. Brigadier parses input and routes each branch to a handler. Branches that take
 * an age resolve an `AgeData` through `getAge` (explicit numeric id) or `currentAge` (the source's
 * own dimension); both throw a translated error when nothing matches. Handlers read or change
 * state held by `AgeManager`, `AgeController`, `LinkPermissions` and related classes, report
 * through `sendSuccess`, and return an int that becomes the command's result.
 */
package com.galnetec.worldsinink.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.galnetec.worldsinink.instability.ChunkProfiler;
import com.galnetec.worldsinink.instability.InstabilityController;
import com.galnetec.worldsinink.item.DescriptiveBookItem;
import com.galnetec.worldsinink.linking.LinkController;
import com.galnetec.worldsinink.linking.LinkInfo;
import com.galnetec.worldsinink.linking.LinkPermissions;
import com.galnetec.worldsinink.symbol.symbols.SymbolEnvironment;
import com.galnetec.worldsinink.world.AgeController;
import com.galnetec.worldsinink.world.AgeData;
import com.galnetec.worldsinink.world.AgeManager;
import com.galnetec.worldsinink.world.gen.ChunkRegenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

public final class WorldsInInkCommand {
    /**
     * Error carrying the offending id. It is thrown for ids with no saved age, and also when an
     * age exists but its controller or level cannot be obtained.
     */
    private static final DynamicCommandExceptionType UNKNOWN_AGE = new DynamicCommandExceptionType((id) -> {
        return Component.translatable("commands.worldsinink.unknown_age", id);
    });
    /**
     * The argument is ignored by the message, so callers pass null.
     */
    private static final DynamicCommandExceptionType NOT_IN_AGE = new DynamicCommandExceptionType((ignored) -> {
        return Component.translatable("commands.worldsinink.not_in_age");
    });

    private WorldsInInkCommand() {
    }

    /**
     * The permission check on the root node applies to every subcommand beneath it. `info` and
     * `weather` without an age argument fall back to the source's current dimension. `book`
     * without a player needs the source itself to be a player, or `getPlayerOrException` throws.
     * `regenchunks` defaults to range 1, and `meteor` defaults to the source position.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("worldsinink").requires((stack) -> {
            return stack.hasPermission(2);
        }).then(Commands.literal("age").then(Commands.literal("list").executes(WorldsInInkCommand::list)).then(Commands.literal("info").executes((ctx) -> {
            return info(ctx, currentAge(ctx));
        }).then(ageArgument().executes((ctx) -> {
            return info(ctx, getAge(ctx));
        }))).then(Commands.literal("book").then(ageArgument().executes((ctx) -> {
            return book(ctx, getAge(ctx), ctx.getSource().getPlayerOrException());
        }).then(Commands.argument("player", EntityArgument.player()).executes((ctx) -> {
            return book(ctx, getAge(ctx), EntityArgument.getPlayer(ctx, "player"));
        })))).then(Commands.literal("instability").then(ageArgument().then(Commands.argument("enabled", BoolArgumentType.bool()).executes((ctx) -> {
            return setInstability(ctx, getAge(ctx), BoolArgumentType.getBool(ctx, "enabled"));
        })))).then(Commands.literal("debug_instability").then(ageArgument().then(Commands.argument("value", IntegerArgumentType.integer()).executes((ctx) -> {
            return debugInstability(ctx, getAge(ctx), IntegerArgumentType.getInteger(ctx, "value"));
        })))).then(Commands.literal("weather").executes((ctx) -> {
            return toggleWeather(ctx, currentAge(ctx));
        }).then(ageArgument().executes((ctx) -> {
            return toggleWeather(ctx, getAge(ctx));
        })))).then(Commands.literal("tp").then(Commands.argument("targets", EntityArgument.entities()).then(ageArgument().executes((ctx) -> {
            return teleport(ctx, EntityArgument.getEntities(ctx, "targets"), getAge(ctx));
        })))).then(Commands.literal("permissions").then(Commands.argument("player", GameProfileArgument.gameProfile()).executes(WorldsInInkCommand::showPermissions).then(permissionAction("restrict")).then(permissionAction("permit")))).then(Commands.literal("regenchunks").executes(ctx -> regenerate(ctx, 1)).then(Commands.argument("range", IntegerArgumentType.integer(0, 8)).executes(ctx -> regenerate(ctx, IntegerArgumentType.getInteger(ctx, "range"))))).then(Commands.literal("meteor").executes(ctx -> meteor(ctx, BlockPos.containing(ctx.getSource().getPosition()))).then(Commands.argument("pos", BlockPosArgument.blockPos()).executes(ctx -> meteor(ctx, BlockPosArgument.getBlockPos(ctx, "pos"))))));
    }

    /**
     * Builds the `restrict` or `permit` node with one child per `Direction` constant, named by the
     * lowercased constant. Each direction accepts either `all`, which passes a null dimension, or
     * any identifier. The identifier's suggestions come from `knownDimensions`, but the argument
     * is not limited to them.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> permissionAction(String action) {
        final LiteralArgumentBuilder<CommandSourceStack> node = Commands.literal(action);
        for (final LinkPermissions.Direction direction : LinkPermissions.Direction.values()) {
            node.then(Commands.literal(direction.name().toLowerCase()).then(Commands.literal("all").executes(ctx -> setPermission(ctx, action, direction, null))).then(Commands.argument("dimension", IdentifierArgument.id()).suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(knownDimensions(ctx.getSource()), builder)).executes(ctx -> setPermission(ctx, action, direction, IdentifierArgument.getId(ctx, "dimension")))));
        }
        return node;
    }

    /**
     * Merges the server's loaded level keys with the dimension key of every saved age. The
     * `contains` check keeps an age whose level is already loaded from appearing twice. Ages whose
     * level is not loaded still get suggested.
     */
    private static List<Identifier> knownDimensions(CommandSourceStack source) {
        List<Identifier> dims = new ArrayList<>();
        source.getServer().levelKeys().forEach(key -> dims.add(key.identifier()));
        for (AgeData age : AgeManager.getSavedData(source.getServer()).getAll()) {
            Identifier id = AgeData.getDimensionKey(age.getId()).identifier();
            if (!dims.contains(id)) dims.add(id);
        }
        return dims;
    }

    /**
     * Applies the change to each resolved profile and returns how many there were. Only the exact
     * string `restrict` restricts; any other action permits, and `permissionAction` passes only
     * those two. A null dimension is the `all` choice. Feedback is broadcast to other operators.
     */
    private static int setPermission(CommandContext<CommandSourceStack> ctx, String action, LinkPermissions.Direction direction, @Nullable Identifier dim) throws CommandSyntaxException {
        LinkPermissions permissions = LinkPermissions.get(ctx.getSource().getServer());
        Collection<GameProfile> players = GameProfileArgument.getGameProfiles(ctx, "player");
        for (GameProfile player : players) {
            if (action.equals("restrict")) {
                permissions.restrict(player.getId(), direction, dim);
            } else {
                permissions.permit(player.getId(), direction, dim);
            }
            // `describe` runs after the change above, so the message shows the updated state for
            // this player and direction.
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.permissions.set", player.getName(), Component.translatable("commands.worldsinink.permissions." + direction.name().toLowerCase()), permissions.describe(player.getId(), direction)), true);
        }
        return players.size();
    }

    /**
     * Uses the same message key as `setPermission`, but does not broadcast. It sends one line per
     * player per direction, so two players and two directions give four lines, while the result is
     * still the player count.
     */
    private static int showPermissions(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        LinkPermissions permissions = LinkPermissions.get(ctx.getSource().getServer());
        Collection<GameProfile> players = GameProfileArgument.getGameProfiles(ctx, "player");
        for (GameProfile player : players) {
            for (LinkPermissions.Direction direction : LinkPermissions.Direction.values()) {
                ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.permissions.set", player.getName(), Component.translatable("commands.worldsinink.permissions." + direction.name().toLowerCase()), permissions.describe(player.getId(), direction)), false);
            }
        }
        return players.size();
    }

    /**
     * Works only inside an age's dimension. The center is the chunk containing the source
     * position: for example, position (35.5, 64, -3) becomes block (35, 64, -3), which is chunk
     * (2, -1). The result is whatever count `ChunkRegenerator` reports for the range around that
     * chunk.
     */
    private static int regenerate(CommandContext<CommandSourceStack> ctx, int range) throws CommandSyntaxException {
        ServerLevel level = ctx.getSource().getLevel();
        if (AgeManager.getAge(ctx.getSource().getServer(), level.dimension()) == null) {
            throw WorldsInInkCommand.NOT_IN_AGE.create(null);
        } else {
            ChunkPos center = new ChunkPos(BlockPos.containing(ctx.getSource().getPosition()));
            int count = ChunkRegenerator.regenerate(level, center, range);
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.regenchunks", count, center.x, center.z), true);
            return count;
        }
    }

    /**
     * The name `age` must match what `getAge` reads. The value must be 0 or more. Suggestions list
     * the ids of all saved ages, but any non-negative integer parses, and unknown ones are
     * rejected later by `getAge`.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Integer> ageArgument() {
        return Commands.argument("age", IntegerArgumentType.integer(0)).suggests((ctx, builder) -> SharedSuggestionProvider.suggest(AgeManager.getSavedData(ctx.getSource().getServer()).getAll().stream().map(a -> Integer.toString(a.getId())), builder));
    }

    /**
     * Turns the parsed id into saved age data. An id with no saved age becomes a command error
     * instead of a null result.
     */
    private static AgeData getAge(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        int id = IntegerArgumentType.getInteger(ctx, "age");
        AgeData age = AgeManager.getAge(ctx.getSource().getServer(), id);
        if (age == null) {
            throw WorldsInInkCommand.UNKNOWN_AGE.create(id);
        } else {
            return age;
        }
    }

    /**
     * Looks up the age by the source's level dimension. From any dimension that is not an age,
     * this fails with `NOT_IN_AGE`.
     */
    private static AgeData currentAge(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        AgeData age = AgeManager.getAge(ctx.getSource().getServer(), ctx.getSource().getLevel().dimension());
        if (age == null) {
            throw WorldsInInkCommand.NOT_IN_AGE.create(null);
        } else {
            return age;
        }
    }

    /**
     * Sends a header with the total, then one line per age in ascending id order. The status shows
     * dead before visited: a dead age is reported dead even if it was visited. Returns the age
     * count.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        Collection<AgeData> ages = AgeManager.getSavedData(ctx.getSource().getServer()).getAll();
        ctx.getSource().sendSuccess(() -> {
            return Component.translatable("commands.worldsinink.age.list", ages.size());
        }, false);
        ages.stream().sorted(Comparator.comparingInt(AgeData::getId)).forEach(age -> {
            // The status is chosen in order: dead, then visited, then unvisited.
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.age.list.entry", age.getId(), age.getAgeName(), Component.translatable((age.isDead() ? "commands.worldsinink.age.dead" : (age.isVisited() ? "commands.worldsinink.age.visited" : "commands.worldsinink.age.unvisited")))), false);
        });
        return ages.size();
    }

    /**
     * Static facts come first: title, seed, spawn and symbol paths. Live instability data is only
     * available when the age has a controller. Without one, the method reports unloaded and
     * returns 1; otherwise it returns the instability score.
     */
    private static int info(CommandContext<CommandSourceStack> ctx, AgeData age) {
        CommandSourceStack source = ctx.getSource();
        source.sendSuccess(() -> Component.translatable("commands.worldsinink.age.info.title", age.getId(), age.getAgeName()), false);
        // A missing spawn is shown as `-`.
        source.sendSuccess(() -> Component.translatable("commands.worldsinink.age.info.seed", Long.toString(age.getSeed()), age.getSpawn() == null ? "-" : age.getSpawn().toShortString()), false);
        String symbols = age.getSymbols(false).stream().map(s -> s.getPath()).collect(Collectors.joining(", "));
        source.sendSuccess(() -> Component.translatable("commands.worldsinink.age.info.symbols", symbols), false);
        AgeController controller = AgeManager.getController(age.getDimensionKey());
        if (controller == null) {
            source.sendSuccess(() -> Component.translatable("commands.worldsinink.age.info.unloaded"), false);
            return 1;
        }
        ChunkProfiler profiler = controller.getChunkProfiler();
        // A missing profiler counts as zero chunks, and the message shows that count beside
        // `ChunkProfiler.MIN_CHUNKS`.
        int chunks = profiler == null ? 0 : profiler.getCount();
        source.sendSuccess(() -> Component.translatable("commands.worldsinink.age.info.instability", controller.getInstabilityScore(), controller.getSymbolInstability(), controller.getBlockInstability(), chunks, ChunkProfiler.MIN_CHUNKS, Component.translatable((controller.isInstabilityEnabled() ? "options.on" : "options.off"))), false);
        InstabilityController instability = controller.getInstabilityController();
        if (instability != null) {
            // Copying into a `TreeMap` orders effects by name. A count above one is shown with a
            // suffix: for example, {b=3, a=1} becomes `a, b x3`. An empty map is shown as `-`.
            Map<String, Integer> cards = new TreeMap<>(instability.getActiveCards());
            String effects = cards.isEmpty() ? "-" : cards.entrySet().stream().map(e -> e.getValue() > 1 ? e.getKey() + " x" + e.getValue() : e.getKey()).collect(Collectors.joining(", "));
            source.sendSuccess(() -> Component.translatable("commands.worldsinink.age.info.effects", effects), false);
        }
        return controller.getInstabilityScore();
    }

    /**
     * Creates a fresh book for the age. When the inventory add fails, the stack is dropped in the
     * world. Returns 1 either way.
     */
    private static int book(CommandContext<CommandSourceStack> ctx, AgeData age, ServerPlayer player) {
        ItemStack book = DescriptiveBookItem.forAge(age);
        if (!player.getInventory().add(book)) {
            player.drop(book, false);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.age.book", age.getAgeName(), player.getDisplayName()), true);
        return 1;
    }

    /**
     * Writes the flag straight onto the age data, so it works whether or not the age is loaded.
     */
    private static int setInstability(CommandContext<CommandSourceStack> ctx, AgeData age, boolean enabled) {
        age.setInstabilityEnabled(enabled);
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.age.instability", age.getAgeName(), Component.translatable((enabled ? "options.on" : "options.off"))), true);
        return 1;
    }

    /**
     * Needs a live controller, so an age whose controller is absent fails with `UNKNOWN_AGE` even
     * though the age exists. The score is read back after setting the value, so both the message
     * and the result show the controller's resulting score rather than the raw input.
     */
    private static int debugInstability(CommandContext<CommandSourceStack> ctx, AgeData age, int value) throws CommandSyntaxException {
        AgeController controller = AgeManager.getController(age.getDimensionKey());
        if (controller == null) {
            throw WorldsInInkCommand.UNKNOWN_AGE.create(age.getId());
        } else {
            controller.setDebugInstability(value);
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.age.debug_instability", age.getAgeName(), controller.getInstabilityScore()), true);
            return controller.getInstabilityScore();
        }
    }

    /**
     * Loads the age's level first, so the controller can exist before it is looked up. If there is
     * still no controller, or it has no weather controller, the command fails with `UNKNOWN_AGE`.
     */
    private static int toggleWeather(CommandContext<CommandSourceStack> ctx, AgeData age) throws CommandSyntaxException {
        AgeManager.getOrLoadLevel(ctx.getSource().getServer(), age.getId());
        AgeController controller = AgeManager.getController(age.getDimensionKey());
        if (controller != null && controller.getWeatherController() != null) {
            controller.getWeatherController().togglePrecipitation();
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.age.weather", age.getAgeName()), true);
            return 1;
        } else {
            throw WorldsInInkCommand.UNKNOWN_AGE.create(age.getId());
        }
    }

    /**
     * Loads or creates the target level first and fails if that gives nothing. The link targets
     * the age's dimension and UUID and carries the `Op-TP` and `Intra Linking` flags. Each entity
     * travels from its own level. Returns how many entities moved, which can be fewer than the
     * targets given.
     */
    private static int teleport(CommandContext<CommandSourceStack> ctx, Collection<? extends Entity> targets, AgeData age) throws CommandSyntaxException {
        ServerLevel level = AgeManager.getOrLoadLevel(ctx.getSource().getServer(), age.getId());
        if (level == null) {
            throw WorldsInInkCommand.UNKNOWN_AGE.create(age.getId());
        } else {
            LinkInfo info = LinkInfo.EMPTY
                .withDimension(age.getDimensionKey())
                .withTargetUuid(age.getUUID())
                .withFlag("Op-TP", true)
                .withFlag("Intra Linking", true);
            int moved = 0;
            for (Entity entity : targets) {
                if (LinkController.travelEntity(entity.level(), entity, info)) {
                    ++moved;
                }
            }
            // Copies the count into a variable that is never reassigned, because the message
            // lambda cannot capture `moved`, which changes in the loop.
            int count = moved;
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.tp", count, age.getAgeName()), true);
            return moved;
        }
    }

    /**
     * Uses only the X and Z of the position, in the source's current level, which is not checked
     * to be an age. Returns 1.
     */
    private static int meteor(CommandContext<CommandSourceStack> ctx, BlockPos pos) {
        SymbolEnvironment.spawnMeteor(ctx.getSource().getLevel(), pos.getX(), pos.getZ());
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.worldsinink.meteor", pos.getX(), pos.getZ()), true);
        return 1;
    }
}
