/*
 * Edits one effect of a preset through a working copy that reaches the preset only on Preview or
 * Save changes. buildRows registers a different set of rows for each effect type, using the
 * inherited slider, toggle and dropdown helpers. Their callbacks change only the copy. Callbacks
 * that change which rows apply, or the values other rows show, call method_41843, which rebuilds
 * the rows from the updated copy. commit copies the working copy into the target and saves the
 * preset file, and back rebuilds the parent when it is a KFScreen and then shows it.
 */
package com.aldanix.gui;

import com.aldanix.client.AldaNixClient;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectType;
import com.aldanix.particle.ParticleManager;
import com.aldanix.preset.Preset;
import com.aldanix.preset.PresetManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Detailed editor for one effect inside a preset. Shows only the settings the
 * current effect type understands. Widgets edit a working copy; "Preview"
 * applies it, saves the preset, closes the menu and requests a preview,
 * "Save changes" applies it and saves the preset file, "Back" returns without
 * saving.
 */
public class EffectEditScreen extends KFListScreen {

	private static final List<String> PARTICLES = List.of(
		"aldanix:dust",
		"minecraft:crit", "minecraft:enchanted_hit", "minecraft:damage_indicator",
		"minecraft:sweep_attack", "minecraft:flame", "minecraft:soul_fire_flame",
		"minecraft:lava", "minecraft:smoke", "minecraft:large_smoke", "minecraft:cloud",
		"minecraft:electric_spark", "minecraft:end_rod", "minecraft:portal",
		"minecraft:firework", "minecraft:explosion", "minecraft:glow",
		"minecraft:heart", "minecraft:totem_of_undying", "minecraft:sonic_boom");
	private static final List<String> SOUNDS = List.of(ParticleManager.soundIds());

	/**
	 * A LinkedHashMap keeps insertion order, so position i in COLOR_NAMES is the dropdown index
	 * whose value is COLORS.get(COLOR_NAMES.get(i)); White at index 0 is also what colourIndex
	 * falls back to.
	 */
	private static final Map<String, Integer> COLORS = new LinkedHashMap<>();
	private static final List<String> COLOR_NAMES;

	static {
		COLORS.put("White", 0xFFFFFF);
		COLORS.put("Red", 0xFF5555);
		COLORS.put("Orange", 0xFFAA00);
		COLORS.put("Yellow", 0xFFFF55);
		COLORS.put("Green", 0x55FF55);
		COLORS.put("Aqua", 0x55FFFF);
		COLORS.put("Blue", 0x5555FF);
		COLORS.put("Purple", 0xAA00FF);
		COLORS.put("Pink", 0xFF55FF);
		// The copy is taken after every put, so the name list matches the map order.
		COLOR_NAMES = List.copyOf(COLORS.keySet());
	}

	private final class_437 parent;
	private final EffectConfig target;
	/** Working copy edited by the widgets; written back on save/preview. */
	private final EffectConfig e;
	private final Preset preset;
	private final PresetManager presets;

	public EffectEditScreen(class_437 parent, EffectConfig target, Preset preset, PresetManager presets) {
		super(class_2561.method_43470("Edit effect"));
		this.parent = parent;
		this.target = target;
		// Widgets edit only this copy, so Back leaves target untouched until commit runs copyFrom.
		this.e = target.copy();
		this.preset = preset;
		this.presets = presets;
	}

