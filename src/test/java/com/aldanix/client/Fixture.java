package com.aldanix.client;

import com.aldanix.ClientSession;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Game folders and client sessions for the client tests; sessions run side by side. */
final class Fixture {
    private Fixture() {}

    /** Four at a time: enough to overlap the sleeps, few enough that the wall-clock windows keep their margins. */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "client-session");
        t.setDaemon(true);
        return t;
    });

    /** A fresh game folder; {@code config} (JSON, ' for ") becomes config/aldanix/config.json, each preset a preset file. */
    static Path game(String config, String... presets) {
        Path dir;
        try {
            dir = Files.createTempDirectory("aldanix-game");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (config != null) write(dir, "config.json", config);
        for (int i = 0; i < presets.length; i++) write(dir, "presets/p" + i + ".json", presets[i]);
        return dir;
    }

    private static void delete(Path dir) {
        try (var files = Files.walk(dir)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
            // a leftover temp folder
        }
    }

    static void write(Path game, String file, String json) {
        try {
            Path f = game.resolve("config/aldanix").resolve(file);
            Files.createDirectories(f.getParent());
            Files.writeString(f, json.replace('\'', '"'));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A w×h PNG at config/aldanix/{@code file}. */
    static void png(Path game, String file, int w, int h) {
        try {
            Path f = game.resolve("config/aldanix").resolve(file);
            Files.createDirectories(f.getParent());
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts a session in the background: the client's output for these typed lines. */
    static Future<List<String>> start(Path game, String... lines) {
        return POOL.submit(() -> ClientSession.run(game, lines));
    }

    /** The output of the {@code nth} (from 1) typed line equal to {@code line}. */
    static List<String> after(List<String> out, String line, int nth) {
        int from = -1;
        for (int i = 0, seen = 0; i < out.size() && seen < nth; i++) {
            if (out.get(i).equals("> " + line) && ++seen == nth) from = i;
        }
        if (from < 0) throw new AssertionError("line " + nth + "x not run: " + line + "\n" + String.join("\n", out));
        int to = from + 1;
        while (to < out.size() && !out.get(to).startsWith("> ")) to++;
        return out.subList(from + 1, to);
    }

    static List<String> after(List<String> out, String line) {
        return ClientSession.after(out, line);
    }

    /** How many particles of {@code type} these lines show (exact type, dust colour included). */
    static int particles(List<String> lines, String type) {
        Pattern p = Pattern.compile("\\[particle\\] " + Pattern.quote(type) + " x(\\d+) at .*");
        int n = 0;
        for (String l : lines) {
            Matcher m = p.matcher(l);
            if (m.matches()) n += Integer.parseInt(m.group(1));
        }
        return n;
    }

    /** The position of the first {@code type} particle shown, as {x, y, z}. */
    static double[] where(List<String> lines, String type) {
        Pattern p = Pattern.compile("\\[particle\\] " + Pattern.quote(type) + " x\\d+ at \\((\\S+), (\\S+), (\\S+)\\)");
        for (String l : lines) {
            Matcher m = p.matcher(l);
            if (m.matches()) return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
        }
        throw new AssertionError("no " + type + " particle in\n" + String.join("\n", lines));
    }

    /** Whether any line starts with {@code prefix}. */
    static boolean shows(List<String> lines, String prefix) {
        return lines.stream().anyMatch(l -> l.startsWith(prefix));
    }
}
