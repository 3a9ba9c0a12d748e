// Stand-in: finds resource files on the classpath, in directories and jars.
package net.minecraft.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class ClasspathResources {
    /**
     * Reads every resource under the top directory (e.g. "data") whose path below it matches the
     * pattern; returns path (relative to the top directory) to text.
     */
    public static Map<String, String> read(String top, Pattern pattern) {
        Map<String, String> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = ClasspathResources.class.getClassLoader().getResources(top);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        String name = entry.getName();
                        if (name.startsWith(top + "/") && pattern.matcher(name.substring(top.length() + 1)).matches())
                            try (InputStream in = jar.getInputStream(entry)) {
                                out.putIfAbsent(name.substring(top.length() + 1), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                    }
                } else if (root.getProtocol().equals("file")) {
                    Path base = Path.of(URI.create(root.toString()));
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path f : files.filter(Files::isRegularFile).toList()) {
                            String rel = base.relativize(f).toString().replace('\\', '/');
                            if (pattern.matcher(rel).matches()) out.putIfAbsent(rel, Files.readString(f));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