	@Override
	protected void buildRows() {
		// Generic effect settings.
		List<String> types = new ArrayList<>();
		for (EffectType t : EffectType.values()) types.add(pretty(t.name()));
		// The types list is built from values() in declaration order, so the ordinal is a valid
		// dropdown index and the chosen index maps back through values().
		dropdown("Type", types, e.type.ordinal(), index -> {
			e.type = EffectType.values()[index];
			method_41843(); // re-show the rows relevant to the new type
		});
		toggle("Effect enabled", e.enabled, v -> e.enabled = v);

		// Each row captures its current value when it is registered, so a row shows a change made
		// through another row only after a rebuild.
		switch (e.type) {
			case PARTICLE_BURST -> {
				particleRow();
				slider("Count", 1, 200, e.count, true, v -> e.count = (int) v);
				slider("Size", 0.1, 4.0, e.size, false, v -> e.size = v);
				slider("Spread", 0.0, 3.0, e.spread, false, v -> e.spread = v);
				slider("Speed", 0.0, 1.0, e.speed, false, v -> e.speed = v);
				slider("Gravity", 0.0, 2.0, e.gravity, false, v -> e.gravity = v);
				slider("Lifetime (s)", 0.2, 6.0, e.lifetimeSeconds, false, v -> e.lifetimeSeconds = v);
				slider("Opacity", 0.0, 1.0, e.opacity, false, v -> e.opacity = v);
				colorRows();
				toggle("Rainbow", e.rainbow, v -> e.rainbow = v);
				slider("Glow", 0.0, 1.0, e.glow, false, v -> e.glow = v);
			}
			case CRIT -> {
				particleRow();
				slider("Count", 1, 200, e.count, true, v -> e.count = (int) v);
				slider("Size", 0.1, 4.0, e.size, false, v -> e.size = v);
				slider("Spread", 0.0, 3.0, e.spread, false, v -> e.spread = v);
				slider("Speed", 0.0, 1.0, e.speed, false, v -> e.speed = v);
				slider("Opacity", 0.0, 1.0, e.opacity, false, v -> e.opacity = v);
				colorRows();
				toggle("Rainbow", e.rainbow, v -> e.rainbow = v);
			}
			case FIREWORK -> {
				slider("Count", 1, 200, e.count, true, v -> e.count = (int) v);
				slider("Volume", 0.0, 2.0, e.volume, false, v -> e.volume = v);
			}
			case LIGHTNING -> {
				slider("Bolts", 1, 5, e.lightningBolts, true, v -> e.lightningBolts = (int) v);
				toggle("Screen flash", e.lightningFlash, v -> e.lightningFlash = v);
				slider("Volume", 0.0, 2.0, e.volume, false, v -> e.volume = v);
			}
			case SHOCKWAVE -> {
				particleRow();
				slider("Count", 1, 120, e.count, true, v -> e.count = (int) v);
				slider("Size", 0.1, 4.0, e.size, false, v -> e.size = v);
				slider("Speed", 0.0, 1.0, e.speed, false, v -> e.speed = v);
			}
			case SPIRAL -> {
				slider("Spirals", 1, 10, e.spiralCount, true, v -> {
					e.spiralCount = (int) v;
					method_41843(); // more/fewer spirals → colour rows change
				});
				slider("Size (radius)", 0.3, 6.0, e.size, false, v -> e.size = v);
				slider("Spacing", 0.0, 2.0, e.spiralSpacing, false, v -> e.spiralSpacing = v);
				slider("Turns", 1, 8, e.spiralTurns, false, v -> e.spiralTurns = v);
				slider("Points / spiral", 8, 160, e.count, true, v -> e.count = (int) v);
				slider("Rise speed", 0.0, 1.0, e.speed, false, v -> e.speed = v);
				toggle("Rainbow (auto colours)", e.rainbow, v -> {
					e.rainbow = v;
					method_41843();
				});
				if (!e.rainbow) {
					// At least one colour row appears even when spiralCount is 0 or less; with
					// spiralCount 3 the rows are Spiral 1, 2 and 3.
					for (int i = 0; i < Math.max(1, e.spiralCount); i++) {
						final int idx = i;
						dropdown("Spiral " + (i + 1) + " colour", COLOR_NAMES,
							colourIndex(spiralColor(idx)),
							j -> setSpiralColor(idx, COLORS.get(COLOR_NAMES.get(j))));
					}
				}
			}
			case GLOW_FLASH -> {
				slider("Count", 1, 120, e.count, true, v -> e.count = (int) v);
				slider("Size", 0.1, 4.0, e.size, false, v -> e.size = v);
			}
			case GHOST -> {
				toggle("Victim skin", e.ghostUseVictimSkin, v -> e.ghostUseVictimSkin = v);
				toggle("Face victim", e.ghostFaceVictim, v -> e.ghostFaceVictim = v);
				toggle("Opaque (solid)", e.ghostOpaque, v -> e.ghostOpaque = v);
				toggle("Wisp particles", e.ghostParticles, v -> e.ghostParticles = v);
				slider("Size", 0.1, 4.0, e.size, false, v -> e.size = v);
				slider("Ghost rise", 0.0, 2.0, e.ghostRiseSpeed, false, v -> e.ghostRiseSpeed = v);
				slider("Ghost time", 0.5, 5.0, e.ghostDurationSeconds, false, v -> e.ghostDurationSeconds = v);
				slider("Ghost spin", 0.0, 180.0, e.ghostSpin, true, v -> e.ghostSpin = v);
				slider("Ghost alpha", 0.0, 1.0, e.ghostAlpha, false, v -> e.ghostAlpha = v);
				slider("Fly dist", 0.0, 12.0, e.ghostFlyDistance, false, v -> e.ghostFlyDistance = v);
				slider("Fly speed", 0.0, 6.0, e.ghostFlySpeed, false, v -> e.ghostFlySpeed = v);
				colorRows();
				toggle("Rainbow", e.rainbow, v -> e.rainbow = v);
			}
			case SOUND -> {
				List<String> snds = new ArrayList<>();
				for (String s : SOUNDS) snds.add(ParticleManager.soundName(s));
				// snds is built from SOUNDS in the same order, so the picked index maps back to a
				// sound id; an unknown e.sound shows the first entry but stays unchanged until a
				// pick.
				dropdown("Sound", snds, Math.max(0, SOUNDS.indexOf(e.sound)), index -> e.sound = SOUNDS.get(index));
				slider("Volume", 0.0, 2.0, e.volume, false, v -> e.volume = v);
				slider("Pitch", 0.5, 2.0, e.pitch, false, v -> e.pitch = v);
				// Plays the current working volume and pitch without committing them.
				button("▶ Play sound", () -> ParticleManager.previewSound(e.sound, e.volume, e.pitch));
			}
		}
	}

