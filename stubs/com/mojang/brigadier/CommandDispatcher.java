// Stand-in: holds the command tree, parses a typed command line against it and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = parse(root, new StringReader(input), source, new LinkedHashMap<>(), true);
        // Redirects, forks and result consumers are not handled here, unlike Brigadier.
        return parsed.node().getCommand().run(new CommandContext<>(source, input, parsed.arguments()));
    }

    /**
     * Depth first: each usable child reads its part and, when a space follows, the rest goes to
     * its children. The error that got furthest into the input is thrown when nothing matches.
     */
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, boolean needCommand) throws CommandSyntaxException {
        if (!needCommand && !reader.canRead()) return new Parsed<>(node, arguments);
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        // Every usable child is tried, literals first, and the first whose whole remaining path
        // parses wins; Brigadier tries only the literal matching the next word when there is one,
        // and otherwise only argument children.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, args);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
                }
                if (!reader.canRead()) {
                    if (needCommand && child.getCommand() == null) throw reader.error("Unknown or incomplete command", reader.getCursor());
                    return new Parsed<>(child, args);
                }
                reader.skip();
                return parse(child, reader, source, args, needCommand);
            } catch (CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) best = e;
            }
        }
        throw best != null ? best : reader.error("Unknown or incomplete command", start);
    }
}
