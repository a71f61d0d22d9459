package com.aldanix.sound;

import com.aldanix.client.AldaNixClient;
import com.aldanix.compat.PlatformCompat;
import com.aldanix.config.ConfigManager;
import com.aldanix.config.AldaNixConfig;
import com.aldanix.particle.ParticleManager;
import com.aldanix.util.AldaNix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_746;

/**
 * Manages the "on hit" sound layer.
 *
 * Two option families, distinguished by prefix:
 *   - a vanilla/Minecraft sound id, e.g. "minecraft:entity.arrow.hit_player";
 *   - a user file "custom:Name" for an .ogg dropped into {@code config/aldanix/hitsounds}.
 *
 * Game sounds are played through {@link ParticleManager#previewSound}. Custom .ogg files are decoded and mixed
 * through {@link javax.sound.sampled} (see {@link CustomAudio}) so they can be pitched AND volume-controlled —
 * every hit/preview uses the current {@code hitSoundVolume}/{@code hitSoundPitch}.
 */
public final class HitSoundManager {

    /**
     * Options with this prefix name a file, resolved under dir by what follows the prefix.
     */
    public static final String CUSTOM_PREFIX = "custom:";

    /** Curated vanilla hit/feedback sounds offered in the dropdown. */
    private static final String[] BUILTIN = new String[] {
        "minecraft:entity.arrow.hit_player",
        "minecraft:entity.player.attack.crit",
        "minecraft:entity.player.attack.strong",
        "minecraft:entity.player.attack.knockback",
        "minecraft:entity.player.attack.sweep",
        "minecraft:block.anvil.land",
        "minecraft:block.note_block.pling",
        "minecraft:block.note_block.bell",
        "minecraft:block.amethyst_block.chime",
        "minecraft:block.bell.use",
        "minecraft:entity.experience_orb.pickup",
        "minecraft:entity.player.levelup",
    };

    /**
     * Labels for the built-ins. An id missing here is shown as the raw id.
     */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();
    static {
        NAMES.put("minecraft:entity.arrow.hit_player", "Bow Ding (classic)");
        NAMES.put("minecraft:entity.player.attack.crit", "Crit");
        NAMES.put("minecraft:entity.player.attack.strong", "Strong Hit");
        NAMES.put("minecraft:entity.player.attack.knockback", "Knockback");
        NAMES.put("minecraft:entity.player.attack.sweep", "Sweep");
        NAMES.put("minecraft:block.anvil.land", "Anvil");
        NAMES.put("minecraft:block.note_block.pling", "Note: Pling");
        NAMES.put("minecraft:block.note_block.bell", "Note: Bell");
        NAMES.put("minecraft:block.amethyst_block.chime", "Amethyst");
        NAMES.put("minecraft:block.bell.use", "Bell");
        NAMES.put("minecraft:entity.experience_orb.pickup", "XP Pickup");
        NAMES.put("minecraft:entity.player.levelup", "Level Up");
    }

    private final Path dir;
    /**
     * Filled only by load, sorted by path.
     */
    private final List<String> customs = new ArrayList<>(); // file names (with extension)

    public HitSoundManager() {
        this.dir = FabricLoader.getInstance().getConfigDir().resolve("aldanix").resolve("hitsounds");
    }

    /** Vanilla attack sound paths that a AldaNix hit sound can replace. */
    private static final String CRIT_PATH = "entity.player.attack.crit";
    /**
     * Paths without a namespace. The crit sound is handled separately through CRIT_PATH.
     */
    private static final Set<String> HIT_PATHS = Set.of(
            "entity.player.attack.strong", "entity.player.attack.weak", "entity.player.attack.knockback",
            "entity.player.attack.sweep", "entity.player.attack.nodamage");

    public Path directory() { return dir; }