	private void particleRow() {
		List<String> parts = new ArrayList<>();
		for (String p : PARTICLES) parts.add(partName(p));
		// An unknown e.particle shows the first entry, but e.particle keeps its value until an
		// option is picked.
		dropdown("Particle", parts, Math.max(0, PARTICLES.indexOf(e.particle)), i -> e.particle = PARTICLES.get(i));
	}

	private void colorRows() {
		dropdown("Colour", COLOR_NAMES, colourIndex(e.color), i -> {
			e.color = COLORS.get(COLOR_NAMES.get(i));
			// A named colour replaces all three channels, so the rows are rebuilt to show the new
			// channel values on the RGB sliders.
			method_41843();
		});
		// The mask keeps the other two channels: with color 0x55FF55 and Red set to 200, this
		// gives 0x00FF55 | 0xC80000 = 0xC8FF55.
		slider("Red", 0, 255, (e.color >> 16) & 0xFF, true, v -> e.color = (e.color & 0x00FFFF) | ((int) v << 16));
		slider("Green", 0, 255, (e.color >> 8) & 0xFF, true, v -> e.color = (e.color & 0xFF00FF) | ((int) v << 8));
		slider("Blue", 0, 255, e.color & 0xFF, true, v -> e.color = (e.color & 0xFFFF00) | (int) v);
	}

