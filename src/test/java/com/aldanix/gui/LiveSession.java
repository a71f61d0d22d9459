package com.aldanix.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The client as {@link com.aldanix.ClientSession} runs it, but fed in steps, so a test can change
 * files in the game folder between typed lines (as a player dropping a file into a folder).
 */
final class LiveSession implements AutoCloseable {
    private final Process process;
    private final Writer in;
    private final BufferedReader stdout;
    final List<String> out = new ArrayList<>();

    LiveSession(Path gameDir) throws IOException {
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dfabric.gameDir=" + gameDir, "host.launch.Launch")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Types the lines and returns once the client has run them all ("sleep 0" marks the end). */
    LiveSession type(String... lines) throws IOException {
        for (String l : lines) in.write(l + "\n");
        in.write("sleep 0\n");
        in.flush();
        for (String l; (l = stdout.readLine()) != null; ) {
            if (l.equals("> sleep 0")) return this;
            out.add(l);
        }
        throw new IllegalStateException("client ended:\n" + String.join("\n", out));
    }

    @Override public void close() throws Exception {
        in.close();
        for (String l; (l = stdout.readLine()) != null; ) out.add(l);
        if (!process.waitFor(30, TimeUnit.SECONDS)) process.destroyForcibly();
    }
}
