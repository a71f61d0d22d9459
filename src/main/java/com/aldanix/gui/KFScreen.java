package com.aldanix.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Base screen with shared drawing helpers: section headers, a darkened
 * content panel, and a background wash that keeps body text legible.
 */
abstract class KFScreen extends class_437 {
	protected KFScreen(class_2561 title) {
		super(title);
	}

	@Override
	public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
		super.method_25420(g, mouseX, mouseY, delta);
		// Darken the whole view so text stays readable.
		g.method_25294(0, 0, field_22789, field_22790, 0xB4090910);
	}

	/**
	 * Clears and rebuilds the widgets. Declared here so a sub-screen can rebuild the screen it
	 * returns to: a screen shown again keeps the widgets it was built with.
	 */
	@Override
	protected void method_41843() {
		super.method_41843();
	}

	/** Draws a bold gold section header. */
	protected void section(class_332 g, String text, int x, int y) {
		g.method_51439(field_22793, class_2561.method_43470("§l" + text), x, y, 0xFFE08A, false);
	}

	/** Darkened content panel behind a run of rows, for legibility. */
	protected void panel(class_332 g, int x, int y, int w, int h) {
		// The panel reaches 6 px beyond the given rectangle on every side, with a 1 px light top
		// rim and a 1 px dark bottom edge.
		g.method_25294(x - 6, y - 6, x + w + 6, y + h + 6, 0x70000000);
		g.method_25294(x - 6, y - 6, x + w + 6, y - 5, 0x35FFFFFF); // top rim
		g.method_25294(x - 6, y + h + 5, x + w + 6, y + h + 6, 0x25000000);
	}
}