	private int spiralColor(int i) {
		int[] cols = e.spiralColors;
		if (cols != null && cols.length > 0) {
			// Colours cycle when there are fewer entries than spirals: with two colours, spiral
			// index 3 reads cols[1]; the mask drops any bits above 24.
			return cols[i % cols.length] & 0xFFFFFF;
		}
		// Without a per-spiral array, every spiral reports the main colour.
		return e.color & 0xFFFFFF;
	}

	private void setSpiralColor(int i, int rgb) {
		// The new array covers both the spiral count and index i, and it is filled through
		// spiralColor, so cycled or default colours become explicit entries. With colours {R, B},
		// a count of 3 and i = 2 set to G, the result is {R, B, G}.
		int n = Math.max(Math.max(1, e.spiralCount), i + 1);
		int[] cols = new int[n];
		for (int k = 0; k < n; k++) cols[k] = spiralColor(k);
		cols[i] = rgb & 0xFFFFFF;
		e.spiralColors = cols;
	}

	@Override
	protected void buildFooter() {
		// Three 110 px buttons sit in a row with 4 px gaps: Preview spans cx-169 to cx-59, Save
		// spans cx-55 to cx+55, and Back starts at cx+59.
		int cx = field_22789 / 2;
		int y = field_22790 - 28;
		int bw = 110;
		// Apply + close the menu + run the effect once.
		method_37063(class_4185.method_46430(class_2561.method_43470("▶ Preview"), b -> {
			// The commit runs first, so the target and the file already hold the edits when the
			// preview is requested.
			commit();
			AldaNixClient.requestPreview();
			// Setting the screen to null closes the menu instead of returning to the parent.
			if (field_22787 != null) field_22787.method_1507(null);
		}).method_46434(cx - bw - bw / 2 - 4, y, bw, 20).method_46431());
		// Save changes to the preset file, return to the effects list.
		method_37063(class_4185.method_46430(class_2561.method_43470("§aSave changes"), b -> {
			commit();
			back();
		}).method_46434(cx - bw / 2, y, bw, 20).method_46431());
		// Discard changes, return.
		method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> back())
			.method_46434(cx + bw / 2 + 4, y, bw, 20).method_46431());
	}

	/** Writes the edited effect back into its source preset and saves the file. */
	private void commit() {
		target.copyFrom(e);
		presets.save(preset);
	}

	private void back() {
		// The effects list shows the rows it was built with, so it is rebuilt to show the edit.
		if (parent instanceof KFScreen list) list.method_41843();
		// This does nothing when there is no client instance.
		if (field_22787 != null) field_22787.method_1507(parent);
	}

	@Override
	public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
		super.method_25394(g, mouseX, mouseY, delta);
		// The subtitle sits at y 30, between the title at 18 and the first row at listTop 46.
		g.method_27534(field_22793, class_2561.method_43470("§7" + pretty(e.type.name()) + " effect"),
			field_22789 / 2, 30, 0xAAAAAA);
	}

	private static String partName(String id) {
		// Only the mod's own dust gets a display name; other ids drop their namespace, so
		// "minecraft:end_rod" becomes "end_rod".
		if (id.equals("aldanix:dust")) return "Colored Dust ✦";
		int c = id.indexOf(':');
		return c >= 0 ? id.substring(c + 1) : id;
	}

	private static String pretty(String enumName) {
		// "PARTICLE_BURST" becomes "Particle burst"; an empty name is returned as is.
		String s = enumName.toLowerCase().replace('_', ' ');
		return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** Maps an RGB value to the index of the matching preset colour, or 0 if custom. */
	private static int colourIndex(int rgb) {
		int v = rgb & 0xFFFFFF;
		for (int i = 0; i < COLOR_NAMES.size(); i++) {
			// The Integer unboxes, so this compares values, and the first match wins; a custom
			// colour matches nothing and maps to index 0.
			if (COLORS.get(COLOR_NAMES.get(i)) == v) return i;
		}
		return 0;
	}

	@Override
	public void method_25419() {
		// Closing the screen also goes through back, so it discards edits just as the Back button
		// does.
		back();
	}
}