    /** Rescans the hitsounds folder for custom .ogg files. */
    public void load() {
        // Cleared first, so a failed scan leaves no stale entries. The audio cache is dropped even
        // if the scan fails.
        customs.clear();
        try {
            Files.createDirectories(dir);
            try (Stream<Path> s = Files.list(dir)) {
                // The extension match ignores case.
                s.filter(p -> p.toString().toLowerCase().endsWith(".ogg"))
                        .sorted()
                        .forEach(p -> customs.add(p.getFileName().toString()));
            }
        } catch (IOException e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to scan hit sounds", e);
        }
        CustomAudio.clearCache(); // re-decode if a file was replaced
    }

    /** Dropdown options: built-ins first, then custom files as {@code custom:<file>}. */
    public List<String> options() {
        // Built on a copy so callers can't alter BUILTIN. Built-ins always come before custom
        // files.
        List<String> o = new ArrayList<>(Arrays.asList(BUILTIN));
        for (String c : customs)
            o.add(CUSTOM_PREFIX + c);
        return o;
    }

    /** Friendly label for an option. */
    public String label(String id) {
        // Null or empty means no sound, which matches preview's early return.
        if (id == null || id.isEmpty())
            return "None";
        if (id.startsWith(CUSTOM_PREFIX))
            return "★ " + id.substring(CUSTOM_PREFIX.length());
        String n = NAMES.get(id);
        return n != null ? n : id;
    }

    /** Plays the configured hit sound, if enabled and not crit-only-filtered out. */
    public void play(AldaNixConfig cfg, boolean crit) {
        // Crit-only drops every non-crit hit, while still letting crits through.
        if (!cfg.hitSoundEnabled)
            return;
        if (cfg.hitSoundCritOnly && !crit)
            return;
        preview(cfg);
    }

    /** Plays the configured hit sound, ignoring the enabled and crit-only filters. */
    public void preview(AldaNixConfig cfg) {
        String id = cfg.hitSound;
        if (id == null || id.isEmpty())
            return;
        double v = cfg.hitSoundVolume, p = cfg.hitSoundPitch;
        if (id.startsWith(CUSTOM_PREFIX)) {
            // The file is not checked here. A missing or broken file is logged once, and its
            // failure is cached by CustomAudio.
            CustomAudio.play(dir.resolve(id.substring(CUSTOM_PREFIX.length())), v, p);
        } else {
            ParticleManager.previewSound(id, v, p);
        }
    }

    public void openFolder() {
        try {
            Files.createDirectories(dir);
            PlatformCompat.openFolder(dir);
        } catch (Exception e) {
            AldaNix.LOGGER.warn("[AldaNix] Failed to open hit sounds folder", e);
        }
    }

    // ----- crit detection + vanilla attack-sound suppression -----

    /** True if a swing right now satisfies the client player's falling-hit (crit) requirements. */
    public static boolean isCrit(class_746 p, class_1297 target) {
        if (p == null)
            return false;
        // Every condition must hold. A target that isn't a class_1309, including null, is never a
        // crit. The last check needs method_7261(0.5f) above 0.9.
        return p.field_6017 > 0.0f
                && !p.method_24828()
                && !p.method_6101()
                && !p.method_5799()
                && !p.method_6059(class_1294.field_5919)
                && !p.method_5765()
                && target instanceof class_1309
                && !p.method_5624()
                && p.method_7261(0.5f) > 0.9f;
    }

    /**
     * Whether the vanilla {@code path} attack sound should be dropped because AldaNix is overriding that click.
     * Also honors the crit-only filter: with it on, normal hits keep their vanilla sound even if the override
     * toggle is set.
     */
    public static boolean shouldMuteVanilla(String path) {
        if (path == null)
            return false;
        ConfigManager cm = AldaNixClient.config();
        // Before the config exists, vanilla sounds are never muted.
        if (cm == null)
            return false;
        AldaNixConfig c = cm.get();
        if (!c.hitSoundEnabled)
            return false;
        if (path.equals(CRIT_PATH))
            return c.hitSoundOverrideCrit;
        // Normal hit sounds are muted only with the hit override on, crit-only off, and the path
        // listed in HIT_PATHS.
        return c.hitSoundOverrideHit && !c.hitSoundCritOnly && HIT_PATHS.contains(path);
    }
}
