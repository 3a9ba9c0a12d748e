// Stand-in: English text for translation keys, read from assets/*/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import net.minecraft.util.ClasspathResources;
import net.minecraft.util.JsonText;

final class Language {
    private static Map<String, String> table;

    static String format(String key, Object[] args) {
        String pattern = table().get(key);
        if (pattern == null) return key;
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                sb.append(c);
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j >= pattern.length()) {
                sb.append(c);
            } else if (pattern.charAt(j) == '%' && j == i + 1) {
                sb.append('%');
                i = j;
            } else if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                // An argument index out of range gives an empty string here and an unmatched %
                // stays as text, whereas the game's translatable text shows the raw pattern when
                // its format is broken.
                sb.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
            } else if (j == i + 1 && pattern.charAt(j) == 's') {
                sb.append(arg(args, next++));
                i = j;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String arg(Object[] args, int i) {
        if (i < 0 || i >= args.length) return "";
        return args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            ClasspathResources.read("assets", Pattern.compile("[^/]+/lang/en_us\\.json")).values()
                    .forEach(json -> ((Map<String, Object>) JsonText.parse(json)).forEach((k, v) -> table.put(k, String.valueOf(v))));
        }
        return table;
    }
}
