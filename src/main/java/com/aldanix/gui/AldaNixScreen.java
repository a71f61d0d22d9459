/*
 * Builds a four-tab settings screen for general effects, kill-effect presets, crit particle
 * styling and hit sounds, and keeps its widgets in step with the shared config and preset store.
 * Every widget callback writes straight into AldaNixConfig or a Preset and then runs onSave, so
 * each change is saved at once, and closing runs onSave once more before returning to the parent
 * screen. State that must survive a rebuild lives in fields: the preset being edited, the rename
 * and reset-confirm modes, and the crit sub-page. method_25426 checks that state, rescans the
 * texture or sound folder for its tab, lets the superclass call buildTab, then adds a footer that
 * does not scroll, and render draws text readouts on top.
 */
package com.aldanix.gui;

import com.aldanix.config.CritEvent;
import com.aldanix.config.AldaNixConfig;
import com.aldanix.config.AldaNixShare;
import com.aldanix.effect.EffectConfig;
import com.aldanix.preset.Preset;
import com.aldanix.preset.PresetManager;
import com.aldanix.texture.CritTextureManager;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Settings screen split into tabs. Sliders/toggles write directly into the shared
 * {@link AldaNixConfig}; rebuilding the screen recreates widgets from it.
 */
public class AldaNixScreen extends KFTabbedScreen {

    /**
     * Screen shown again on close, and handed to the fresh screen an import builds.
     */
    private final class_437 parent;
    /**
     * Live config object; widgets mutate it in place, so every change takes effect immediately.
     */
    private final AldaNixConfig config;
    private final PresetManager presets;
    /**
     * Persistence callback, run after nearly every change and once more on close.
     */
    private final Runnable onSave;
    /**
     * Preset shown and edited on the Presets tab; it can differ from config.activePreset, the
     * applied one, until Apply is pressed.
     */
    private String selected;
    /**
     * The first click on Restore defaults only sets this, so the rebuilt button asks for
     * confirmation; the second click does the reset and clears it.
     */
    private boolean confirmReset = false;
    /**
     * While true, the Presets tab shows only the name box and its two buttons.
     */
    private boolean renaming = false;
    /**
     * Text typed into the rename box, kept across rebuilds and cleared on rename or cancel.
     */
    private String renameText = "";
    /** Active sub-page of the Critical Hits tab: 0 Setup, 1 Appearance, 2 Motion, 3 Texture. */
    private int critSub = 0;

    /**
     * Named swatches for the Colour dropdown; LinkedHashMap keeps insertion order, so White is
     * index 0 and is the fallback for colours not in the table.
     */
    private static final Map<String, Integer> COLORS = new LinkedHashMap<>();
    static {
        COLORS.put("White",  0xFFFFFF); COLORS.put("Red",    0xFF5555);
        COLORS.put("Orange", 0xFFAA00); COLORS.put("Yellow", 0xFFFF55);
        COLORS.put("Green",  0x55FF55); COLORS.put("Aqua",   0x55FFFF);
        COLORS.put("Blue",   0x5555FF); COLORS.put("Purple", 0xAA00FF);
        COLORS.put("Pink",   0xFF55FF);
    }
    /**
     * Fixed snapshot of the key order, so a dropdown index maps to the same name in both
     * directions.
     */
    private static final java.util.List<String> COLOR_NAMES = java.util.List.copyOf(COLORS.keySet());

    /** The crit texture manager, or null if unavailable. */
    private CritTextureManager textures() {
        return com.aldanix.client.AldaNixClient.critTextures();
    }

    /** The hit-sound manager, or null if unavailable. */
    private com.aldanix.sound.HitSoundManager hits() {
        return com.aldanix.client.AldaNixClient.hitSounds();
    }

    /**
     * Editing starts on whichever preset is currently applied.
     */
    public AldaNixScreen(class_437 parent, AldaNixConfig config, PresetManager presets, Runnable onSave) {
        super(class_2561.method_43470("AldaNix"));
        this.parent = parent; this.config = config; this.presets = presets; this.onSave = onSave;
        this.selected = config.activePreset;
    }

    @Override
    protected String[] tabs() {
        // This order fixes the tab indices used throughout: 0 General, 1 Presets, 2 Critical Hits,
        // 3 Hit Sounds.
        return new String[]{"General", "Presets", "Critical Hits", "Hit Sounds"};
    }

