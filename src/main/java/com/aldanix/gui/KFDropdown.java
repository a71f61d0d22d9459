package com.aldanix.gui;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_6382;

/**
 * A clickable picker: a button showing "Label: Value ▼". Clicking it toggles
 * a vertically scrollable option list right underneath. The owning screen
 * renders the open list on a top overlay via {@link #renderOverlay} and
 * forwards option clicks / wheel scroll to it.
 */
public final class KFDropdown extends WidgetClickAdapter {
	/**
	 * Height of one option row. A list shows at most MAX_VISIBLE rows and scrolls through the
	 * rest.
	 */
	private static final int ROW = 13;
	private static final int MAX_VISIBLE = 9;

	/** Lets the dropdown tell its screen that its button was pressed. */
	public interface Host { void onDropdownButton(KFDropdown dropdown); }

	private final String label;
	private final List<String> options;
	private final IntConsumer onSelect;
	private final Host host;

	private int selected;
	private boolean open;
	private int scroll;

	public KFDropdown(int x, int y, int w, String label, List<String> options, int selected,
					  Host host, IntConsumer onSelect) {
		super(x, y, w, 20, class_2561.method_43470(label));
		this.label = label;
		this.options = options;
		// Clamped so options.get(selected) stays in range for any non-empty list. An empty list
		// keeps 0 and renders "—".
		this.selected = options.isEmpty() ? 0 : Math.max(0, Math.min(selected, options.size() - 1));
		this.host = host;
		this.onSelect = onSelect;
	}

	private static class_327 font() {
		return class_310.method_1551().field_1772;
	}

	@Override
	protected void method_48579(class_332 g, int mx, int my, float pt) {
		boolean hov = method_49606();
		// Border box.
		g.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0xFF000000);
		g.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + field_22758 - 1, method_46427() + field_22759 - 1,
			field_22763 ? (hov || open ? 0xFF565664 : 0xFF42424C) : 0xFF2C2C33);
		class_327 f = font();
		String val = options.isEmpty() ? "—" : options.get(selected);
		g.method_51439(f, class_2561.method_43470("§7" + label + ": §f" + val),
			method_46426() + 6, method_46427() + (field_22759 - 8) / 2, 0xFFFFFFFF, false);
		g.method_51433(f, open ? "§e▲" : "§7▼", method_46426() + field_22758 - 12, method_46427() + (field_22759 - 8) / 2, 0xFFFFFFFF, false);
	}

	/** Draws the open option list just under the button (call after main UI). */
	public void renderOverlay(class_332 g, int mx, int my) {
		if (!open || options.isEmpty()) return;
		class_327 f = font();
		int n = Math.min(options.size(), MAX_VISIBLE);
		int lx = method_46426(), ly = method_46427() + field_22759, lw = field_22758;
		// Includes a 1 px border above and below the rows: 9 rows give 9*13+2 = 119 px.
		int lh = n * ROW + 2;
		g.method_25294(lx, ly, lx + lw, ly + lh, 0xFF000000);
		g.method_25294(lx + 1, ly + 1, lx + lw - 1, ly + lh - 1, 0xF21B1B24);
		for (int row = 0; row < n; row++) {
			int i = scroll + row;
			// Stops early when fewer than n options remain after scroll.
			if (i >= options.size()) break;
			int ry = ly + 1 + row * ROW;
			boolean hov = mx >= lx && mx < lx + lw && my >= ry && my < ry + ROW;
			if (i == selected) g.method_25294(lx + 1, ry, lx + lw - 1, ry + ROW, 0x804F8FF7);
			else if (hov) g.method_25294(lx + 1, ry, lx + lw - 1, ry + ROW, 0x33FFFFFF);
			g.method_51433(f, trim(options.get(i), lw - 12), lx + 5, ry + 3, 0xFFFFFFFF, false);
		}
		// Scrollbar hint when not everything fits.
		if (options.size() > MAX_VISIBLE) {
			int barX = lx + lw - 3, trackH = lh - 2;
			// The thumb is proportional to the visible share, with a minimum of 8 px. With 20
			// options: trackH 117, barH 52, scroll 0..11, and at 11 the thumb top is ly+1+65.
			int barH = Math.max(8, trackH * n / options.size());
			int barY = ly + 1 + (trackH - barH) * scroll / Math.max(1, options.size() - n);
			g.method_25294(barX, ly + 1, barX + 2, ly + lh - 1, 0x40FFFFFF);
			g.method_25294(barX, barY, barX + 2, barY + barH, 0xC0FFFFFF);
		}
	}

	private static String trim(String s, int maxPx) {
		class_327 f = font();
		if (f.method_1727(s) <= maxPx) return s;
		String t = s;
		while (t.length() > 1 && f.method_1727(t + "…") > maxPx) t = t.substring(0, t.length() - 1);
		return t + "…";
	}

	@Override
	protected boolean onClick(double mx, double my, int button) {
		// Reacts only when active, visible and the point is on the button. Opening and closing is
		// left to the host.
		if (field_22763 && field_22764 && method_25405(mx, my)) {
			host.onDropdownButton(this);
			class_310.method_1551().method_1483().method_4873(
				class_1109.method_47978(class_3417.field_15015, 1.0f));
			return true;
		}
		return false;
	}

	/** Selects the option under a click while the list is open. */
	public void selectAt(double mx, double my) {
		if (!open) return;
		int n = Math.min(options.size(), MAX_VISIBLE);
		int lx = method_46426(), ly = method_46427() + field_22759, lw = field_22758;
		int lh = n * ROW + 2;
		if (mx >= lx && mx < lx + lw && my >= ly + 1 && my < ly + lh - 1) {
			// Row index comes from the offset below the top border plus scroll. A click outside
			// the rows, on the 1 px border or beyond, selects nothing.
			int idx = scroll + (int) ((my - ly - 1) / ROW);
			if (idx >= 0 && idx < options.size()) {
				selected = idx;
				onSelect.accept(idx);
			}
		}
	}

	/** Scrolls the open list; consumes the event whenever the open list is scrollable. */
	public boolean handleScroll(double amount) {
		if (!open || options.size() <= MAX_VISIBLE) return false;
		// Moves one row per wheel notch whatever the amount; a positive amount moves up. Range is
		// 0..size-MAX_VISIBLE.
		scroll = Math.max(0, Math.min(scroll - (int) Math.signum(amount), options.size() - MAX_VISIBLE));
		return true;
	}

	public boolean isOpen() { return open; }

	public void setOpen(boolean value) { open = value; }

	@Override
	protected void method_47399(class_6382 out) {
		method_37021(out);
	}
}
