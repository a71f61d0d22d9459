/*
 * Runs one client session on Cosmic Pack's effects list. It switches Shockwave off, removes
 * Particle burst, adds a Lightning row, opens and leaves that row's editor, then previews the
 * preset. The checks follow the same steps: the list text, the editor title, what the preview
 * spawns, and the effects array saved in Cosmic_Pack.json.
 */
package com.aldanix.gui;

import static com.aldanix.ClientSession.after;
import static com.aldanix.gui.Gui.pick;
import static com.aldanix.gui.Gui.shows;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import com.aldanix.ClientSession;
import com.google.gson.JsonArray;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: Customize preset on Cosmic Pack (Shockwave, Particle burst, Ghost); each row is [toggle][Edit][Remove]. */
class PresetEffectsScreenTest {
    @TempDir Path game;

    @Test
    void toggleRemoveAddEditAndPreview() throws Exception {
        // Each row holds three widgets, so removing Particle burst moves the add controls up to
        // [6] and [7]. Once Lightning is added, its row takes [6] to [8], which is why the second
        // click 7 opens the Lightning editor rather than adding another effect.
        List<String> out = ClientSession.run(game,
                "/aldanix", "tick", "click 1", "click 6",     // Presets, Customize preset
                "click 0", "click 5",                         // Shockwave OFF, remove Particle burst
                "click 6", pick(80, 94, 3), "click 7",            // Add type: Lightning, + Add effect
                "screen list",
                "click 7", "screen editor", "esc",            // Edit the Lightning row, leave
                "click 11", "tick 1");                        // Preview

        List<String> list = after(out, "screen list");
        assertTrue(list.containsAll(List.of("  | Shockwave: OFF", "  | Ghost: ON", "  | Lightning: ON")), String.join("\n", list));
        assertFalse(shows(list, "Particle burst: "));
        assertTrue(after(out, "screen editor").contains("  | Lightning effect"));
        List<String> preview = after(out, "tick 1");
        assertTrue(shows(preview, "[entity] added minecraft:lightning_bolt"), String.join("\n", preview));
        assertTrue(shows(preview, "[chat] [AldaNix] Preview of 'Cosmic Pack'"));
        assertFalse(shows(preview, "minecraft:end_rod"), "the switched-off shockwave stays silent");
        assertFalse(shows(preview, "minecraft:portal"), "the removed burst is gone");

        // The saved order keeps Shockwave first, drops Particle burst and appends Lightning last,
        // three entries in all.
        JsonArray fx = Gui.preset(game, "Cosmic_Pack.json").getAsJsonArray("effects");
        assertEquals(3, fx.size());
        assertEquals("SHOCKWAVE", fx.get(0).getAsJsonObject().get("type").getAsString());
        assertFalse(fx.get(0).getAsJsonObject().get("enabled").getAsBoolean());
        assertEquals("GHOST", fx.get(1).getAsJsonObject().get("type").getAsString());
        assertEquals("LIGHTNING", fx.get(2).getAsJsonObject().get("type").getAsString());
    }
}
