package com.aldanix.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/** Base for screens that broker an open dropdown. A click while a dropdown is open goes to the
 *  dropdown ({@link #handleDropdownClick}); otherwise it falls through to super. Subclasses may
 *  also raise/lower an overlay around the dropdown paint. */
abstract class ScreenClickAdapter extends KFScreen {
    protected ScreenClickAdapter(class_2561 title) { super(title); }

    @Override public boolean method_25402(double mx, double my, int button) {
        // The dropdown is checked before super, so a click on an open list is not also delivered
        // to the widgets beneath it.
        if (handleDropdownClick(mx, my)) return true;
        return super.method_25402(mx, my, button);
    }

    /** If a dropdown is open, route the click to it, close it, and return true (consumed). */
    protected abstract boolean handleDropdownClick(double mx, double my);

    /** Hook called before the dropdown overlay is drawn. */
    protected void raiseOverlay(class_332 g) {}

    /** Undo {@link #raiseOverlay} after the dropdown overlay is drawn. */
    protected void lowerOverlay(class_332 g) {}
}
