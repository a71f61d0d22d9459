/*
 * Drives the Critical Hits tab in one LiveSession. The tab starts with no texture; Match vanilla
 * then writes and registers an 8×8 vanilla_crit.png, and settings are changed on each sub-page
 * before a preview frame is drawn. A 16×16 PNG then overwrites the file while the session runs,
 * the texture is reloaded and the folder opened, and finally a crit hit on a zombie is checked.
 * The saved config.json fields are asserted last through Gui.config.
 */
package com.aldanix.gui;

import static com.aldanix.ClientSession.after;
import static com.aldanix.gui.Gui.pick;
import static com.aldanix.gui.Gui.shows;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 18: the Critical Hits tab ([2]); sub-pages [4] Setup, [5] Appearance, [6] Motion, [7] Texture; footer
 *  [Match vanilla][Preview crit][Done]. */
class CritTabTest {
    @TempDir Path game;

    @Test
    void subPagesMatchVanillaPreviewReloadAndOpenFolder() throws Exception {
        // Match vanilla produces the texture at this path, and the test overwrites it later to
        // give the reload a different resolution to detect.
        Path png = game.resolve("config/aldanix/crit/vanilla_crit.png");
        List<String> out;
        try (LiveSession s = new LiveSession(game)) {
            s.type("/aldanix", "tick", "click 2", "click 7", "screen empty",
                    "click 12", "screen matched",                         // Match vanilla
                    "click 4", "click 11", "click 13", pick(246, 84, 3),       // Setup: Replace sweep ON, When: Player kill
                    "slide 16 0.5",                                       // Opacity 0.5
                    "click 5", "slide 9 0.25", "click 13", pick(246, 84, 1),   // Appearance: Count 3, Colour: Red
                    "screen appearance",
                    "click 6", "slide 9 0",                               // Motion: Gravity multiplier 0
                    "click 7", "click 13", "frame");                      // Preview crit
            // The file is replaced while the session is still open, so the Reload texture click
            // must pick up the new size without a restart.
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
            s.type("/aldanix", "tick 1", "click 2", "click 7", "click 10",  // Reload texture
                    "screen reloaded", "click 11", "click 13",              // Open folder, Preview crit
                    "spawn zombie 0 64 3", "attack 2 crit");
            out = s.out;
        }
        List<String> empty = after(out, "screen empty");
        assertTrue(empty.contains("  [8] 156,120 168x20 button \"Drop a PNG in the folder\" (inactive)") && empty.contains("  | Loaded: (none)"));
        assertTrue(after(out, "screen matched").containsAll(List.of("  | Texture: vanilla_crit", "  | Loaded: vanilla_crit.png",
                "  | Resolution: 8 × 8 px")));
        assertTrue(after(out, "screen appearance").containsAll(List.of("  | Count: 3", "  | Colour: Red", "  | Green: 85")));
        int reload = out.indexOf("> screen reloaded");
        // The 8×8 registration must appear before the reload marker; the 16×16 one is searched for
        // after it.
        assertTrue(out.subList(0, reload).contains("[texture] registered aldanix:crit/vanilla_crit.png (8x8)"));
        // An opacity of 0.5 of 255 rounds to an alpha of 128 for every quad.
        assertTrue(shows(after(out, "frame"), "[frame] aldanix:crit/vanilla_crit.png (translucent): 24 quads, alpha 128..128"),
                "4 bursts of 3 sprites (2 quads each) at half opacity");
        assertTrue(after(out, "screen reloaded").contains("  | Resolution: 16 × 16 px"));
        assertTrue(out.contains("[folder] opened " + game.resolve("config/aldanix/crit").toUri()));
        assertTrue(out.subList(reload, out.size()).contains("[texture] registered aldanix:crit/vanilla_crit.png (16x16)"),
                "the reloaded file is drawn");
        // The crit event was set to PLAYER_KILL, so hitting a zombie leaves the eight vanilla crit
        // particles in place.
        assertTrue(shows(after(out, "attack 2 crit"), "[particle] minecraft:crit x8"), "a mob hit is no player kill: vanilla crits stay");

        JsonObject c = Gui.config(game);
        assertTrue(c.get("critEnabled").getAsBoolean());
        assertEquals("vanilla_crit.png", c.get("critTexture").getAsString());
        assertTrue(c.get("critReplaceSweep").getAsBoolean());
        assertEquals("PLAYER_KILL", c.get("critEvent").getAsString());
        assertEquals(0.5, c.get("critOpacity").getAsDouble());
        assertEquals(3, c.get("critCount").getAsInt());
        // Red is stored as 0xFF5555, which agrees with the screen showing Green: 85 (0x55).
        assertEquals(0xFF5555, c.get("critColor").getAsInt());
        assertEquals(0.0, c.get("critGravityMult").getAsDouble());
    }
}
