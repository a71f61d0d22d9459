/*
 * Tests PresetManager against a temp game folder set through the fabric.gameDir property. Loading
 * writes and reads back the six default presets. Save, rename, duplicate, delete, replaceAll and
 * resetDefaults must keep the in-memory names and the files under config/aldanix/presets in step.
 * A freshly loaded manager proves what was persisted.
 */
package com.aldanix.preset;

import static org.junit.jupiter.api.Assertions.*;

import com.aldanix.effect.EffectConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetManagerTest {
    private static final List<String> DEFAULTS = List.of(
            "PvP Pack", "Fire Pack", "Lightning Pack", "Cosmic Pack", "Spiral Pack", "Minimal Pack");

    @TempDir Path game;
    Path dir;

    @BeforeEach
    void pointConfigAtTempDir() {
        // The property is set before any manager is built, so every load in a test resolves the
        // presets folder inside that test's temp dir.
        System.setProperty("fabric.gameDir", game.toString());
        dir = game.resolve("config/aldanix/presets");
    }

    private static PresetManager loaded() {
        PresetManager pm = new PresetManager();
        pm.load();
        return pm;
    }

    private static List<String> names(PresetManager pm) { return new ArrayList<>(pm.names()); }

    private List<String> files() throws Exception {
        try (Stream<Path> s = Files.list(dir)) {
            // The names are sorted because Files.list gives no fixed order; names(pm), by
            // contrast, is compared in DEFAULTS' own order.
            return s.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }

    /**
     * Each test preset has one effect with a flame particle, so a test can change it on a copy and
     * check the source.
     */
    private static Preset preset(String name) {
        Preset p = new Preset();
        p.name = name;
        p.effects.add(new EffectConfig());
        p.effects.get(0).particle = "minecraft:flame";
        return p;
    }

    /** Job 22: the first start writes the six default presets, and they load back from disk. */
    @Test
    void firstLoadWritesTheSixDefaultsWhichLoadBack() throws Exception {
        assertEquals(DEFAULTS, names(loaded()));
        assertEquals(List.of("Cosmic_Pack.json", "Fire_Pack.json", "Lightning_Pack.json", "Minimal_Pack.json",
                "PvP_Pack.json", "Spiral_Pack.json"), files());
        assertEquals(4, loaded().get("Spiral Pack").effects.get(0).spiralColors.length);
    }

    @Test
    void saveRenameDuplicateAndDeleteKeepDiskInStep() throws Exception {
        PresetManager pm = loaded();
        pm.save(preset("My Kill"));
        assertTrue(files().contains("My_Kill.json"));

        // The new name is trimmed before the clash check, so "  Fire Pack " becomes "Fire Pack",
        // which a default already uses. A trailing underscore is then added, and spaces map to
        // underscores in the file name Fire_Pack_.json.
        assertEquals("Fire Pack_", pm.rename("My Kill", "  Fire Pack "), "a taken name gets a suffix");
        assertFalse(files().contains("My_Kill.json"));
        assertTrue(files().contains("Fire_Pack_.json"));
        assertEquals("Fire Pack_", pm.rename("Fire Pack_", "   "), "a blank name keeps the old one");
        // An unknown source name makes rename, and duplicate below, return null.
        assertNull(pm.rename("Nope", "X"));

        Preset copy = pm.duplicate("Fire Pack_", "Copy");
        copy.effects.get(0).particle = "minecraft:lava";
        assertEquals("minecraft:flame", pm.get("Fire Pack_").effects.get(0).particle, "the copy shares its effects");
        assertNull(pm.duplicate("Nope", "X"));

        pm.delete("Fire Pack_");
        assertFalse(files().contains("Fire_Pack_.json"));
        PresetManager reread = loaded();
        assertEquals(pm.names(), reread.names());
        assertEquals("minecraft:flame", reread.get("Copy").effects.get(0).particle);
    }

    @Test
    void badAndNamelessFilesAreSkippedAndAnEmptySetRefills() throws Exception {
        // Each file is unusable in its own way: broken JSON, a null name, and a non-.json
        // extension. None counts, so the defaults get written.
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("broken.json"), "{\"name\": ");
        Files.writeString(dir.resolve("nameless.json"), "{\"name\": null}");
        Files.writeString(dir.resolve("notes.txt"), "{\"name\": \"Txt\"}");
        assertEquals(DEFAULTS, names(loaded()), "nothing usable: defaults are written");

        Files.writeString(dir.resolve("mine.json"), "{\"name\": \"Mine\"}");
        // Once any usable preset exists, a deleted default is not written back on load.
        Files.delete(dir.resolve("PvP_Pack.json"));
        PresetManager pm = loaded();
        assertTrue(pm.names().contains("Mine"));
        assertFalse(pm.names().contains("PvP Pack"));
    }

    @Test
    void replaceAllSwapsTheWholeSetAndResetDefaultsRestoresIt() throws Exception {
        PresetManager pm = loaded();
        // A preset with a blank name is dropped by replaceAll. Given alone, it leaves nothing
        // valid, so the set falls back to the defaults.
        Preset nameless = preset(" ");
        pm.replaceAll(List.of(preset("Shared"), nameless));
        assertEquals(List.of("Shared"), names(pm));
        assertEquals(List.of("Shared.json"), files());
        pm.replaceAll(List.of());
        assertEquals(List.of("Shared"), names(pm), "empty input changes nothing");
        pm.replaceAll(List.of(nameless));
        assertEquals(DEFAULTS, names(pm), "nothing valid imported: defaults come back");

        // Fire Pack's effects are emptied and saved, and Extra is added. resetDefaults must then
        // restore three effects on disk and remove Extra.json.
        pm.get("Fire Pack").effects.clear();
        pm.save(pm.get("Fire Pack"));
        pm.save(preset("Extra"));
        pm.resetDefaults();
        assertEquals(DEFAULTS, names(pm));
        assertFalse(files().contains("Extra.json"));
        assertEquals(3, loaded().get("Fire Pack").effects.size(), "the edited default is restored on disk");
    }
}
