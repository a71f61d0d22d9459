package com.aldanix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldanix.preset.Preset;
import com.aldanix.preset.PresetManager;
import com.aldanix.util.AldaNix;

import java.util.ArrayList;
import java.util.List;

/**
 * One-file share bundle: the whole setup (config + every preset) in a single JSON
 * text. A bare config JSON still imports.
 */
public final class AldaNixShare {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private AldaNixShare() {}

    /** Bundle shape: Gson maps these names directly, null presets = config-only file. */
    static final class Bundle {
        /**
         * Written into every export; importFrom never checks its value.
         */
        int aldanixShare = 2;
        AldaNixConfig config;
        List<Preset> presets;
    }

    /** Builds a shareable bundle from the live config and every loaded preset. */
    public static String export(AldaNixConfig config, PresetManager presets) {
        Bundle bundle = new Bundle();
        bundle.config = config;
        // Snapshot of the preset list at export time.
        bundle.presets = new ArrayList<>(presets.all());
        return GSON.toJson(bundle);
    }

    /**
     * Imports a bundle (config and/or presets) or a plain config file.
     * Replaces the active config and the presets it carries. Returns false on unparseable input.
     */
    public static boolean importFrom(String json, ConfigManager configManager, PresetManager presets) {
        if (json == null || json.isBlank()) return false;
        try {
            Bundle bundle = GSON.fromJson(json, Bundle.class);
            // A bundle with no config and an absent or empty preset list falls through to the
            // plain-config path.
            if (bundle != null && (bundle.config != null || (bundle.presets != null && !bundle.presets.isEmpty()))) {
                // The config is applied and saved before presets. If replaceAll throws, the new
                // config stays and the method returns false.
                if (bundle.config != null) configManager.apply(bundle.config);
                if (bundle.presets != null && !bundle.presets.isEmpty()) presets.replaceAll(bundle.presets);
                return true;
            }
            // Neither config nor presets: treat it as a plain AldaNixConfig export.
            AldaNixConfig raw = GSON.fromJson(json, AldaNixConfig.class);
            // Gson fills absent keys with defaults, so even "{}" passes. A null here means the
            // JSON set activePreset to null explicitly.
            if (raw == null || raw.activePreset == null) return false;
            configManager.apply(raw);
            return true;
        } catch (Exception e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to import setup", e);
            return false;
        }
    }
}
