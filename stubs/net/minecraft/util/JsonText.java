// Stand-in: reads JSON text into plain Java values (Map, List, String, Number, Boolean, null).
package net.minecraft.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonText {
    private final String s;
    private int at;

    private JsonText(String s) {
        this.s = s;
    }

    public static Object parse(String json) {
        JsonText p = new JsonText(json);
        Object v = p.value();
        p.skip();
        if (p.at < json.length()) throw p.error("Trailing text");
        return v;
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at " + at);
    }

    private void skip() {
        while (at < s.length() && Character.isWhitespace(s.charAt(at))) at++;
    }

    private char peek() {
        skip();
        if (at >= s.length()) throw error("Unexpected end");
        return s.charAt(at);
    }

    private void expect(char c) {
        if (peek() != c) throw error("Expected '" + c + "'");
        at++;
    }

    private Object value() {
        char c = peek();
        if (c == '{') {
            at++;
            Map<String, Object> map = new LinkedHashMap<>();
            if (peek() == '}') { at++; return map; }
            do {
                String key = string();
                expect(':');
                map.put(key, value());
            } while (peek() == ',' && at++ >= 0);
            expect('}');
            return map;
        }
        if (c == '[') {
            at++;
            List<Object> list = new ArrayList<>();
            if (peek() == ']') { at++; return list; }
            do list.add(value()); while (peek() == ',' && at++ >= 0);
            expect(']');
            return list;
        }
        if (c == '"') return string();
        for (String word : new String[] {"true", "false", "null"})
            if (s.startsWith(word, at)) {
                at += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        int start = at;
        while (at < s.length() && "+-0123456789.eE".indexOf(s.charAt(at)) >= 0) at++;
        String num = s.substring(start, at);
        if (num.isEmpty()) throw error("Unexpected character");
        if (num.matches("-?\\d+")) {
            long l = Long.parseLong(num);
            return l == (int) l ? (Number) (int) l : (Number) l;
        }
        return Double.parseDouble(num);
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        for (char c; (c = s.charAt(at++)) != '"'; ) {
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = s.charAt(at++);
            switch (e) {
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'r' -> sb.append('\r');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> {
                    sb.append((char) Integer.parseInt(s.substring(at, at + 4), 16));
                    at += 4;
                }
                default -> sb.append(e);
            }
        }
        return sb.toString();
    }
}
