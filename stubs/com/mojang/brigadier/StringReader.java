// Stand-in: a cursor over a typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /** Reads up to the next space. */
    public String readWord() {
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '+')) cursor++;
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw error("Expected integer", start);
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw error("Invalid integer '" + number + "'", start);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '+' || peek() == '.')) cursor++;
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw error("Expected double", start);
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw error("Invalid double '" + number + "'", start);
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        // Brigadier reads quoted values here too and moves the cursor back to start before the
        // invalid-value error; this stub does neither.
        String value = readUnquotedString();
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        throw error(value.isEmpty() ? "Expected bool" : "Invalid bool, expected true or false but found '" + value + "'", start);
    }

    /** An error at the given position of this reader's input. */
    public CommandSyntaxException error(String message, int at) {
        return new CommandSyntaxException(null, new LiteralMessage(message), string, at);
    }
}
