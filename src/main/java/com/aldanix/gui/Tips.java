/*
 * Holds a fixed table of tooltip texts keyed by widget label, filled once in the static
 * initialiser and handed out through attach. Keys are lowercased with Locale.ROOT both when stored
 * and when looked up, so matching ignores case but must otherwise be exact, including spaces and
 * suffixes such as "(s)". Widgets are matched by the label they are built with, so a label with no
 * entry gets no tooltip.
 */
package com.aldanix.gui;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_7919;

/** Tooltip text for widgets, looked up by label (case-insensitive) and attached at construction. */
final class Tips {
    /**
     * Written only during class initialisation and read afterwards; a second put with the same
     * lowercased key would replace the earlier text.
     */
    private static final Map<String, String> MAP = new HashMap<>();
    static {
        // Effect / burst params
        put("Type", "Which kind of effect this is - particles, firework, lightning, shockwave, ghost, sound, etc.");
        // Labels here must match widget labels character for character apart from case, so
        // "Particle" does not match a toggle labelled "Particle burst".
        put("Particle", "The particle shape used. Pick \"Colored Dust\" to tint it any colour you like.");
        put("Count", "How many particles to spawn per death.");
        put("Size", "How large the effect / particles are.");
        put("Spread", "Random spread around the death spot (blocks). Higher = wider scatter.");
        put("Speed", "Initial outward speed of the particles.");
        put("Gravity", "How strongly the particles fall (0 = float, higher = drop fast).");
        put("Opacity", "Overall transparency (1.0 = fully visible, 0 = invisible).");
        put("Colour", "Quick colour presets. For any colour, use the Red/Green/Blue sliders below.");
        put("Red", "Red amount of the tint colour (0-255).");
        put("Green", "Green amount of the tint colour (0-255).");
        put("Blue", "Blue amount of the tint colour (0-255).");
        put("Rainbow", "Cycle the colour through the rainbow over time.");
        put("Fly dist", "How far the ghost drifts outward from the death spot (0 = stays put).");
        put("Fly speed", "How fast the ghost flies outward (0 = no fly).");
        put("Face victim", "Ghost faces the way the victim's body was facing when it died (off = a random facing).");
        put("Opaque (solid)", "Render the ghost as a solid model instead of a see-through one.");
        put("Victim skin", "Ghost uses the victim's own skin (off = the default Steve skin).");
        put("Ghost rise", "How fast the ghost floats upward (blocks per second).");
        put("Ghost time", "How long the ghost stays before fully fading (seconds).");
        put("Ghost spin", "How fast the ghost rotates in place (degrees per second, 0 = none).");
        put("Ghost alpha", "Peak see-through-ness of the ghost (lower = more transparent).");
        put("Sound", "Which sound plays with this effect.");
        put("Volume", "How loud the sound is.");
        put("Pitch", "Pitch of the sound (lower = deeper, higher = squeakier).");
        put("Bolts", "How many lightning bolts strike at once (Smite-style multi-strike).");
        put("Screen flash", "Flash the sky white like a real lightning strike.");
        put("Wisp particles", "The faint particle puff emitted alongside the 3D ghost (turn off for model-only).");
        put("Effect enabled", "Turn this whole effect on or off within the preset.");

        // Preset header
        put("Fires on", "Which kills trigger this preset - any death, only your kills, players only, etc.");
        // Preset-header labels share one table with effect labels, so a label carries a single
        // tooltip wherever it appears.
        put("Victim", "Which entities this preset reacts to - any, players, hostile mobs, passive, tamed.");
        put("Add", "Choose an effect type, then press + Add to stack it onto this preset.");

        // Custom crit
        put("Custom crit", "Master switch: replace the vanilla critical-hit particle with your own PNG.");
        // Long labels with punctuation such as parentheses are keys too, so renaming a widget
        // label means renaming its entry here.
        put("Use vanilla (override)", "Keep the normal vanilla crit even while custom crit is enabled.");
        put("Replace crit hits", "Replace the white critical-hit particles.");
        put("Replace sweep attacks", "Replace the sweep-attack arc particles.");
        put("Replace enchant hits", "Replace the blue enchanted-hit particles.");
        put("When", "Which hits show the custom particle - any/player/mob hit, or only on a kill.");
        put("Texture", "The PNG (from config/aldanix/crit/) used as the particle.");
        put("Random PNG each hit", "Pick a random PNG from the crit folder on every hit.");
        put("Lifetime (s)", "How long each custom crit particle lasts (seconds).");
        put("Rotation speed", "How fast each particle spins (degrees per second).");
        put("Random rotation", "Give each particle a random starting angle.");
        put("Glow", "Make the particle full-bright so it ignores world lighting.");
        put("Additive blend", "Glowy additive blending - bright and slightly see-through.");
        put("Trails", "Leave a short fading trail behind each particle.");
        put("Velocity multiplier", "Scales how fast the particles fly out.");
        put("Gravity multiplier", "How strongly particles fall (0 = float, higher = drop fast).");
        put("Upward velocity", "A constant upward push added to every particle.");
        put("Fade-out speed", "Shape of the fade over the particle's life (higher = stays opaque longer).");
    }

    private Tips() {}
    /**
     * Lowercasing with Locale.ROOT keeps keys the same whatever the default locale is, which
     * matches the lookup in attach.
     */
    private static void put(String label, String desc) { MAP.put(label.toLowerCase(Locale.ROOT), desc); }

    /** Attach the tooltip for {@code label} (by key) to a widget at construction. No-op if unknown. */
    static void attach(class_339 widget, String label) {
        // A null widget or label is ignored rather than looked up.
        if (widget == null || label == null) return;
        // For example, a label of "COUNT" or "count" finds the "Count" entry.
        String desc = MAP.get(label.toLowerCase(Locale.ROOT));
        // Unknown labels leave the widget untouched; known ones get a plain-text tooltip built
        // from the description.
        if (desc != null) widget.method_47400(class_7919.method_47407(class_2561.method_43470(desc)));
    }
}
