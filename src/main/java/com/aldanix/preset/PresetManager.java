/*
 * Keeps an in-memory map of presets keyed by name and mirrors it to one pretty-printed JSON file
 * per preset under aldanix/presets in the Fabric config directory. load rebuilds the map from disk
 * and writes the built-in defaults when nothing loads. save, delete, rename and duplicate change
 * the map and the matching file together. A second map remembers which file belongs to each name,
 * so a preset keeps writing to the file it was read from, and names that sanitize alike get
 * separate files. I/O failures are logged, not thrown.
 */
package com.aldanix.preset;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectType;
import com.aldanix.trigger.EntityFilter;
import com.aldanix.trigger.KillSource;
import com.aldanix.util.AldaNix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/** Loads / saves presets as JSON files under config/aldanix/presets/. */
public final class PresetManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path dir;
    /**
     * Insertion-ordered, so all() and names() list presets in load or save order; both return live
     * views of this map, not copies.
     */
    private final Map<String, Preset> presets = new LinkedHashMap<>();
    /** The file each preset was read from or written to; no two presets share one. */
    private final Map<String, Path> files = new HashMap<>();

    public PresetManager() {
        this.dir = FabricLoader.getInstance().getConfigDir().resolve("aldanix").resolve("presets");
    }

    public Collection<Preset> all() { return presets.values(); }
    public Set<String> names() { return presets.keySet(); }
    public Preset get(String name) { return presets.get(name); }
    public Path directory() { return dir; }

    public void load() {
        // Starting from empty maps drops presets whose files were removed outside the game; if two
        // files carry the same name, whichever is read last wins.
        presets.clear();
        files.clear();
        try {
            Files.createDirectories(dir);
            try (Stream<Path> s = Files.list(dir)) {
                // Only names ending in .json are read, and each file is parsed on its own, so one
                // bad file is logged and skipped without stopping the rest.
                s.filter(p -> p.toString().endsWith(".json")).forEach(this::loadOne);
            }
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to read presets", e);
        }
        // This also runs when files exist but none yields a named preset, so a load never ends
        // with zero presets in memory.
        if (presets.isEmpty()) createDefaults();
    }

    private void loadOne(Path p) {
        try {
            Preset preset = GSON.fromJson(Files.readString(p), Preset.class);
            // Gson returns null for an empty file, and a preset without a name is skipped; the
            // recorded path makes later saves overwrite this same file.
            if (preset != null && preset.name != null) { presets.put(preset.name, preset); files.put(preset.name, p); }
        } catch (Exception e) {
            AldaNix.LOGGER.warn("[AldaNix] Bad preset file {}", p, e);
        }
    }

    public void save(Preset preset) {
        // The map is updated before the write, so after a failed write the preset still works in
        // memory but is gone after the next load.
        presets.put(preset.name, preset);
        try {
            Files.createDirectories(dir);
            Files.writeString(fileFor(preset.name), GSON.toJson(preset));
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to save preset {}", preset.name, e);
        }
    }

    /** Replace the entire on-disk + in-memory preset set with the given collection. */
    public void replaceAll(Collection<Preset> incoming) {
        // A null or empty collection leaves the current presets untouched instead of wiping them.
        if (incoming == null || incoming.isEmpty()) return;
        // Wipe existing files so anything not in the incoming set stops being
        // a sticky leftover from before.
        for (String n : new ArrayList<>(presets.keySet())) delete(n);
        // Presets with blank names never reach disk; the final load then drops any preset whose
        // write failed and reorders the map by directory listing.
        for (Preset p : incoming) {
            if (p == null || p.name == null || p.name.isBlank()) continue;
            save(p);
        }
        load();  // refresh the in-memory map from disk.
    }

    /** Delete the preset's JSON file + remove it from the in-memory map. No-op if missing. */
    public void delete(String name) {
        Preset removed = presets.remove(name);
        // An unknown name returns here before any file is touched.
        if (removed == null) return;
        try {
            Files.deleteIfExists(fileFor(name));
            // The path entry is dropped only after a successful delete, so a failed delete keeps
            // the name bound to its old file.
            files.remove(name);
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to delete preset file {}", name, e);
        }
    }

    /** Rename a preset by saving it under the new name and deleting the old file. */
    public String rename(String oldName, String newName) {
        Preset p = presets.get(oldName);
        // Returns null when the preset or the new name is missing; a blank or unchanged name
        // returns oldName and changes nothing.
        if (p == null || newName == null) return null;
        newName = newName.trim();
        if (newName.isEmpty() || newName.equals(oldName)) return oldName;
        while (presets.containsKey(newName)) newName += "_";
        // The loop above appends underscores until the name is free, e.g. renaming to "Fire Pack"
        // while it exists gives "Fire Pack_". The old file and its path entry go first, so save
        // then picks a fresh path under the new name.
        presets.remove(oldName);
        try {
            Files.deleteIfExists(fileFor(oldName));
            files.remove(oldName);
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to delete old preset file {}", oldName, e);
        }
        // Renaming the same object keeps callers that hold this Preset in step with the map.
        p.name = newName;
        save(p);
        return newName;
    }

    /** Deep-copy via JSON round-trip keeps the duplicate logic minimal. */
    public Preset duplicate(String name, String newName) {
        Preset src = get(name);
        if (src == null) return null;
        // The round-trip builds new trigger and effect objects, so editing the copy does not alter
        // the source. A newName already in the map replaces that preset and writes over its file.
        Preset copy = GSON.fromJson(GSON.toJson(src), Preset.class);
        copy.name = newName;
        save(copy);
        return copy;
    }

    /**
     * The preset's own file: the one it came from, else its sanitized name, numbered when names
     * that sanitize alike ("a b", "a_b") would share it.
     */
    private Path fileFor(String name) {
        // For "a b" saved before "a_b": the first gets a_b.json, the second finds that path taken
        // and tries a_b_2.json, then _3 and so on. A chosen path stays with its name until delete
        // or rename removes it.
        return files.computeIfAbsent(name, n -> {
            Path f = dir.resolve(sanitize(n) + ".json");
            for (int i = 2; files.containsValue(f); i++) f = dir.resolve(sanitize(n) + "_" + i + ".json");
            return f;
        });
    }

    private static String sanitize(String s) {
        // Characters outside the class become underscores, e.g. "PvP Pack" becomes "PvP_Pack".
        return s.replaceAll("[^A-Za-z0-9-_]", "_");
    }

    /**
     * Wipe out all presets — memory and disk — then write a fresh set of built-in
     * defaults.
     */
    public void resetDefaults() {
        // Each delete removes the file as well as the preset's map and path entries.
        for (String name : new ArrayList<>(presets.keySet())) delete(name);
        presets.clear();
        createDefaults();
    }

    // -------------------------------------------------------------------------
    // Default presets
    // -------------------------------------------------------------------------

    private void createDefaults() {
        // Saved in this order, which is the order all() lists them until the next load re-reads
        // the folder.
        save(pvp());
        save(fire());
        save(lightning());
        save(cosmic());
        save(spiral());
        save(minimal());
    }

    /**
     * Helpers for the defaults; fields they leave unset keep EffectConfig's own initial values.
     */
    private static EffectConfig burst(String particle, int count, double spread, double speed) {
        EffectConfig e = new EffectConfig();
        e.type = EffectType.PARTICLE_BURST;
        e.particle = particle;
        e.count = count;
        e.spread = spread;
        e.speed = speed;
        return e;
    }

    private static EffectConfig of(EffectType type) {
        EffectConfig e = new EffectConfig();
        e.type = type;
        return e;
    }

    private static EffectConfig sound(String id, double vol, double pitch) {
        EffectConfig e = of(EffectType.SOUND);
        e.sound = id; e.volume = vol; e.pitch = pitch;
        return e;
    }

    private Preset pvp() {
        Preset p = new Preset();
        p.name = "PvP Pack";
        // The only default limited to players killed by the local player; the other five fire on
        // any death of any entity.
        p.trigger.entityFilter = EntityFilter.PLAYERS;
        p.trigger.killSource = KillSource.LOCAL_PLAYER_KILL;
        p.effects.add(burst("minecraft:crit", 60, 0.5, 0.35));
        p.effects.add(burst("minecraft:enchanted_hit", 30, 0.45, 0.3));
        p.effects.add(of(EffectType.LIGHTNING));
        p.effects.add(sound("minecraft:entity.lightning_bolt.thunder", 0.6, 1.2));
        return p;
    }

    private Preset fire() {
        Preset p = new Preset();
        p.name = "Fire Pack";
        p.trigger.entityFilter = EntityFilter.ANY;
        p.trigger.killSource = KillSource.ANY_DEATH;
        p.effects.add(burst("minecraft:flame", 50, 0.5, 0.2));
        p.effects.add(burst("minecraft:lava", 12, 0.4, 0.15));
        p.effects.add(of(EffectType.FIREWORK));
        return p;
    }

    private Preset lightning() {
        Preset p = new Preset();
        p.name = "Lightning Pack";
        p.trigger.entityFilter = EntityFilter.ANY;
        p.trigger.killSource = KillSource.ANY_DEATH;
        p.effects.add(of(EffectType.LIGHTNING));
        p.effects.add(of(EffectType.GLOW_FLASH));
        p.effects.add(burst("minecraft:electric_spark", 40, 0.4, 0.4));
        return p;
    }

    private Preset cosmic() {
        Preset p = new Preset();
        p.name = "Cosmic Pack";
        p.trigger.entityFilter = EntityFilter.ANY;
        p.trigger.killSource = KillSource.ANY_DEATH;
        // The shockwave is given the end rod particle; the lightning and ghost effects here keep
        // their type defaults.
        EffectConfig sw = of(EffectType.SHOCKWAVE); sw.particle = "minecraft:end_rod";
        p.effects.add(sw);
        p.effects.add(burst("minecraft:portal", 60, 0.6, 0.3));
        p.effects.add(of(EffectType.GHOST));
        return p;
    }

    private Preset spiral() {
        Preset p = new Preset();
        p.name = "Spiral Pack";
        p.trigger.entityFilter = EntityFilter.ANY;
        p.trigger.killSource = KillSource.ANY_DEATH;
        EffectConfig s = of(EffectType.SPIRAL);
        s.spiralCount = 4;
        s.size = 1.6;
        s.spiralSpacing = 0.5;
        s.spiralTurns = 3.0;
        s.count = 60;
        s.speed = 0.12;
        // Four entries, the same number as spiralCount above.
        s.spiralColors = new int[] { 0xFF4040, 0x40A0FF, 0x50FF60, 0xFFD030 };
        p.effects.add(s);
        p.effects.add(sound("minecraft:block.amethyst_block.chime", 0.8, 1.4));
        return p;
    }

    private Preset minimal() {
        Preset p = new Preset();
        p.name = "Minimal Pack";
        p.trigger.entityFilter = EntityFilter.ANY;
        p.trigger.killSource = KillSource.ANY_DEATH;
        // Twelve crit particles, a fifth of the 60 the PvP pack spawns.
        p.effects.add(burst("minecraft:crit", 12, 0.3, 0.2));
        return p;
    }
}
