package com.aldanix.gui;

import net.minecraft.class_2561;
import net.minecraft.class_339;

/** A clickable widget that forwards mouse clicks to {@link #onClick(double, double, int)}. */
abstract class WidgetClickAdapter extends class_339 {
    protected WidgetClickAdapter(int x, int y, int w, int h, class_2561 msg) { super(x, y, w, h, msg); }

    @Override public boolean method_25402(double mx, double my, int button) {
        // Every click goes to onClick whatever its position or button. The base class click
        // handling is bypassed.
        return onClick(mx, my, button);
    }

    /** Handle the click; return true if it was consumed. */
    protected abstract boolean onClick(double mx, double my, int button);
}
