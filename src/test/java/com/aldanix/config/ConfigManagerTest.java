/*
 * Tests ConfigManager against config/aldanix/config.json in a temporary game folder: first-run
 * defaults, values saved and read back, fallback on unreadable files, a one-time migration of
 * unversioned files, refusal of bad imports, and export files. loaded() builds and loads a new
 * manager each time, which acts like a fresh start reading from disk. The last test checks that an
 * import changes the config object that an EffectManager received earlier.
 */
package com.aldanix.config;

import static org.junit.jupiter.api.Assertions.*;

import com.aldanix.effect.EffectManager;
import com.aldanix.particle.ParticleManager;
import com.aldanix.preset.PresetManager;
import com.aldanix.render.GhostRenderer;
import com.aldanix.trigger.TriggerManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

class ConfigManagerTest {
    @TempDir Path game;
    Path file;

    @BeforeEach
    void pointConfigAtTempDir() {
        // This must be set before any load, so the config file path resolves inside this test's
        // folder.
        System.setProperty("fabric.gameDir", game.toString());
        file = game.resolve("config/aldanix/config.json");
    }

    @AfterEach
    void leaveWorld() {
        // The Minecraft client is a static singleton; the kill-pipeline test puts a player and
        // world on it, and they would otherwise leak into other tests.
        class_310.method_1551().field_1724 = null;
        class_310.method_1551().field_1687 = null;
    }

    private static ConfigManager loaded() {
        ConfigManager cm = new ConfigManager();
        cm.load();
        return cm;
    }

    /** Job 21: the first start writes the defaults; a saved change is read back on the next start. */
    @Test
    void firstLoadWritesDefaultsAndSavedChangesComeBack() throws Exception {
        ConfigManager cm = loaded();
        assertTrue(Files.readString(file).contains("\"configVersion\""));
        cm.get().activePreset = "Fire Pack";
        cm.save();
        assertEquals("Fire Pack", loaded().get().activePreset);
    }

    @Test
    void unreadableFileFallsBackToDefaultsAndIsLeftAlone() throws Exception {
        Files.createDirectories(file.getParent());
        // Because "lots" is not a number, the whole file is rejected; enabled stays at its default
        // of true even though the file says false.
        String bad = "{\"enabled\": false, \"maxParticlesPerDeath\": \"lots\"}";
        Files.writeString(file, bad);
        assertTrue(loaded().get().enabled);
        assertEquals(bad, Files.readString(file), "a broken file must not be overwritten");
        Files.writeString(file, "");
        assertEquals("Cosmic Pack", loaded().get().activePreset, "an empty file gives the defaults");
    }

    @Test
    void oldFilesAreMigratedOnceAndStamped() throws Exception {
        Files.createDirectories(file.getParent());
        // Having no configVersion marks the file as old: migration replaces its PvP Pack choice
        // with Cosmic Pack but keeps soundVolume at 0.5.
        Files.writeString(file, "{\"activePreset\": \"PvP Pack\", \"soundVolume\": 0.5}");
        ConfigManager cm = loaded();
        assertEquals("Cosmic Pack", cm.get().activePreset);
        assertEquals(0.5, cm.get().soundVolume, "migration keeps the other settings");
        assertTrue(Files.readString(file).contains("\"configVersion\""), "the migrated file is stamped");

        // A file that already carries the version keeps a deliberate choice of PvP Pack.
        cm.get().activePreset = "PvP Pack";
        cm.save();
        assertEquals("PvP Pack", loaded().get().activePreset);
    }

    @Test
    void importsAndApplyArePersistedButBadInputIsRefused() throws Exception {
        ConfigManager cm = loaded();
        cm.get().activePreset = "Minimal Pack";
        cm.save();
        String onDisk = Files.readString(file);
        // A null, a blank string, the JSON literal null, a truncated object and an array are each
        // refused.
        for (String bad : new String[] {null, "   ", "null", "{\"activePreset\": \"X\"", "[1, 2]"}) {
            assertFalse(cm.importJson(bad), "accepted: " + bad);
        }
        cm.apply(null);
        assertEquals("Minimal Pack", cm.get().activePreset);
        // Neither the refused imports nor apply(null) rewrote the file on disk.
        assertEquals(onDisk, Files.readString(file));

        assertTrue(cm.importJson("{\"activePreset\": \"Fire Pack\"}"));
        // A partial import is laid over the defaults, so the global particle budget keeps its
        // default of 3000.
        assertEquals(3000, cm.get().globalParticleBudget, "keys absent from the import keep defaults");
        assertEquals("Fire Pack", loaded().get().activePreset, "the import is saved");
        AldaNixConfig applied = new AldaNixConfig();
        applied.activePreset = "Spiral Pack";
        cm.apply(applied);
        assertEquals("Spiral Pack", loaded().get().activePreset, "apply is saved");
    }

    @Test
    void exportsAreWrittenToTheExportsFolder() throws Exception {
        ConfigManager cm = loaded();
        cm.get().activePreset = "Lightning Pack";
        Path out = cm.exportToFile("mine");
        assertEquals(file.resolveSibling("exports/mine.json"), out);
        assertTrue(loaded().importJson(Files.readString(out)));
        assertEquals("Lightning Pack", loaded().get().activePreset, "the export reads back as the same config");
        // writeExportFile writes the given text unchanged, next to the earlier export in the
        // exports folder.
        Path setup = cm.writeExportFile("aldanix-setup", "{\"x\":1}");
        assertEquals(out.resolveSibling("aldanix-setup.json"), setup);
        assertEquals("{\"x\":1}", Files.readString(setup));
    }

    /** AldaNixClient hands config.get() to the kill pipeline once; a later import must still reach it. */
    @Test
    void importedConfigGovernsTheKillPipeline() {
        ConfigManager cm = loaded();
        PresetManager presets = new PresetManager();
        presets.load();
        EffectManager effects = new EffectManager(cm.get(), presets, new TriggerManager(),
                new ParticleManager(cm.get(), null, null), new GhostRenderer());
        class_310 mc = class_310.method_1551();
        mc.field_1687 = new class_638(mc);
        mc.field_1724 = new class_746(mc.field_1687, "Alex");
        host.Report.reset();
        // While effects are enabled, a death at (2, 0, 2) produces particles.
        effects.onDeathAt(2, 0, 2, null, true, true);
        assertTrue(host.Report.particles() > 0);

        // The EffectManager and ParticleManager kept the object that cm.get() returned before the
        // import, so this passes only if the import becomes visible through that same object.
        assertTrue(cm.importJson("{\"enabled\": false}"));
        host.Report.reset();
        effects.onDeathAt(2, 0, 2, null, true, true);
        assertEquals(0, host.Report.particles(), "effects switched off by the import still played");
    }
}
