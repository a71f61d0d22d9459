/*
 * Edits config.tpKillServers in place. Each stored domain is shown as a disabled label with a
 * Remove button, and a text field with an Add button appends new entries after trimming and
 * lowercasing them. Every change calls onSave and rebuilds the screen with method_41843, and the
 * typed text is carried across rebuilds in the pending field.
 */
package com.aldanix.gui;

import com.aldanix.config.AldaNixConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Manage the domains treated as teleport-kill servers. Each existing domain gets a disabled button
 *  showing the name plus a Remove button; a text field with an Add button appends new ones.
 *  Domains are stored trimmed and lowercased. */
public class TpServersScreen extends KFListScreen {
    private final class_437 parent;
    private final AldaNixConfig config;
    private final Runnable onSave;
    /**
     * Text of the domain field. The field is recreated on each rebuild, so its contents live here.
     */
    private String pending = "";

    public TpServersScreen(class_437 parent, AldaNixConfig config, Runnable onSave) {
        super(class_2561.method_43470("Teleport-kill servers"));
        this.parent = parent; this.config = config; this.onSave = onSave;
    }

    /**
     * Starts the list below the hint line drawn at y = 36.
     */
    @Override protected int listTop() { return 58; }

    @Override protected void buildRows() {
        if (config.tpKillServers == null) config.tpKillServers = new ArrayList<>();

        // Iterates a copy, so a row's Remove action never alters the list being walked.
        for (String domain : new ArrayList<>(config.tpKillServers)) {
            add((x, y, w) -> {
                // Locked entry: the domain as a disabled button, with a Remove button to its right.
                class_339 label = class_4185.method_46430(class_2561.method_43470("§f" + domain), b -> {})
                    .method_46434(x, y, w - 88, 20).method_46431();
                // Disabled so the domain button only displays the name and cannot be clicked.
                label.field_22763 = false;
                class_339 rem = class_4185.method_46430(class_2561.method_43470("Remove"), b -> {
                    config.tpKillServers.remove(domain); save(); method_41843();
                }).method_46434(x + w - 84, y, 84, 20).method_46431();
                return List.of(label, rem);
            });
        }
        if (config.tpKillServers.isEmpty()) {
            button("§7(none — auto-detect only)", () -> {});
        }

        // Editable entry + Add button.
        add((x, y, w) -> {
            class_342 box = new class_342(this.field_22793, x, y, w - 88, 20, class_2561.method_43470("domain"));
            box.method_47404(class_2561.method_43470("e.g. stray.gg"));
            // Restores the text typed before the last rebuild; the responder below keeps pending
            // in step with every edit.
            box.method_1852(pending);
            box.method_1863(s -> pending = s);
            class_339 addBtn = class_4185.method_46430(class_2561.method_43470("§a+ Add"), b -> addPending())
                .method_46434(x + w - 84, y, 84, 20).method_46431();
            return List.of(box, addBtn);
        });
    }

    private void addPending() {
        // For example, "  Stray.GG " becomes "stray.gg". An empty result, or one already in the
        // list, is dropped without saving.
        String v = pending == null ? "" : pending.trim().toLowerCase();
        if (!v.isEmpty() && !config.tpKillServers.contains(v)) { config.tpKillServers.add(v); save(); }
        // The field is cleared even when the entry was rejected.
        pending = "";
        method_41843();
    }

    @Override protected void buildFooter() {
        int cx = this.field_22789 / 2;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> method_25419())
            .method_46434(cx - 50, this.field_22790 - 28, 100, 20).method_46431());
    }

    /**
     * Storage is left to the onSave callback; this screen writes nothing itself.
     */
    private void save() { if (onSave != null) onSave.run(); }

    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        g.method_27534(this.field_22793,
            class_2561.method_43470("§7Bypass auto-applies on these domains (and auto-detects elsewhere)."),
            this.field_22789 / 2, 36, 0xAAAAAA);
    }

    /**
     * Closing saves before returning to the parent.
     */
    @Override public void method_25419() { save(); if (this.field_22787 != null) this.field_22787.method_1507(parent); }
}
