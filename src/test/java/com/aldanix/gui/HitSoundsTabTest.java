/*
 * Drives a live client in two typed batches so that a custom ogg can be dropped into the hit
 * sounds folder between them. The first batch proves the sound is absent before Reload. The second
 * reloads, picks the sound, sets its volume, previews it and plays it on a hit. The checks cover
 * the list text, the preview clip, the folder opening, the hit and the saved config.
 */
package com.aldanix.gui;

import static com.aldanix.ClientSession.after;
import static com.aldanix.gui.Gui.pick;
import static com.aldanix.gui.Gui.scrollDown;
import static com.aldanix.gui.Gui.shows;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 19: the Hit Sounds tab ([3]): [4] enabled, [5] Sound list (y 80; 12 built-ins, then custom files),
 *  [9] Volume, [11] Preview, [12] Add your own, [13] Reload, [14] Done. */
class HitSoundsTabTest {
    @TempDir Path game;

    @Test
    void customOggListedAfterReloadThenPreviewedAndPlayedOnHits() throws Exception {
        List<String> out;
        // LiveSession is used instead of ClientSession.run because the file copy must land while
        // the client is still running; closing the session drains the remaining output into s.out.
        try (LiveSession s = new LiveSession(game)) {
            s.type(Gui.concat("/aldanix", "tick", "click 3", "click 4",           // tab, Hit sounds enabled
                    "click 5", scrollDown(4), "screen before", "click 5"));     // the list's end, closed again
            // The file is copied after the first batch and before "click 13", so only Reload can
            // make the entry appear.
            Files.copy(Path.of(getClass().getResource("/hitsounds/ding.ogg").toURI()), game.resolve("config/aldanix/hitsounds/ding.ogg"));
            // Four scroll notches plus row 8 reach zero-based index 12, the 13th entry: the custom
            // file placed after the 12 built-ins.
            s.type(Gui.concat("click 13", "click 5", scrollDown(4), pick(66, 80, 8),   // Reload, pick the last entry
                    "slide 9 0.5", "screen picked", "click 11", "click 12", "click 14",  // Volume 0.5, Preview, Add your own, Done
                    "spawn zombie 0 64 3", "attack 2"));
            out = s.out;
        }
        assertFalse(shows(after(out, "screen before"), "ding"));
        assertTrue(after(out, "screen picked").containsAll(List.of("  | Sound: ★ ding.ogg", "  | Volume: 0.5")));
        // The same clip line is expected from Preview and from the hit. 13230 frames at 44100 Hz
        // is 0.30 s, and -6.02 dB is 20·log10(0.5), the volume set by the slider.
        String clip = "[audio] clip PCM_SIGNED 44100.00 Hz 1ch, 13230 frames (0.30s), gain -6.02 dB";
        assertTrue(after(out, "click 11").contains(clip), String.join("\n", out));
        assertTrue(after(out, "click 12").contains("[folder] opened " + game.resolve("config/aldanix/hitsounds").toUri()));
        assertTrue(after(out, "attack 2").contains(clip), "a hit plays the custom sound");
        JsonObject c = Gui.config(game);
        assertTrue(c.get("hitSoundEnabled").getAsBoolean());
        assertEquals("custom:ding.ogg", c.get("hitSound").getAsString());
        assertEquals(0.5, c.get("hitSoundVolume").getAsDouble());
    }
}
