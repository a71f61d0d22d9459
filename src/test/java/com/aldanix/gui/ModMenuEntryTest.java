/*
 * Opens the config screen through the mod list entry, switches Effects enabled off with click 4
 * and leaves with Done (click 9). It then checks that the mod list comes back and that the change
 * was written to config.json.
 */
package com.aldanix.gui;

import static com.aldanix.ClientSession.after;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import com.aldanix.ClientSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 20: Mod Menu's config button opens the config screen over the mod list; Done returns to it. */
class ModMenuEntryTest {
    @TempDir Path game;

    @Test
    void opensOverTheModListAndDoneReturnsToIt() throws Exception {
        List<String> out = ClientSession.run(game, "modmenu", "screen config", "click 4", "click 9", "screen back");

        // "modmenu" should open two screens in order: the mod list first, then the config screen
        // over it.
        assertEquals(List.of("[screen] opened Mods", "[screen] opened AldaNix"), after(out, "modmenu"));
        assertTrue(after(out, "screen config").contains("  [4] 66,58 168x20 button \"Effects enabled: ON\""));
        assertTrue(after(out, "click 9").contains("[screen] opened Mods"));
        assertEquals(List.of("[screen] Mods (480x270)"), after(out, "screen back"));
        assertFalse(Gui.config(game).get("enabled").getAsBoolean(), "the change made there is saved");
    }
}
