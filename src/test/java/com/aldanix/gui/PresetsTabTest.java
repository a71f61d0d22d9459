/*
 * Covers the Presets tab in two tests. The first picks and applies Fire Pack, narrows its trigger
 * with two dropdowns and checks which of three kills play it. The second walks through New,
 * Duplicate, Rename, Delete, Export and Import, checking the screen, the chat lines and the preset
 * files. That test runs the client twice so the exported file can be fed back through the
 * clipboard.
 */
package com.aldanix.gui;

import static com.aldanix.ClientSession.after;
import static com.aldanix.gui.Gui.pick;
import static com.aldanix.gui.Gui.shows;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.aldanix.ClientSession;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 15: the Presets tab. Widgets: [4] Preset list (y 58), [5] Apply, [7] Fires on (y 124), [8] Victim (y 146),
 *  [9] New, [10] Duplicate, [11] Rename, [12] Delete, [13] Export, [14] Import. */
class PresetsTabTest {
    @TempDir Path game;

    @Test
    void pickApplyAndTriggerDropdownsDecideWhichKillsPlay() throws Exception {
        // pick(66, 58, 1) clicks at x 66+10=76 and y 58+21+13+6=98, the second row of the preset
        // list; row indexes start at 0.
        List<String> out = ClientSession.run(game,
                "/aldanix", "tick", "click 1",
                "click 4", pick(66, 58, 1), "click 5",           // Fire Pack, Apply
                "click 7", pick(66, 124, 1),                     // Fires on: Local player kill
                "click 8", pick(66, 146, 2),                     // Victim: Hostile
                "screen set", "esc",
                "spawn zombie 3 64 0", "spawn cow 0 64 3", "spawn zombie -3 64 0",
                "kill 4", "attack 3", "kill 3", "attack 2", "kill 2");

        List<String> set = after(out, "screen set");
        assertTrue(set.containsAll(List.of("  | Preset: Fire Pack", "  | Fires on: Local player kill", "  | Victim: Hostile",
                "  | Active: Fire Pack")), String.join("\n", set));
        assertEquals(List.of(), after(out, "kill 4"), "not the player's kill");
        assertEquals(List.of(), after(out, "kill 3"), "not a hostile victim");
        assertTrue(shows(after(out, "kill 2"), "[particle] minecraft:flame x50"), "Fire Pack plays");
        assertEquals("Fire Pack", Gui.config(game).get("activePreset").getAsString());
        JsonObject trigger = Gui.preset(game, "Fire_Pack.json").getAsJsonObject("trigger");
        assertEquals("LOCAL_PLAYER_KILL", trigger.get("killSource").getAsString());
        assertEquals("HOSTILE", trigger.get("entityFilter").getAsString());
    }

    @Test
    void newDuplicateRenameDeleteExportAndImport() throws Exception {
        Path presets = game.resolve("config/aldanix/presets");
        // Duplicate copies the just-made Custom, and Rename and Delete act on that selected copy,
        // so only Custom should survive. Export runs before Delete, so the file still holds Blaze.
        List<String> out = ClientSession.run(game,
                "/aldanix", "tick", "click 1",
                "click 9", "click 10",                       // New "Custom", Duplicate "Custom copy"
                "click 11", "type 4 Blaze", "click 5",       // Rename "Custom copy" to "Blaze"
                "click 13",                                  // Export setup (8 presets)
                "click 12", "click 4", "screen deleted",     // Delete Blaze, open the preset list
                "click 4", "clipboard not a setup", "click 14");   // close the list; Import refuses the text
        List<String> export = after(out, "click 13");
        assertTrue(shows(export, "[clipboard] set (") && shows(export, "[chat] [AldaNix] Setup (config + presets) copied to clipboard (+ saved to exports/)"));
        List<String> deleted = after(out, "screen deleted");
        assertTrue(deleted.contains("  | Custom") && !deleted.contains("  | Blaze") && !deleted.contains("  | Custom copy"),
                String.join("\n", deleted));
        assertTrue(shows(after(out, "click 14"), "[chat] [AldaNix] Clipboard didn't contain a valid AldaNix setup"));
        assertTrue(Files.exists(presets.resolve("Custom.json")));
        assertFalse(Files.exists(presets.resolve("Blaze.json")));
        // The file under exports/ is what the second run pastes back, with newlines turned into
        // spaces so it fits on one typed line.
        String exported = Files.readString(game.resolve("config/aldanix/exports/aldanix-setup.json"));
        assertTrue(exported.contains("\"name\": \"Blaze\""));

        // The exported file, back on the clipboard, brings Blaze back.
        out = ClientSession.run(game, "/aldanix", "tick", "click 1", "clipboard " + exported.replace("\n", " "), "click 14");
        assertTrue(shows(after(out, "click 14"), "[chat] [AldaNix] Setup imported from clipboard"));
        assertEquals("Blaze", Gui.preset(game, "Blaze.json").get("name").getAsString());
    }
}
