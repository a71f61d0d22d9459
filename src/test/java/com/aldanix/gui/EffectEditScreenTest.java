/*
 * Tests the effect editor opened on Cosmic Pack's first row. For each effect type, the first test
 * switches the Type dropdown, dumps the screen and checks the row labels, then plays a sound at an
 * edited pitch. The second test sets dust and spiral colours, saves and previews them, and checks
 * Cosmic_Pack.json. Widgets are addressed by their index in the screen dump and by dropdown
 * positions through Gui.pick, so any change to the layout moves these numbers.
 */
package com.aldanix.gui;

import static com.aldanix.ClientSession.after;
import static com.aldanix.gui.Gui.pick;
import static com.aldanix.gui.Gui.scrollDown;
import static com.aldanix.gui.Gui.shows;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.aldanix.ClientSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: the effect editor, opened on Cosmic Pack's effects (row 1 Particle burst: Edit [4]; row 2 Ghost: Edit [7]).
 *  Seven rows show at a time; the footer is [Preview][Save changes][Back] after them. */
class EffectEditScreenTest {
    @TempDir Path game;

    /**
     * The typed lines that open /aldanix and then the Edit button of the Particle burst row.
     */
    private static final String[] OPEN_BURST = {"/aldanix", "tick", "click 1", "click 6", "click 4"};
    /** The rows each type shows first (the Type dropdown and the Effect enabled toggle come before them). */
    private static final Map<String, List<String>> ROWS = Map.of(
            "Particle burst", List.of("Particle", "Count", "Size", "Spread", "Speed"),
            "Crit", List.of("Particle", "Count", "Size", "Spread", "Speed"),
            "Firework", List.of("Count", "Volume"),
            "Lightning", List.of("Bolts", "Screen flash", "Volume"),
            "Shockwave", List.of("Particle", "Count", "Size", "Speed"),
            "Spiral", List.of("Spirals", "Size (radius)", "Spacing", "Turns", "Points / spiral"),
            "Glow flash", List.of("Count", "Size"),
            "Ghost", List.of("Victim skin", "Face victim", "Opaque (solid)", "Wisp particles", "Size"),
            "Sound", List.of("Sound", "Volume", "Pitch", "▶ Play sound"));
    private static final List<String> TYPES = List.of("Particle burst", "Crit", "Firework", "Lightning", "Shockwave",
            "Spiral", "Glow flash", "Ghost", "Sound");
    /**
     * Captures a widget's y coordinate and its label up to the first quote or colon, so a label
     * like "Count: 3" reads as "Count".
     */
    private static final Pattern WIDGET = Pattern.compile("  \\[\\d+] \\d+,(\\d+) \\S+ \\w+ \"([^\":]*)");

    @Test
    void eachTypeShowsItsRowsAndPlaySoundUsesTheEditedPitch() throws Exception {
        List<String> lines = new ArrayList<>(List.of(OPEN_BURST));
        // Type i is chosen as dropdown item i, so TYPES must follow the dropdown's order exactly.
        for (int i = 0; i < TYPES.size(); i++) lines.addAll(List.of("click 0", pick(80, 46, i), "screen " + TYPES.get(i)));
        // The loop ends on Sound, so these indices refer to the Sound rows: a slider at 1 gives a
        // pitch of 2.00.
        lines.addAll(List.of("slide 4 1", "click 5"));   // Sound: Pitch to 2.0, Play sound
        List<String> out = ClientSession.run(game, lines.toArray(String[]::new));

        for (String type : TYPES) {
            List<String> shown = after(out, "screen " + type), rows = new ArrayList<>();
            for (String l : shown) {
                Matcher m = WIDGET.matcher(l);
                // Widgets at y 242 or lower belong to the footer and are excluded, so only the
                // editor rows are collected.
                if (m.lookingAt() && Integer.parseInt(m.group(1)) < 242) rows.add(m.group(2));
            }
            assertEquals(List.of("Type", "Effect enabled"), rows.subList(0, 2), type);
            assertEquals(ROWS.get(type), rows.subList(2, 2 + ROWS.get(type).size()), type);
            assertTrue(shown.contains("  | " + type + " effect"), type);
        }
        assertTrue(after(out, "click 5").contains(
                "[sound] minecraft:entity.firework_rocket.blast volume 1.00 pitch 2.00 (ui)"), String.join("\n", out));
    }

    @Test
    void coloursAndSpiralColoursAreSavedAndPreviewed() throws Exception {
        // Each pick() selects a dropdown entry by its list index; scrollDown(5) brings the colour
        // rows into view before they are clicked.
        List<String> out = ClientSession.run(game, Gui.concat(OPEN_BURST,
                "click 2", pick(80, 94, 0),                       // Particle: Colored Dust
                scrollDown(5), "click 5", pick(80, 166, 5),       // Colour: Aqua
                "screen colour", "click 8",                   // Save changes
                "click 7", "click 0", pick(80, 46, 5),            // Ghost becomes a Spiral
                scrollDown(5), "click 4", pick(80, 142, 1),       // Spiral 1 colour: Red
                "click 7", "tick 1"));                        // Preview

        assertTrue(after(out, "screen colour").containsAll(List.of("  | Colour: Aqua", "  | Red: 85")));
        List<String> preview = after(out, "tick 1");
        assertTrue(shows(preview, "[particle] minecraft:dust #55FFFF"), String.join("\n", preview));
        assertTrue(shows(preview, "[particle] minecraft:dust #FF5555"), "spiral 1 in red");
        JsonArray fx = Gui.preset(game, "Cosmic_Pack.json").getAsJsonArray("effects");
        // Editor rows 1 and 2 are entries 1 and 2 of the saved effects array; saving changed row
        // 2's Ghost into a Spiral.
        JsonObject burst = fx.get(1).getAsJsonObject(), spiral = fx.get(2).getAsJsonObject();
        // Colored Dust is saved as aldanix:dust, while the preview reports it as minecraft:dust
        // with its hex colour.
        assertEquals("aldanix:dust", burst.get("particle").getAsString());
        // Aqua is stored as 0x55FFFF, which agrees with the screen showing Red: 85.
        assertEquals(0x55FFFF, burst.get("color").getAsInt());
        assertEquals("SPIRAL", spiral.get("type").getAsString());
        assertEquals(0xFF5555, spiral.getAsJsonArray("spiralColors").get(0).getAsInt());
    }
}
