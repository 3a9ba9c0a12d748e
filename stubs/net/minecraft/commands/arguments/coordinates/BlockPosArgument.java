// Stand-in: three block coordinates, each absolute or relative to the source (~, ~n).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    public record Coordinates(double x, boolean relX, double y, boolean relY, double z, boolean relZ) {
        public BlockPos getBlockPos(CommandSourceStack source) {
            Vec3 at = source.getPosition();
            return BlockPos.containing(relX ? at.x + x : x, relY ? at.y + y : y, relZ ? at.z + z : z);
        }
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 3 coordinates)", reader.getCursor());
                reader.skip();
            }
            int start = reader.getCursor();
            // This stub rejects ^ local coordinates, which Minecraft accepts as offsets along the
            // source's facing.
            if (reader.canRead() && reader.peek() == '^') throw reader.error("Local coordinates are not supported here", start);
            rel[i] = reader.canRead() && reader.peek() == '~';
            if (rel[i]) reader.skip();
            if (rel[i] && (!reader.canRead() || reader.peek() == ' ')) continue;
            v[i] = rel[i] ? reader.readDouble() : reader.readInt();
        }
        return new Coordinates(v[0], rel[0], v[1], rel[1], v[2], rel[2]);
    }
}
