/*
 * Checks rules the screens share: how dropdowns behave, a two-click restore, Delete going inactive
 * on the last preset, a rename onto a taken name, and Back versus Save in the effect editor. Each
 * test runs a fresh client over its own temp game folder. Each checks both the screen dumps and
 * the JSON written to disk.
 */
package com.aldanix.gui;

import static com.aldanix.ClientSession.after;
import static com.aldanix.gui.Gui.pick;
import static com.aldanix.gui.Gui.shows;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.aldanix.ClientSession;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the screens keep, whichever job uses them. */
class ScreenRulesTest {
    @TempDir Path game;

    /** Cosmic Pack's Particle burst in the effect editor: [0] Type, [1] Effect enabled, [2] Particle (y 94, 20 options, 9 shown). */
    private static final String[] EDIT_BURST = {"/aldanix", "tick", "click 1", "click 6", "click 4"};

    @Test
    void dropdownOpensScrollsSelectsAndAnOutsideClickOnlyClosesIt() throws Exception {
        // Two wheel notches move the list down two rows, so "Colored Dust ✦" scrolls off while
        // enchanted_hit and cloud show. pick(80, 94, 0) then clicks at 90, 94+21+0+6=121, the top
        // visible row, which is enchanted_hit.
        List<String> out = ClientSession.run(game, Gui.concat(EDIT_BURST,
                "click 2", "screen open", "scroll -1", "scroll -1", "screen scrolled",
                pick(80, 94, 0), "screen picked",
                "click 2", "click 1", "screen closed"));      // reopen; a click on the toggle above the list

        List<String> open = after(out, "screen open");
        assertTrue(open.containsAll(List.of("  | Colored Dust ✦", "  | smoke")) && !open.contains("  | large_smoke"));
        List<String> scrolled = after(out, "screen scrolled");
        assertTrue(scrolled.contains("  [0] 80,46 320x20 widget \"Type\""), "the list takes the wheel, not the screen");
        assertTrue(scrolled.containsAll(List.of("  | enchanted_hit", "  | cloud")) && !scrolled.contains("  | Colored Dust ✦"));
        List<String> picked = after(out, "screen picked");
        assertTrue(picked.contains("  | Particle: enchanted_hit") && !picked.contains("  | cloud"), String.join("\n", picked));
        List<String> closed = after(out, "screen closed");
        assertTrue(closed.containsAll(List.of("  | Particle: enchanted_hit", "  | Effect enabled: ON")), "the click only closed the list");
        assertFalse(closed.contains("  | cloud"));
    }

    @Test
    void restoreDefaultsNeedsASecondClick() throws Exception {
        // Restore comes after Effects enabled was switched off and a Custom preset was made, so
        // both can be seen undone. The first click 7 only arms the button and shows "Confirm
        // restore?"; the second click restores.
        List<String> out = ClientSession.run(game, "/aldanix", "tick", "click 4",   // Effects enabled: OFF
                "click 1", "click 9", "click 0",                                     // a new preset "Custom"
                "click 7", "screen armed", "click 7", "screen restored");

        List<String> armed = after(out, "screen armed");
        assertTrue(armed.containsAll(List.of("  | Confirm restore?", "  | Effects enabled: OFF")), String.join("\n", armed));
        assertTrue(after(out, "screen restored").containsAll(List.of("  | Restore defaults", "  | Effects enabled: ON")));
        assertTrue(Gui.config(game).get("enabled").getAsBoolean());
        assertFalse(Files.exists(game.resolve("config/aldanix/presets/Custom.json")));
        assertTrue(Files.exists(game.resolve("config/aldanix/presets/PvP_Pack.json")));
    }

    @Test
    void deleteIsInactiveWithOnePresetLeft() throws Exception {
        // Five deletes of the selected preset take the six defaults down to Lightning Pack. The
        // sixth click 12 must then change nothing, since the button is inactive.
        List<String> out = ClientSession.run(game, "/aldanix", "tick", "click 1",
                "click 12", "click 12", "click 12", "click 12", "click 12", "screen last", "click 12");

        List<String> last = after(out, "screen last");
        assertTrue(last.contains("  [12] 246,124 168x20 button \"Delete\" (inactive)"), String.join("\n", last));
        assertTrue(last.containsAll(List.of("  | Preset: Lightning Pack", "  | Active: Lightning Pack")));
        try (Stream<Path> files = Files.list(game.resolve("config/aldanix/presets"))) {
            assertEquals(List.of("Lightning_Pack.json"), files.map(p -> p.getFileName().toString()).toList());
        }
        assertEquals("Lightning Pack", Gui.config(game).get("activePreset").getAsString());
    }

    @Test
    void renameOntoATakenNameKeepsBothPresets() throws Exception {
        // Renaming Cosmic Pack to "Fire Pack", a name in use, should give "Fire Pack_" and move
        // the file to Fire_Pack_.json. The existing Fire Pack keeps its PARTICLE_BURST effect.
        List<String> out = ClientSession.run(game, "/aldanix", "tick", "click 1",
                "click 11", "type 4 Fire Pack", "click 5", "screen renamed");   // rename the active Cosmic Pack

        assertTrue(after(out, "screen renamed").containsAll(List.of("  | Preset: Fire Pack_", "  | Active: Fire Pack_")));
        assertEquals("PARTICLE_BURST", Gui.preset(game, "Fire_Pack.json").getAsJsonArray("effects")
                .get(0).getAsJsonObject().get("type").getAsString(), "the taken preset is untouched");
        JsonObject renamed = Gui.preset(game, "Fire_Pack_.json");
        assertEquals("Fire Pack_", renamed.get("name").getAsString());
        assertEquals("SHOCKWAVE", renamed.getAsJsonArray("effects").get(0).getAsJsonObject().get("type").getAsString());
        assertFalse(Files.exists(game.resolve("config/aldanix/presets/Cosmic_Pack.json")));
        assertEquals("Fire Pack_", Gui.config(game).get("activePreset").getAsString());
    }

    @Test
    void backInTheEffectEditorDiscardsTheEdits() throws Exception {
        // Count, toggle and type are all changed and then undone by Back. The later kill proves
        // the saved preset still draws 60 portal particles.
        List<String> out = ClientSession.run(game, Gui.concat(EDIT_BURST,
                "slide 3 0", "click 1", "click 0", pick(80, 46, 3),   // Count 1, disabled, type Lightning
                "click 7", "click 4", "screen again",                 // Back (a Lightning editor has 5 rows), Edit again
                "click 9", "click 12", "esc",                         // Back to the list, Back (saves the preset), close
                "spawn zombie 0 64 3", "kill 2"));

        assertTrue(after(out, "screen again").containsAll(List.of("  | Type: Particle burst", "  | Effect enabled: ON",
                "  | Count: 60")));
        JsonObject burst = Gui.preset(game, "Cosmic_Pack.json").getAsJsonArray("effects").get(1).getAsJsonObject();
        assertEquals(60, burst.get("count").getAsInt());
        assertTrue(burst.get("enabled").getAsBoolean());
        assertTrue(shows(after(out, "kill 2"), "[particle] minecraft:portal x60"));
    }

    @Test
    void saveInTheEffectEditorShowsInTheEffectsList() throws Exception {
        // Save is widget [6] here, so the list returns showing the row's new type, Lightning, in
        // place of Particle burst.
        List<String> out = ClientSession.run(game, Gui.concat(EDIT_BURST, "click 0", pick(80, 46, 3), "click 6", "screen saved"));

        assertTrue(after(out, "screen saved").contains("  | Lightning: ON"), String.join("\n", out));
    }
}
