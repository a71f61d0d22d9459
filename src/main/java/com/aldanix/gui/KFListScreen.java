package com.aldanix.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;

/**
 * Shared scaffold for scrolling list screens. Rows are registered as lazy
 * factories and only the rows inside the visible window get widgets when the
 * screen is (re)built. Subclasses implement {@link #buildRows()} and
 * {@link #buildFooter()}.
 */
abstract class KFListScreen extends ScreenClickAdapter implements KFDropdown.Host {
	/** Builds one row's widgets at the given position/width. */
	interface RowFactory { List<class_339> create(int x, int y, int width); }

	/**
	 * Refilled from scratch on every build, so the factories always match the current state.
	 */
	private final List<RowFactory> rows = new ArrayList<>();
	private KFDropdown openDropdown;

	/** First visible row of the scrolling window. */
	protected int scroll = 0;
	/** Left edge / width of the row column — valid inside {@link #buildRows()}. */
	protected int rowX;
	protected int rowW;

	protected KFListScreen(class_2561 title) {
		super(title);
	}

	protected abstract void buildRows();

	protected abstract void buildFooter();

	/** Height of one row including its gap. */
	protected int rowH() {
		return 24;
	}

	protected int listTop() {
		return 46;
	}

	protected int listBottom() {
		return field_22790 - 40;
	}

	protected int visibleRows() {
		// A height of 240 gives (200-46)/24 = 6 rows, and never fewer than 1.
		return Math.max(1, (listBottom() - listTop()) / rowH());
	}

	protected void add(RowFactory f) {
		rows.add(f);
	}

	// --- Row helpers (delegate to the shared KFWidgets factories) ---
	protected void slider(String label, double min, double max, double cur, boolean integer,
						  DoubleConsumer set) {
		add((x, y, w) -> List.<class_339>of(
			KFWidgets.slider(x, y, w, label, min, max, cur, integer, set)));
	}

	protected void toggle(String label, boolean cur, Consumer<Boolean> set) {
		add((x, y, w) -> List.<class_339>of(KFWidgets.toggle(x, y, w, label, cur, set)));
	}

	protected void dropdown(String label, List<String> options, int selected, IntConsumer onSelect) {
		add((x, y, w) -> List.<class_339>of(new KFDropdown(x, y, w, label, options, selected, this, onSelect)));
	}

	protected void button(String label, Runnable onPress) {
		add((x, y, w) -> List.<class_339>of(
			class_4185.method_46430(class_2561.method_43470(label), b -> onPress.run())
				.method_46434(x, y, w, 20).method_46431()));
	}

	@Override
	protected void method_25426() {
		// The dropdown objects are recreated on each build, so the reference to the old open one
		// is dropped.
		rows.clear();
		openDropdown = null;
		// The column is at most 320 wide with at least 24 px margins. A width of 400 gives rowW
		// 320 and rowX 40; a width of 300 gives 252 and 24.
		rowW = Math.min(field_22789 - 48, 320);
		rowX = (field_22789 - rowW) / 2;

		buildRows();
		// Clamp scroll after a resize/rebuild so the window stays filled.
		int vis = visibleRows();
		int maxScroll = Math.max(0, rows.size() - vis);
		if (scroll > maxScroll) scroll = maxScroll;
		if (scroll < 0) scroll = 0;

		// Only rows inside the window get widgets. Rows outside it have no widgets until they are
		// scrolled in.
		for (int i = scroll; i < rows.size() && i < scroll + vis; i++) {
			int y = listTop() + (i - scroll) * rowH();
			for (class_339 w : rows.get(i).create(rowX, y, rowW)) {
				// A factory may return null entries; they are skipped.
				if (w != null) method_37063(w);
			}
		}
		buildFooter();
	}

	@Override
	public void onDropdownButton(KFDropdown d) {
		// Only one list open at a time; pressing another closes the previous.
		if (openDropdown == d) {
			d.setOpen(false);
			openDropdown = null;
		} else {
			if (openDropdown != null) openDropdown.setOpen(false);
			d.setOpen(true);
			openDropdown = d;
		}
	}

	@Override
	protected boolean handleDropdownClick(double mx, double my) {
		if (openDropdown == null) return false;
		KFDropdown d = openDropdown;
		// Every click while a list is open ends here and returns true, even one outside the list.
		// It picks the option under it, if any, and the list always closes.
		openDropdown = null;
		d.selectAt(mx, my);
		d.setOpen(false);
		return true;
	}

	@Override
	public boolean method_25401(double mx, double my, double sx, double sy) {
		// An open dropdown with a scrollable list takes the wheel first.
		if (openDropdown != null && openDropdown.handleScroll(sy)) return true;
		int vis = visibleRows();
		if (rowCount() > vis) {
			int before = scroll;
			// Moves one row per notch, clamped to 0..rowCount()-vis.
			scroll = clamp(scroll - (int) Math.signum(sy), 0, rowCount() - vis);
			if (scroll != before) {
				// The open list is closed because its widget is about to be rebuilt.
				if (openDropdown != null) {
					openDropdown.setOpen(false);
					openDropdown = null;
				}
				method_41843(); // rebuild the window with the new scroll
				return true;
			}
		}
		return super.method_25401(mx, my, sx, sy);
	}

	private int rowCount() {
		return rows.size();
	}

	private static int clamp(int v, int lo, int hi) {
		return v < lo ? lo : v > hi ? hi : v;
	}

	@Override
	public void method_25394(class_332 g, int mx, int my, float delta) {
		super.method_25394(g, mx, my, delta);
		g.method_27534(field_22793, field_22785, field_22789 / 2, 18, 0xFFFFFF);
		// Scroll track so you can see when (and how much) there is more below.
		int vis = visibleRows();
		if (rows.size() > vis) {
			int trackX = rowX + rowW + 6, trackTop = listTop(), trackH = vis * rowH() - 4;
			g.method_25294(trackX, trackTop, trackX + 3, trackTop + trackH, 0x40FFFFFF);
			// Thumb minimum is 12 px. With 10 rows and vis 6: trackH 140, barH 84, max scroll 4,
			// and at 4 barY is trackTop+56.
			int barH = Math.max(12, trackH * vis / rows.size());
			int barY = trackTop + (trackH - barH) * scroll / Math.max(1, rows.size() - vis);
			g.method_25294(trackX, barY, trackX + 3, barY + barH, 0xC0FFFFFF);
		}
		// The open dropdown list draws above everything else.
		if (openDropdown != null) {
			raiseOverlay(g);
			openDropdown.renderOverlay(g, mx, my);
			lowerOverlay(g);
		}
	}
}
