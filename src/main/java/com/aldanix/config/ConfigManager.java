package com.aldanix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldanix.util.AldaNix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Owns the one live config and its file at aldanix/config.json in the loader's config directory.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    private AldaNixConfig config = new AldaNixConfig();

    public ConfigManager() {
        file = FabricLoader.getInstance().getConfigDir().resolve("aldanix").resolve("config.json");
    }

    public AldaNixConfig get() { return config; }

    /**
     * A missing file writes the defaults to disk. A read or parse error keeps defaults in memory
     * only and leaves the file untouched.
     */
    public void load() {
        try {
            if (Files.exists(file)) {
                String json = Files.readString(file);
                AldaNixConfig loaded = GSON.fromJson(json, AldaNixConfig.class);
                // An empty file parses to null, so fall back to defaults.
                config = loaded != null ? loaded : new AldaNixConfig();
                // Runs after the assignment because the migration edits the loaded config.
                migrate(json);
            } else {
                save();
            }
        } catch (Exception e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to load config, using defaults", e);
            config = new AldaNixConfig();
        }
    }

    /**
     * Applies versioned config changes. Only runs for configs written before
     * {@code configVersion} existed (i.e. no {@code configVersion} key in the JSON).
     * Runs once, then stamps the version and saves.
     *
     * <p>v1: an active preset of "PvP Pack" is switched to "Cosmic Pack".
     */
    private void migrate(String rawJson) {
        // The raw text is checked, not the field: Gson keeps the initializer value 1 when the key
        // is absent, so the field can't tell old files apart. Saved files always carry the key.
        if (rawJson.contains("\"configVersion\"")) return; // already migrated / fresh

        if ("PvP Pack".equals(config.activePreset)) {
            config.activePreset = "Cosmic Pack";
            AldaNix.LOGGER.debug("[AldaNix] Migrated config: active preset 'PvP Pack' -> 'Cosmic Pack' (fires on any kill).");
        }

        config.configVersion = 1;
        save();
    }

    /**
     * Write errors are only logged, so callers never learn whether the file changed.
     */
    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config));
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to save config", e);
        }
    }

    /**
     * Takes over every setting of c and persists it. The settings are copied into the live config,
     * because the running mod (effects, particles, crit replacer) holds on to that object.
     */
    public void apply(AldaNixConfig c) {
        // Null leaves the current config in place and writes nothing.
        if (c == null) return;
        copyIntoLive(c);
        save();
    }

    private void copyIntoLive(AldaNixConfig c) {
        try {
            for (java.lang.reflect.Field f : AldaNixConfig.class.getFields()) f.set(config, f.get(c));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public String exportJson() {
        return GSON.toJson(config);
    }

    /**
     * Null, blank, null-parsing or malformed input returns false and leaves the current config
     * unchanged.
     */
    public boolean importJson(String json) {
        try {
            if (json == null || json.isBlank()) return false;
            AldaNixConfig loaded = GSON.fromJson(json, AldaNixConfig.class);
            if (loaded == null) return false;
            copyIntoLive(loaded);
            save();
            return true;
        } catch (Exception e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to import config", e);
            return false;
        }
    }

    /** Writes an arbitrary export payload; returns the file, or null on failure. */
    public Path writeExportFile(String name, String content) {
        try {
            // The name is used as given, so an export with the same name is overwritten.
            Path out = file.getParent().resolve("exports").resolve(name + ".json");
            Files.createDirectories(out.getParent());
            Files.writeString(out, content);
            return out;
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to write export file", e);
            return null;
        }
    }

    /** Exports the current config to a readable JSON file; returns the file, or null on failure. */
    public Path exportToFile(String name) {
        try {
            // Same folder and naming as writeExportFile. The content is the pretty-printed live
            // config.
            Path out = file.getParent().resolve("exports").resolve(name + ".json");
            Files.createDirectories(out.getParent());
            Files.writeString(out, exportJson());
            return out;
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to write config export", e);
            return null;
        }
    }
}
