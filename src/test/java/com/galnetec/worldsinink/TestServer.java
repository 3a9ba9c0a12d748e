package com.galnetec.worldsinink;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;

/** Boots the mod through the stand-in's loader, and gives tests players and commands. */
public final class TestServer {
    private TestServer() {
    }

    /** A fresh server with an overworld, the mod loaded as the console start loads it. */
    public static MinecraftServer boot() {
        return StandInLoader.boot();
    }

    /** As boot(), with the mod's config files read from the folder (and the new world saved beside them). */
    public static MinecraftServer boot(Path configFolder) {
        return StandInLoader.boot(configFolder.resolve("world"), configFolder);
    }

    /** Runs a line at the server console; returns what it printed. */
    public static List<String> console(MinecraftServer server, String command) {
        return StandInLoader.runCommand(server, command);
    }

    /** A player standing at the given block of the level, listed as online. */
    public static ServerPlayer player(ServerLevel level, String name, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        player.snapTo(Vec3.atBottomCenterOf(pos));
        level.addFreshEntity(player);
        level.getServer().getPlayerList().getPlayers().add(player);
        return player;
    }

    /** Runs a line as the player (permission level 2); returns what it printed. */
    public static List<String> runAs(ServerPlayer player, String command) {
        List<String> lines = new ArrayList<>();
        CommandSourceStack source = new CommandSourceStack(player.level().getServer(), (ServerLevel) player.level(),
                player.position(), player, 2, c -> lines.add(c.getString()));
        try {
            player.level().getServer().getCommands().getDispatcher().execute(command, source);
        } catch (CommandSyntaxException e) {
            lines.add(e.getMessage());
        }
        return lines;
    }

    /** The player holds the stack and uses it on the top face of the block at pos, as a right click does. */
    public static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
    }

    /** A new age written with a link panel and the given symbol pages, loaded as its first link loads it. */
    public static ServerLevel age(MinecraftServer server, String... symbols) {
        com.galnetec.worldsinink.world.AgeData age = com.galnetec.worldsinink.world.AgeManager.createAge(server);
        List<ItemStack> pages = new ArrayList<>(List.of(com.galnetec.worldsinink.page.Page.createLinkPage()));
        for (String symbol : symbols) pages.add(com.galnetec.worldsinink.page.Page.createSymbolPage(WorldsInInk.id(symbol)));
        age.setPages(pages);
        return com.galnetec.worldsinink.world.AgeManager.getOrLoadLevel(server, age.getId());
    }

    /** Ticks the whole server the given number of times. */
    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }
}
