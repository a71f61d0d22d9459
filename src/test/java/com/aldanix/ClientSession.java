package com.aldanix;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the client as the README's start does (the stand-in launcher with the mod's mixins applied)
 * in a child JVM, feeding it typed lines, with the game folder in {@code gameDir}.
 */
public final class ClientSession {
    private ClientSession() {}

    /** The client's standard output for these typed lines. */
    public static List<String> run(Path gameDir, String... lines) throws IOException, InterruptedException {
        Path err = Files.createTempFile("aldanix-client", ".err");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dfabric.gameDir=" + gameDir,
                "host.launch.Launch")
                .redirectError(err.toFile())
                .start();
        try (OutputStream in = p.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        if (p.exitValue() != 0) throw new IllegalStateException("client failed:\n" + out + Files.readString(err));
        return out.lines().toList();
    }

    /** The output printed after the typed line {@code line} (its first occurrence), up to the next typed line. */
    public static List<String> after(List<String> out, String line) {
        int from = out.indexOf("> " + line);
        if (from < 0) throw new AssertionError("line not run: " + line + "\n" + String.join("\n", out));
        int to = from + 1;
        while (to < out.size() && !out.get(to).startsWith("> ")) to++;
        return out.subList(from + 1, to);
    }
}
