// Stand-in: a command that could not be parsed or run, with its message and where in the input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) return text;
        // Brigadier also puts "..." before this context when the cursor is past 10.
        return text + " at position " + cursor + ": " + input.substring(Math.max(0, cursor - 10), Math.min(cursor, input.length())) + "<--[HERE]";
    }

    public int getCursor() {
        return cursor;
    }
}