    @Override
    protected void method_25426() {
        // Makes sure selected names a preset that exists before any widget reads it; otherwise
        // editing falls back to the applied preset.
        if (!presets.names().contains(selected)) selected = config.activePreset;
        // Folder scans run before the tab is built so the pickers below list the fresh files;
        // other tabs skip the scan.
        if (activeTab == 2 && textures() != null) textures().load(); // pick up newly added PNGs
        if (activeTab == 3 && hits() != null) hits().load();          // pick up newly added sounds
        super.method_25426(); // runs buildTab() for the active tab
        // Footer (pinned, not scrolling)
        int cx = field_22789 / 2;
        // Footer buttons always sit 28 pixels above the bottom edge; only which buttons appear
        // depends on the tab.
        if (activeTab == 3) {
            // Hit Sounds: just Done.
            method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419()).method_46434(cx - 50, field_22790 - 28, 100, 20).method_46431());
        } else if (activeTab == 2) {
            // Crit footer: match vanilla / preview / done.
            int bw = 348, bx = cx - bw / 2, bt = (bw - 8) / 3, by = field_22790 - 28;
            // Three equal buttons across 348 pixels with two 4-pixel gaps: bt = (348 - 8) / 3 =
            // 113, so they start at bx, bx + 117 and bx + 234, and the last ends at bx + 347.
            method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("★ Match vanilla"), b -> {
                matchVanilla();
            }).method_46434(bx, by, bt, 20).method_46431());
            method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("▶ Preview crit"), b -> {
                // Saves and invalidates CritReplacer first so the preview crit is built from the
                // settings just edited.
                onSave.run();
                com.aldanix.client.CritReplacer.invalidate();
                com.aldanix.client.CritReplacer.preview();
                if (field_22787 != null) field_22787.method_1507(null); // drop into the world to see it
            }).method_46434(bx + bt + 4, by, bt, 20).method_46431());
            method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419()).method_46434(bx + 2 * (bt + 4), by, bt, 20).method_46431());
        } else {
            // Other tabs preview through AldaNixClient and then close via method_25419, which
            // saves again and returns to parent.
            method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("▶ Preview"), b -> {
                onSave.run(); com.aldanix.client.AldaNixClient.requestPreview(); method_25419();
            }).method_46434(cx - 104, field_22790 - 28, 100, 20).method_46431());
            method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419()).method_46434(cx + 4, field_22790 - 28, 100, 20).method_46431());
        }
    }

    @Override
    protected void buildTab(int tab, int lx, int rx, int top, int col) {
        // Index 2, and any index not matched above, falls through to the crit builder.
        if (tab == 0) buildGeneral(lx, rx, top, col);
        else if (tab == 1) buildPresets(lx, rx, top, col);
        else if (tab == 3) buildHitSounds(lx, rx, top, col);
        else buildCrit(lx, rx, top, col);
    }

    // ---- Hit Sounds tab ----
    private void buildHitSounds(int lx, int rx, int top, int col) {
        // The manager may be null; then the sound dropdown is skipped, but the toggles and sliders
        // still edit config.
        com.aldanix.sound.HitSoundManager hs = hits();
        int ly = top, ry = top;

        // Only this toggle rebuilds, because every other control on the tab copies its enabled
        // state from hitSoundEnabled when it is built.
        method_37063(KFWidgets.toggle(lx, ly, col, "Hit sounds enabled", config.hitSoundEnabled,
                v -> { config.hitSoundEnabled = v; save(); method_41843(); })); ly += 22;

        // Snapshot for this build; the dependent widgets are disabled while it is false.
        boolean on = config.hitSoundEnabled;
        if (hs != null) {
            java.util.List<String> opts = hs.options();
            // A stored sound that is no longer offered is replaced by the first option and saved
            // during the build, so the dropdown and config agree.
            if (!opts.isEmpty() && !opts.contains(config.hitSound)) { config.hitSound = opts.get(0); save(); }
            // Labels are built in the same order as opts, so a dropdown index maps straight back
            // to the option key.
            java.util.List<String> shown = new java.util.ArrayList<>();
            for (String n : opts) shown.add(hs.label(n));
            // After the check above, indexOf can return -1 only when opts is empty, and max clamps
            // that to 0.
            int sel = Math.max(0, opts.indexOf(config.hitSound));
            KFDropdown dd = new KFDropdown(lx, ly, col, "Sound", shown, sel, this, i -> {
                config.hitSound = opts.get(i); save();
            });
            dd.field_22763 = on; method_37063(dd); ly += 22;
        }
        net.minecraft.class_4185 critOnly = KFWidgets.toggle(lx, ly, col, "Only on crits", config.hitSoundCritOnly,
                v -> { config.hitSoundCritOnly = v; save(); });
        critOnly.field_22763 = on; method_37063(critOnly); ly += 22;
        net.minecraft.class_4185 ovHit = KFWidgets.toggle(lx, ly, col, "Override vanilla hit sound", config.hitSoundOverrideHit,
                v -> { config.hitSoundOverrideHit = v; save(); });
        ovHit.field_22763 = on; method_37063(ovHit); ly += 22;
        net.minecraft.class_4185 ovCrit = KFWidgets.toggle(lx, ly, col, "Override vanilla crit sound", config.hitSoundOverrideCrit,
                v -> { config.hitSoundOverrideCrit = v; save(); });
        ovCrit.field_22763 = on; method_37063(ovCrit); ly += 22;

        // Right column: volume from 0 to 1 and pitch from 0.5 to 2, each written back as the
        // slider's double and disabled with the rest when hit sounds are off.
        net.minecraft.class_357 vol = KFWidgets.slider(rx, ry, col, "Volume", 0.0, 1.0, config.hitSoundVolume, false,
                v -> { config.hitSoundVolume = v; save(); });
        vol.field_22763 = on; method_37063(vol); ry += 22;
        net.minecraft.class_357 pitch = KFWidgets.slider(rx, ry, col, "Pitch", 0.5, 2.0, config.hitSoundPitch, false,
                v -> { config.hitSoundPitch = v; save(); });
        pitch.field_22763 = on; method_37063(pitch); ry += 22;

        // Preview the selected sound.
        net.minecraft.class_4185 preview = net.minecraft.class_4185.method_46430(
                class_2561.method_43470("▶ Preview"),
                b -> { if (hits() != null) hits().preview(config); }).method_46434(rx, ry, col, 20).method_46431();
        // Preview passes the live config, so it plays the current sound with the current volume
        // and pitch.
        preview.field_22763 = on; method_37063(preview); ry += 22;

        // Two half-width buttons share col with a 4-pixel gap, e.g. col 150 gives 73 each; unlike
        // the controls above, these stay enabled when hit sounds are off.
        int half = (col - 4) / 2;
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("📂 Add your own"),
                b -> { if (hits() != null) hits().openFolder(); }).method_46434(rx, ry, half, 20).method_46431());
        // Reload rescans the folder and rebuilds so the dropdown lists new files; the manager is
        // looked up again at click time rather than reusing hs.
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("↻ Reload"),
                b -> { if (hits() != null) hits().load(); method_41843(); }).method_46434(rx + half + 4, ry, half, 20).method_46431());
        ry += 22;
    }

    // ---- General tab ----
    private void buildGeneral(int lx, int rx, int top, int col) {
        // Left column holds the two global toggles; the right column holds the server editor and
        // the reset button.
        int ly = top, ry = top;
        // These call onSave directly, which is all that save() does.
        method_37063(KFWidgets.toggle(lx, ly, col, "Effects enabled", config.enabled, v -> { config.enabled = v; onSave.run(); })); ly += 22;
        method_37063(KFWidgets.toggle(lx, ly, col, "Sounds", config.playSounds, v -> { config.playSounds = v; onSave.run(); })); ly += 22;
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("Teleport-kill servers"), b -> openTpServers())
                .method_46434(rx, ry, col, 20).method_46431()); ry += 22;
            // Two-click reset: the first click only arms confirmReset and rebuilds to relabel the
            // button; the second resets config and presets, reselects the now-active preset, saves
            // and disarms.
            method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470(confirmReset ? "§cConfirm restore?" : "Restore defaults"), b -> {
            if (!confirmReset) { confirmReset = true; method_41843(); }
            else { config.resetToDefaults(); presets.resetDefaults(); selected = config.activePreset; onSave.run(); confirmReset = false; method_41843(); }
        }).method_46434(rx, ry, col, 20).method_46431()); ry += 22;
    }

    /**
     * Share the entire setup — general config plus all presets — as one JSON
     * blob. Writes it to the clipboard and to a file in exports/.
     */
    private void exportSetup() {
        // One JSON string carries both config and presets; it goes to the clipboard when a client
        // is present and is written to a file either way.
        String json = AldaNixShare.export(config, presets);
        if (field_22787 != null) field_22787.field_1774.method_1455(json);
        // A null path only drops the saved-to-exports note from the chat message.
        java.nio.file.Path f = com.aldanix.client.AldaNixClient.config().writeExportFile("aldanix-setup", json);
        msg("§b[AldaNix] §aSetup (config + presets) copied to clipboard" + (f != null ? " §7(+ saved to exports/)" : ""));
    }

    /** Import a whole setup from the clipboard, replacing the config + presets. */
    private void importSetup() {
        // Without a client there is no clipboard to read, so nothing happens.
        if (field_22787 == null) return;
        String json = field_22787.field_1774.method_1460();
        // On success, activePreset and the new screen's config are read back from
        // AldaNixClient.config().get() rather than this.config. This way the rebuilt screen
        // reflects whatever importFrom left in that holder.
        if (AldaNixShare.importFrom(json, com.aldanix.client.AldaNixClient.config(), presets)) {
            selected = com.aldanix.client.AldaNixClient.config().get().activePreset;
            msg("§b[AldaNix] §aSetup imported from clipboard");
            // Rebuild screen so widgets reflect the imported values.
            field_22787.method_1507(new AldaNixScreen(parent, com.aldanix.client.AldaNixClient.config().get(),
                    presets, onSave));
        } else {
            // On failure only a chat message is shown and the screen is not rebuilt.
            msg("§b[AldaNix] §cClipboard didn't contain a valid AldaNix setup");
        }
    }

    /**
     * Posts s to the player's chat, and drops it when there is no client or no player.
     */
    private void msg(String s) {
        if (field_22787 != null && field_22787.field_1724 != null)
            field_22787.field_1724.method_7353(class_2561.method_43470(s), false);
    }

    // ---- Presets tab ----
    private void buildPresets(int lx, int rx, int top, int col) {
        // full spans both columns, from the left edge of the left column to the right edge of the
        // right one.
        int ly = top, ry = top;
        int full = (rx + col) - lx;

        // Rename mode replaces the whole tab and returns early, so none of the preset controls
        // exist while it is open.
        if (renaming) {
            net.minecraft.class_342 box = new net.minecraft.class_342(field_22793, lx, ly, full, 20, class_2561.method_43470("name"));
            // Starts from the typed text if there is any, otherwise from the current name.
            box.method_1852(renameText.isEmpty() ? selected : renameText);
            // The change listener keeps renameText current, so a rebuild during editing restores
            // what was typed.
            box.method_1863(s -> renameText = s); method_37063(box); method_48265(box);
            ly += 26;
            int half = (full - 4) / 2;
            method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("§aRename"), b -> applyRename()).method_46434(lx, ly, half, 20).method_46431());
            // Cancel discards the typed text and leaves the preset untouched.
            method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("Cancel"), b -> { renaming = false; renameText = ""; method_41843(); })
                    .method_46434(lx + half + 4, ly, half, 20).method_46431());
            return;
        }

        addPresetDropdown(lx, ly, col); ly += 22;
        // isActive only chooses the Apply label; applying points config.activePreset at selected,
        // saves and rebuilds.
        boolean isActive = selected.equals(config.activePreset);
        method_37063(net.minecraft.class_4185.method_46430(
                class_2561.method_43470(isActive ? "§7✓ Applied" : "§a✔ Apply preset"),
                b -> { config.activePreset = selected; onSave.run(); method_41843(); })
                .method_46434(lx, ly, col, 20).method_46431()); ly += 22;
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("✎ Customize preset"), b -> openCustomize())
                .method_46434(lx, ly, col, 20).method_46431()); ly += 22;
        // Trigger dropdowns appear only when the selected name resolves to a Preset; they edit
        // that object and persist it at once through savePreset.
        Preset p = presets.get(selected);
        if (p != null) {
            java.util.List<String> sources = new java.util.ArrayList<>();
            // Options follow enum order and the current value is preselected by ordinal, so index
            // i maps back through values()[i].
            for (com.aldanix.trigger.KillSource k : com.aldanix.trigger.KillSource.values()) sources.add(pretty(k.name()));
            method_37063(new KFDropdown(lx, ly, col, "Fires on", sources, p.trigger.killSource.ordinal(), this,
                    i -> { p.trigger.killSource = com.aldanix.trigger.KillSource.values()[i]; savePreset(p); }));
            ly += 22;
            java.util.List<String> filters = new java.util.ArrayList<>();
            for (com.aldanix.trigger.EntityFilter f : com.aldanix.trigger.EntityFilter.values()) filters.add(pretty(f.name()));
            method_37063(new KFDropdown(lx, ly, col, "Victim", filters, p.trigger.entityFilter.ordinal(), this,
                    i -> { p.trigger.entityFilter = com.aldanix.trigger.EntityFilter.values()[i]; savePreset(p); }));
            ly += 22;
        }
        // Right column: preset management.
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("New"), b -> newPreset()).method_46434(rx, ry, col, 20).method_46431()); ry += 22;
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("Duplicate"), b -> dupPreset()).method_46434(rx, ry, col, 20).method_46431()); ry += 22;
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("Rename"), b -> { renaming = true; renameText = selected; method_41843(); })
                .method_46434(rx, ry, col, 20).method_46431()); ry += 22;
        // Delete is disabled when only one preset is left; delPreset checks the same limit again.
        boolean canDelete = presets.names().size() > 1;
        net.minecraft.class_4185 del = net.minecraft.class_4185.method_46430(class_2561.method_43470("§cDelete"), b -> delPreset()).method_46434(rx, ry, col, 20).method_46431();
        del.field_22763 = canDelete; method_37063(del); ry += 22;

        // Config transfer — whole setup (config + presets) as one JSON blob on the clipboard.
        int sy = Math.max(ly, ry) + 6, half = (full - 4) / 2;
        // The transfer row starts 6 pixels below whichever column ended lower and splits full into
        // two halves.
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("⬆ Export setup"),
                b -> exportSetup()).method_46434(lx, sy, half, 20).method_46431());
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("⬇ Import setup"),
                b -> importSetup()).method_46434(lx + half + 4, sy, half, 20).method_46431());
    }

    // ---- Critical Hits ----
    /**
     * Crit settings split across sub-pages (a tiny tab strip at the top) so the
     * options aren't one endless scroll. Sub-pages: Setup, Appearance, Motion, Texture.
     */
    private void buildCrit(int lx, int rx, int top, int col) {
        String[] sub = {"Setup", "Appearance", "Motion", "Texture"};
        int full = (rx + col) - lx;
        // Four sub-tab buttons with three 3-pixel gaps: for full 308, sw = (308 - 9) / 4 = 74, and
        // the buttons start at lx, lx + 77, lx + 154 and lx + 231.
        int sw = (full - 9) / 4;
        for (int i = 0; i < 4; i++) {
            // Copy of i for the lambda, which needs an effectively final value.
            final int fi = i;
            boolean act = critSub == i;
            method_37063(net.minecraft.class_4185.method_46430(
                    class_2561.method_43470((act ? "§f§l" : "§7") + sub[i]),
                    b -> { critSub = fi; method_41843(); }).method_46434(lx + i * (sw + 3), top, sw, 18).method_46431());
        }
        // Sub-page content starts 26 pixels down, below the 18-pixel strip.
        int cy = top + 26;
        // Any critSub other than 1 to 3 shows Setup.
        switch (critSub) {
            case 1 -> critAppearance(lx, rx, cy, col);
            case 2 -> critMotion(lx, rx, cy, col);
            case 3 -> critTexture(cy, col);
            default -> critSetup(lx, rx, cy, col);
        }
    }

    /**
     * Setup page: mode toggles on the left; trigger event, texture, size and opacity on the right.
     */
    private void critSetup(int lx, int rx, int top, int col) {
        int ly = top, ry = top;
        method_37063(KFWidgets.toggle(lx, ly, col, "Custom crit", config.critEnabled, v -> { config.critEnabled = v; save(); })); ly += 22;
        method_37063(KFWidgets.toggle(lx, ly, col, "Use vanilla (override)", config.critUseVanilla, v -> { config.critUseVanilla = v; save(); })); ly += 22;
        method_37063(KFWidgets.toggle(lx, ly, col, "Replace crit hits", config.critReplaceCrit, v -> { config.critReplaceCrit = v; save(); })); ly += 22;
        method_37063(KFWidgets.toggle(lx, ly, col, "Replace sweep attacks", config.critReplaceSweep, v -> { config.critReplaceSweep = v; save(); })); ly += 22;
        method_37063(KFWidgets.toggle(lx, ly, col, "Replace enchant hits", config.critReplaceEnchanted, v -> { config.critReplaceEnchanted = v; save(); })); ly += 22;
        java.util.List<String> events = new java.util.ArrayList<>();
        for (CritEvent e : CritEvent.values()) events.add(prettyEvent(e));
        // critEvent is stored as the enum name; CritEvent.from turns it back into a constant to
        // preselect, and the callback writes name() again.
        method_37063(new KFDropdown(rx, ry, col, "When", events, CritEvent.from(config.critEvent).ordinal(), this,
                i -> { config.critEvent = CritEvent.values()[i].name(); save(); })); ry += 22;
        // The texture picker may rewrite config.critTexture while it is built; see
        // addTexturePicker.
        addTexturePicker(rx, ry, col); ry += 22;
        method_37063(KFWidgets.slider(rx, ry, col, "Size", 0.1, 10.0, config.critSize, false, v -> { config.critSize = v; save(); })); ry += 22;
        method_37063(KFWidgets.slider(rx, ry, col, "Opacity", 0.0, 1.0, config.critOpacity, false, v -> { config.critOpacity = v; save(); })); ry += 22;
    }

    private void critAppearance(int lx, int rx, int top, int col) {
        int ly = top, ry = top;
        method_37063(KFWidgets.slider(lx, ly, col, "Lifetime (s)", 0.1, 5.0, config.critLifetime, false, v -> { config.critLifetime = v; save(); })); ly += 22;
        // Count passes true, and its callback casts to int before storing, so config.critCount
        // stays whole.
        method_37063(KFWidgets.slider(lx, ly, col, "Count", 1, 10, config.critCount, true, v -> { config.critCount = (int) v; save(); })); ly += 22;
        method_37063(KFWidgets.slider(lx, ly, col, "Rotation speed", 0.0, 720.0, config.critRotationSpeed, true, v -> { config.critRotationSpeed = v; save(); })); ly += 22;
        method_37063(KFWidgets.toggle(lx, ly, col, "Random rotation", config.critRandomRotation, v -> { config.critRandomRotation = v; save(); })); ly += 22;
        method_37063(KFWidgets.toggle(lx, ly, col, "Glow", config.critGlow, v -> { config.critGlow = v; save(); })); ly += 22;

        // Picking a swatch overwrites all of critColor and rebuilds so the RGB sliders move to its
        // channels; a colour not in the table shows as White.
        method_37063(new KFDropdown(rx, ry, col, "Colour", COLOR_NAMES, colourIndex(config.critColor), this,
                i -> { config.critColor = COLORS.get(COLOR_NAMES.get(i)); save(); method_41843(); })); ry += 22;
        // Exact custom colour via RGB sliders.
        method_37063(KFWidgets.slider(rx, ry, col, "Red", 0, 255, (config.critColor >> 16) & 0xFF, true,
                v -> { config.critColor = (config.critColor & 0x00FFFF) | (((int) v) << 16); save(); })); ry += 22;
        method_37063(KFWidgets.slider(rx, ry, col, "Green", 0, 255, (config.critColor >> 8) & 0xFF, true,
                v -> { config.critColor = (config.critColor & 0xFF00FF) | (((int) v) << 8); save(); })); ry += 22;
        method_37063(KFWidgets.slider(rx, ry, col, "Blue", 0, 255, config.critColor & 0xFF, true,
                v -> { config.critColor = (config.critColor & 0xFFFF00) | ((int) v); save(); })); ry += 22;

        method_37063(KFWidgets.toggle(rx, ry, col, "Rainbow", config.critRainbow, v -> { config.critRainbow = v; save(); })); ry += 22;
        method_37063(KFWidgets.toggle(rx, ry, col, "Additive blend", config.critAdditive, v -> { config.critAdditive = v; save(); })); ry += 22;
        method_37063(KFWidgets.toggle(rx, ry, col, "Trails", config.critTrails, v -> { config.critTrails = v; save(); })); ry += 22;
    }

    /**
     * Motion page: velocity, gravity and spread on the left; upward velocity and fade-out speed on
     * the right, each a direct write into config.
     */
    private void critMotion(int lx, int rx, int top, int col) {
        int ly = top, ry = top;
        method_37063(KFWidgets.slider(lx, ly, col, "Velocity multiplier", 0.0, 3.0, config.critVelocityMult, false, v -> { config.critVelocityMult = v; save(); })); ly += 22;
        method_37063(KFWidgets.slider(lx, ly, col, "Gravity multiplier", 0.0, 2.0, config.critGravityMult, false, v -> { config.critGravityMult = v; save(); })); ly += 22;
        method_37063(KFWidgets.slider(lx, ly, col, "Spread", 0.0, 1.0, config.critSpread, false, v -> { config.critSpread = v; save(); })); ly += 22;

        method_37063(KFWidgets.slider(rx, ry, col, "Upward velocity", 0.0, 0.5, config.critUpwardVelocity, false, v -> { config.critUpwardVelocity = v; save(); })); ry += 22;
        method_37063(KFWidgets.slider(rx, ry, col, "Fade-out speed", 0.2, 4.0, config.critFadeSpeed, false, v -> { config.critFadeSpeed = v; save(); })); ry += 22;
    }

    /** The Texture sub-page: texture picker, random toggle, reload and folder buttons. */
    private void critTexture(int top, int col) {
        // Single centred column: x places a col-wide control in the middle of the screen; this
        // page does not use lx or rx.
        int x = field_22789 / 2 - col / 2, ry = top;

        ry += 36; // space under the "Loaded / Resolution" readout drawn in render()
        addTexturePicker(x, ry, col); ry += 22;
        // Toggling random textures invalidates CritReplacer so it picks up the new mode.
        method_37063(KFWidgets.toggle(x, ry, col, "Random PNG each hit", config.critRandomTexture,
                v -> { config.critRandomTexture = v; com.aldanix.client.CritReplacer.invalidate(); save(); }));
        ry += 26;

        int bhalf = (col - 4) / 2;
        // Reload asks the manager to reread the configured texture, invalidates CritReplacer, then
        // rebuilds.
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("↻ Reload texture"), b -> {
            if (textures() != null) textures().reload(config.critTexture);
            com.aldanix.client.CritReplacer.invalidate();
            method_41843();
        }).method_46434(x, ry, bhalf, 20).method_46431());
        method_37063(net.minecraft.class_4185.method_46430(class_2561.method_43470("📂 Open folder"), b -> openFolder())
                .method_46434(x + bhalf + 4, ry, bhalf, 20).method_46431());
    }

    /**
     * Crit-texture picker listing the available PNGs. With none present it
     * shows a disabled note asking to drop a PNG into the folder.
     */
    private void addTexturePicker(int x, int y, int col) {
        // A null manager is treated like an empty folder, so only the disabled note is shown.
        java.util.List<String> tex = textures() == null ? java.util.List.of() : textures().list();
        if (tex.isEmpty()) {
            net.minecraft.class_4185 none = net.minecraft.class_4185.method_46430(
                    class_2561.method_43470("§7Drop a PNG in the folder"), b -> {})
                    .method_46434(x, y, col, 20).method_46431();
            none.field_22763 = false; // disabled — purely informational
            method_37063(none);
            return;
        }
        // Keep the configured texture if present, else fall back to the first PNG.
        String current = tex.contains(config.critTexture) ? config.critTexture : tex.get(0);
        // When the configured texture is not listed, the fallback is saved during the build and
        // CritReplacer invalidated, so config names a file the picker can show.
        if (!current.equals(config.critTexture)) { config.critTexture = current; com.aldanix.client.CritReplacer.invalidate(); save(); }
        // Labels are shortened for display only; the callback indexes tex, which shares their
        // order.
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (String t : tex) shown.add(shorten(t));
        method_37063(new KFDropdown(x, y, col, "Texture", shown, tex.indexOf(current), this,
                i -> { config.critTexture = tex.get(i); com.aldanix.client.CritReplacer.invalidate(); save(); method_41843(); }));
    }

    /**
     * Match vanilla: install the bundled vanilla texture into the folder,
     * apply the vanilla crit style, and point the config at the installed texture.
     */
    private void matchVanilla() {
        // name stays null without a texture manager, and a null name leaves whatever texture the
        // style set.
        String name = textures() != null ? textures().installBundledVanilla() : null;
        config.applyVanillaCritStyle();
        // Set after applyVanillaCritStyle so the installed file takes precedence over any texture
        // the style sets.
        if (name != null) { config.critTexture = name; }
        com.aldanix.client.CritReplacer.invalidate();
        save(); method_41843(); // rebuild so the toggles + texture dropdown reflect the reset
    }

    /** Open the crit texture folder in the OS file manager. */
    private void openFolder() {
        if (textures() == null) return;
        java.nio.file.Path dir = textures().directory();
        try {
            // The folder is created first so there is always one to open.
            java.nio.file.Files.createDirectories(dir);
            com.aldanix.compat.PlatformCompat.openFolder(dir);
        } catch (Throwable t) {
            if (field_22787 != null && field_22787.field_1724 != null)
                field_22787.field_1724.method_7353(class_2561.method_43470(
                        "§b[AldaNix] §7Crit folder: §f" + dir), false);
        }
    }

    // ---- helpers ----
    /** Preset selector — one dropdown. */
    private void addPresetDropdown(int x, int y, int w) {
        // Copies the names so the callback's index refers to the list shown; a selected name not
        // found falls back to index 0.
        java.util.List<String> names = new java.util.ArrayList<>(presets.names());
        // With no presets, no selector is added.
        if (names.isEmpty()) return;
        int sel = Math.max(0, names.indexOf(selected));
        // Choosing only changes which preset is edited, not which is applied.
        method_37063(new KFDropdown(x, y, w, "Preset", names, sel, this, i -> { selected = names.get(i); method_41843(); }));
    }

    private void openCustomize() {
        // This screen is passed as the parent of PresetEffectsScreen; nothing opens if selected
        // has no preset.
        Preset p = presets.get(selected);
        if (p != null && field_22787 != null)
            field_22787.method_1507(new PresetEffectsScreen(this, p, presets, onSave));
    }

    /** Open the teleport-kill server editor. */
    private void openTpServers() {
        if (field_22787 != null)
            field_22787.method_1507(new TpServersScreen(this, config, onSave));
    }

    private void applyRename() {
        // rename returns the new name, or null when no rename happened; on null the old name stays
        // selected. Either way rename mode ends and the tab rebuilds.
        String newName = presets.rename(selected, renameText);
        if (newName != null) {
            // The applied preset follows its rename so config does not point at the old name.
            if (config.activePreset.equals(selected)) config.activePreset = newName;
            selected = newName; onSave.run();
        }
        renaming = false; renameText = ""; method_41843();
    }

    private void newPreset() {
        // New presets start with one default EffectConfig under a unique name (Custom, then Custom
        // 2, Custom 3) and become the edited preset.
        Preset p = new Preset(); p.name = unique("Custom");
        p.effects.add(new EffectConfig()); presets.save(p); selected = p.name; onSave.run(); method_41843();
    }

    private void dupPreset() {
        // The copy is named from the source, as X copy, then X copy 2; a null result leaves the
        // selection unchanged.
        Preset c = presets.duplicate(selected, unique(selected + " copy"));
        if (c != null) { selected = c.name; onSave.run(); method_41843(); }
    }

    private void delPreset() {
        if (presets.names().size() <= 1) return;
        // The successor is chosen before deleting, while del is still listed, so nextPreset can
        // find its position; if del was applied, the successor becomes applied too.
        String del = selected; selected = nextPreset(del); presets.delete(del);
        if (config.activePreset.equals(del)) config.activePreset = selected;
        onSave.run(); method_41843();
    }

    /**
     * Tries base, then base 2, base 3 and so on; n starts at 1 and is pre-incremented, so a base 1
     * name is never produced.
     */
    private String unique(String base) { String name = base; int n = 1; while (presets.names().contains(name)) name = base + " " + (++n); return name; }
    /**
     * Returns the name after current in store order, wrapping to the first: with A, B, C, current
     * C gives (2 + 1) % 3 = 0, so A. A current not in the list gives index -1 + 1 = 0, the first
     * name.
     */
    private String nextPreset(String current) {
        java.util.List<String> n = java.util.List.copyOf(presets.names());
        // With no names at all, current is returned unchanged.
        if (n.isEmpty()) return current; int i = n.indexOf(current); return n.get((i + 1) % n.size());
    }

    /** Persist a preset edit immediately. */
    private void savePreset(Preset p) { presets.save(p); onSave.run(); }

    /** Persist config changes. */
    private void save() { onSave.run(); }

    /**
     * Turns an enum constant name into a label: PLAYER_KILL becomes player kill, then Player kill.
     */
    private static String pretty(String enumName) {
        String s = enumName.toLowerCase().replace('_', ' ');
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
    private static String prettyEvent(CritEvent e) {
        // The switch has no default, so adding a CritEvent constant will not compile until it gets
        // a label here.
        return switch (e) {
            case ANY_HIT -> "Any hit"; case PLAYER_HIT -> "Player hit"; case MOB_HIT -> "Mob hit";
            case PLAYER_KILL -> "Player kill"; case MOB_KILL -> "Mob kill";
        };
    }
    /** Show just the file name, trimming long ones with an ellipsis. */
    static String shorten(String name) {
        // The .png check ignores case, so .PNG is stripped too.
        String n = name.toLowerCase().endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        // Names over 20 characters keep 19 plus an ellipsis: my_crit_texture_big_v2.png loses its
        // extension, leaving 22 characters, then becomes my_crit_texture_big….
        return n.length() > 20 ? n.substring(0, 19) + "…" : n;
    }
    private static int colourIndex(int rgb) {
        // Matches on the low 24 bits only, so any higher byte is ignored; unmatched colours return
        // 0, the first swatch.
        int v = rgb & 0xFFFFFF;
        for (int i = 0; i < COLOR_NAMES.size(); i++) if ((COLORS.get(COLOR_NAMES.get(i)) & 0xFFFFFF) == v) return i;
        return 0;
    }

    @Override
    public void method_25394(net.minecraft.class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        // The status line is hidden in rename mode, when the tab shows only the name box.
        if (activeTab == 1 && !renaming) {
            // Which preset is applied vs. which is being edited — they can differ.
            String line = "§7Active: §a" + config.activePreset
                    + (selected.equals(config.activePreset) ? "" : "  §7•  Editing: §f" + selected);
            // Drawn 12 pixels above contentTop so it sits over the tab's widgets.
            g.method_27534(field_22793, class_2561.method_43470(line),
                    field_22789 / 2, contentTop() - 12, 0xFFFFFF);
        } else if (activeTab == 2 && critSub == 3) {
            int cx = field_22789 / 2;
            String name = config.critTexture == null || config.critTexture.isEmpty()
                    ? "§8(none)" : config.critTexture;
            String res = "§8unknown";
            // dimensions gives width and height, or null, which leaves the text as unknown.
            if (textures() != null) { int[] d = textures().dimensions(config.critTexture); if (d != null) res = d[0] + " × " + d[1] + " px"; }
            // Same 26-pixel offset that buildCrit adds, so the two lines fill the 36-pixel gap
            // critTexture leaves above the picker.
            int iy = contentTop() + 26;
            g.method_27534(field_22793, class_2561.method_43470("§7Loaded: §f" + name), cx, iy, 0xFFFFFF);
            g.method_27534(field_22793, class_2561.method_43470("§7Resolution: §f" + res), cx, iy + 11, 0xAAAAAA);
        }
    }

    @Override public void method_25419() {
        // Saving before switching to parent means every Done button and every other call here
        // persists the config on close.
        onSave.run();
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
