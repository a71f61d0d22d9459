package com.aldanix.gui;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/** Base for tabbed screens. Draws a title, a row of tab buttons and a two-column content area built
 *  for the active tab; also brokers the single open {@link KFDropdown} for the Host routing. */
abstract class KFTabbedScreen extends ScreenClickAdapter implements KFDropdown.Host {

    /** AldaNix version read from the mod container at load time ("?" if it can't be found). */
    private static final String VERSION = FabricLoader.getInstance().getModContainer("aldanix")
            .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("?");

    /** Active tab index, kept across re-init so rebuilding the screen stays on the same tab. */
    protected int activeTab = 0;
    /**
     * The single dropdown currently open, or null. At most one is open at a time.
     */
    private KFDropdown openDropdown;

    protected KFTabbedScreen(class_2561 title) { super(title); }

    /** The tab labels. */
    protected abstract String[] tabs();
    /** Build the {@code tab} body into the two columns starting at ({@code leftX}/{@code rightX}, {@code top}),
     *  each {@code colWidth} wide. */
    protected abstract void buildTab(int tab, int leftX, int rightX, int top, int colWidth);

    /** Y of the tab bar. Scales with screen height. */
    protected int tabBarY() { return Math.max(28, field_22790 / 14); }

    /** Y where tab content starts (below the bar). */
    protected int contentTop() { return tabBarY() + 30; }

    @Override protected void method_25426() {
        // Every init rebuilds all widgets, so a dropdown from the previous set must not stay
        // referenced.
        openDropdown = null;
        String[] t = tabs();
        // A stale index (for example when tabs() got shorter) falls back to the first tab.
        if (activeTab < 0 || activeTab >= t.length) activeTab = 0;

        // Tab bar - switch via the button handler, redraw by re-initialising the screen.
        int total = Math.min(this.field_22789 - 16, t.length * 120);
        // Tabs share the bar evenly. At width 400 with 3 tabs, total is 360 and tw is 120. At
        // width 300, total is 284 and tw is 94. Each button is 3px narrower than tw to leave a
        // gap.
        int tw    = total / t.length;
        int startX = (this.field_22789 - total) / 2;
        for (int i = 0; i < t.length; i++) {
            final int fi = i;
            boolean act = (i == activeTab);
            class_4185 b = class_4185.method_46430(class_2561.method_43470((act ? "§f§l" : "§7") + t[i]),
                    btn -> { activeTab = fi; method_41843(); })
                    .method_46434(startX + i * tw, tabBarY(), tw - 3, 20).method_46431();
            method_37063(b);
        }

        // The two columns sit either side of the centre with a 12px gap. At width 400, cx is 200,
        // lx is 26 and rx is 206.
        int cx = this.field_22789 / 2;
        int colW = contentColWidth();
        int gap = 12;
        int lx = cx - colW - gap / 2;
        int rx = cx + gap / 2;
        buildTab(activeTab, lx, rx, contentTop(), colW);
    }

    /** Width of each content column. */
    protected int contentColWidth() { return 168; }

    // ── KFDropdown Host ──
    @Override public void onDropdownButton(KFDropdown d) {
        // Pressing the open dropdown's own button closes it. Any other button first closes the
        // open one.
        if (openDropdown == d) { d.setOpen(false); openDropdown = null; return; }
        if (openDropdown != null) openDropdown.setOpen(false);
        d.setOpen(true);
        openDropdown = d;
    }

    @Override protected boolean handleDropdownClick(double mx, double my) {
        if (openDropdown != null) {
            KFDropdown d = openDropdown;
            // Cleared before selectAt, so a dropdown opened by the selection callback is not wiped
            // afterwards.
            openDropdown = null;
            d.selectAt(mx, my);
            d.setOpen(false);
            // Any click while a list is open is consumed, even outside the list, so it never
            // reaches widgets underneath.
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // The open list gets the scroll first. Only an unconsumed scroll reaches the screen.
        if (openDropdown != null && openDropdown.handleScroll(sy)) return true;
        return super.method_25401(mx, my, sx, sy);
    }

    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, tabBarY() - 14, 0xFFFFFF);
        String ver = "v" + VERSION;
        g.method_25303(this.field_22793, ver, this.field_22789 - this.field_22793.method_1727(ver) - 4, 4, 0xFF6FCF6F);
        // Painted after super, so the open list draws over every other widget.
        if (openDropdown != null) { raiseOverlay(g); openDropdown.renderOverlay(g, mouseX, mouseY); lowerOverlay(g); }
    }
}
