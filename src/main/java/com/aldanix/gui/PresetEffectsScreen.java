/*
 * Edits one preset's effect list in place. Each row and the Add button change preset.effects
 * directly, then call save, which stores the preset through the PresetManager and runs onSave, and
 * then rebuild the screen with method_41843 so the rows match the list. Edit passes the same
 * EffectConfig to EffectEditScreen, with this screen as its parent, and Back and Preview both save
 * first.
 */
package com.aldanix.gui;

import com.aldanix.client.AldaNixClient;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectType;
import com.aldanix.preset.Preset;
import com.aldanix.preset.PresetManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Lists all effects of a preset. Each effect is a row (on/off + edit + remove) with an Add row
 *  at the bottom. Edit drills into {@link EffectEditScreen}. */
public class PresetEffectsScreen extends KFListScreen {
    private final class_437 parent;
    private final Preset preset;
    private final PresetManager presets;
    private final Runnable onSave;
    /**
     * Type picked in the Add dropdown. It is a field rather than a local so the choice survives
     * the rebuild that follows each change.
     */
    private EffectType addType = EffectType.PARTICLE_BURST;

    public PresetEffectsScreen(class_437 parent, Preset preset, PresetManager presets, Runnable onSave) {
        super(class_2561.method_43470("Effects — " + (preset != null ? preset.name : "")));
        this.parent = parent; this.preset = preset; this.presets = presets; this.onSave = onSave;
    }

    @Override protected void buildRows() {
        // With no preset there is nothing to edit, so no rows are built at all, not even the Add
        // row.
        if (preset == null) return;
        List<EffectConfig> fx = preset.effects;
        for (EffectConfig ec : fx) {
            add((x, y, w) -> {
                // Each row: [ on/off toggle ][ Edit ][ Remove ]
                int toggleW = w - 176;
                class_339 tog = KFWidgets.toggle(x, y, toggleW, pretty(ec.type.name()), ec.enabled,
                    v -> { ec.enabled = v; save(); });
                class_339 edit = class_4185.method_46430(class_2561.method_43470("Edit"), b -> editEffect(ec))
                    .method_46434(x + toggleW + 4, y, 84, 20).method_46431();
                // Removal runs on click, after the loop has finished, so it does not disturb the
                // iteration; the rebuild then drops this row.
                class_339 rem = class_4185.method_46430(class_2561.method_43470("Remove"), b -> { fx.remove(ec); save(); method_41843(); })
                    .method_46434(x + toggleW + 92, y, w - toggleW - 92, 20).method_46431();
                return List.of(tog, edit, rem);
            });
        }
        if (fx.isEmpty()) {
            button("§7(no effects yet — add one below)", () -> {});
        }
        // Add row: [ type dropdown ][ Add ]
        List<String> types = new ArrayList<>();
        for (EffectType t : EffectType.values()) types.add(pretty(t.name()));
        // The list index equals the enum ordinal because the names were added in values() order,
        // so the index maps straight back to a type.
        dropdown("Add type", types, addType.ordinal(), i -> addType = EffectType.values()[i]);
        button("§a+ Add effect", () -> {
            EffectConfig ec = new EffectConfig();
            ec.type = addType;
            fx.add(ec);
            save();
            method_41843();
        });
    }

    @Override protected void buildFooter() {
        int cx = this.field_22789 / 2, y = this.field_22790 - 28;
        // Saves before requesting the preview so the preview sees the current settings, then
        // closes to no screen.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("▶ Preview"), b -> {
            save();
            AldaNixClient.requestPreview();
            if (this.field_22787 != null) this.field_22787.method_1507(null);
        }).method_46434(cx - 104, y, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> method_25419())
            .method_46434(cx + 4, y, 100, 20).method_46431());
    }

    private void editEffect(EffectConfig ec) {
        if (this.field_22787 != null) this.field_22787.method_1507(new EffectEditScreen(this, ec, preset, presets));
    }

    private void save() {
        if (preset != null) presets.save(preset);
        if (onSave != null) onSave.run();
    }

    private static String pretty(String enumName) {
        // For example, PARTICLE_BURST becomes "Particle burst".
        String s = enumName.toLowerCase().replace('_', ' ');
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Closing always saves before returning to the parent.
     */
    @Override public void method_25419() { save(); if (this.field_22787 != null) this.field_22787.method_1507(parent); }
}
