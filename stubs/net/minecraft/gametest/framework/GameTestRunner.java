// Stand-in: the game-test server's part: runs each registered test in a fresh empty area of the overworld and reports how it ended.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

public final class GameTestRunner {
    /** Areas lie this far apart along x, so no test sees another's blocks. */
    private static final int SPACING = 64;
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    /** How one test ended: failure is null when it passed. */
    public record Result(Identifier id, boolean required, @Nullable String failure) {
        public boolean passed() {
            return failure == null;
        }

        @Override
        public String toString() {
            return id + (passed() ? ": passed" : ": failed: " + failure);
        }
    }

    /** Runs the tests one after another, each in its own area, and prints each result. */
    public static List<Result> runAll(MinecraftServer server, Map<Identifier, FunctionGameTestInstance> tests) {
        List<Result> results = new ArrayList<>();
        int area = 0;
        for (Map.Entry<Identifier, FunctionGameTestInstance> test : tests.entrySet()) {
            Result result = run(server, test.getKey(), test.getValue(), area++);
            System.out.println(result);
            results.add(result);
        }
        return results;
    }

    /**
     * Clears the test's area (its template is an empty area of the size its name gives, e.g. empty_8x8), ticks the
     * setup ticks, runs the test function, then ticks the server until the test succeeds, throws or times out.
     */
    public static Result run(MinecraftServer server, Identifier id, FunctionGameTestInstance test, int area) {
        TestData<?> data = test.info();
        ServerLevel level = server.overworld();
        int x = area * SPACING;
        BlockPos origin = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, 0), 0);
        Matcher size = SIZE.matcher(data.structure().getPath());
        int w = 1, d = 1;
        if (size.find()) {
            w = Integer.parseInt(size.group(1));
            d = Integer.parseInt(size.group(2));
        }
        for (BlockPos pos : BlockPos.betweenClosed(origin, origin.offset(w - 1, Math.max(w, d) - 1, d - 1)))
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);

        List<ServerPlayer> before = new ArrayList<>(server.getPlayerList().getPlayers());
        GameTestHelper helper = new GameTestHelper(level, origin);
        try {
            Consumer<GameTestHelper> function = BuiltInRegistries.registry(Registries.TEST_FUNCTION).getValue(test.function());
            if (function == null) return new Result(id, data.required(), "no test function " + test.function());
            for (int i = 0; i < data.setupTicks(); i++) server.tickServer();
            function.accept(helper);
            for (int tick = 0; ; tick++) {
                helper.tick();
                if (helper.hasSucceeded()) return new Result(id, data.required(), null);
                if (tick >= data.maxTicks()) {
                    GameTestAssertException last = helper.lastError();
                    return new Result(id, data.required(), "timed out after " + tick + " ticks"
                            + (last != null ? ": " + last.getMessage() : ""));
                }
                server.tickServer();
            }
        } catch (Throwable e) {
            return new Result(id, data.required(), e instanceof GameTestAssertException ? e.getMessage() : e.toString());
        } finally {
            // The mock players leave the server and their level.
            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            for (ServerPlayer player : new ArrayList<>(players))
                if (!before.contains(player)) {
                    players.remove(player);
                    player.discard();
                }
        }
    }
}
