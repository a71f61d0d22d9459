package com.aldanix.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Typed lines and file reads shared by the screen tests (the screen is 480x270). */
final class Gui {
    private Gui() {}

    /** The typed line that clicks row {@code row} of the open list of the dropdown at ({@code x}, {@code y})
     *  (the list starts 1 px under the 20 px button; rows are 13 px). */
    static String pick(int x, int y, int row) { return "clickat " + (x + 10) + " " + (y + 21 + row * 13 + 6); }

    /** Lines that scroll down {@code n} notches (one row each). */
    static String[] scrollDown(int n) { String[] s = new String[n]; java.util.Arrays.fill(s, "scroll -1"); return s; }

    static String[] concat(Object... parts) {
        return java.util.Arrays.stream(parts).flatMap(p -> p instanceof String[] a ? java.util.Arrays.stream(a)
                : java.util.stream.Stream.of((String) p)).toArray(String[]::new);
    }

    static JsonObject json(Path file) throws IOException { return JsonParser.parseString(Files.readString(file)).getAsJsonObject(); }

    static JsonObject config(Path game) throws IOException { return json(game.resolve("config/aldanix/config.json")); }

    static JsonObject preset(Path game, String file) throws IOException { return json(game.resolve("config/aldanix/presets/" + file)); }

    /** Whether a line of the output contains the text. */
    static boolean shows(List<String> out, String text) { return out.stream().anyMatch(l -> l.contains(text)); }
}
