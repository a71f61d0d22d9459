// Stand-in for Minecraft's Screen: its widgets, click routing to the widget under the pointer,
// scrolling, keys and typing to the focused widget, and closing. As in the game, init() runs when
// the screen is first shown; showing it again (e.g. returning to it as a parent) keeps its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width, height */
    public int field_22789, field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    /** screenInitialized */
    private boolean initialized;

    protected class_437(class_2561 title) { field_22785 = title; }

    public class_2561 method_25440() { return field_22785; }

    /** init(client, width, height): init() only the first time; later only the size is taken over */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        if (!initialized) method_25426();
        initialized = true;
    }

    /** init */
    protected void method_25426() {}

    /** clearAndInit */
    protected void method_41843() {
        children.clear();
        focused = null;
        method_25426();
    }

    /** addDrawableChild */
    protected <T extends class_339> T method_37063(T widget) { children.add(widget); return widget; }

    /** setInitialFocus */
    protected void method_48265(class_339 widget) { method_25395(widget); }

    /** setFocused */
    public void method_25395(class_339 widget) {
        if (focused != null) focused.method_25365(false);
        focused = widget;
        if (widget != null) widget.method_25365(true);
    }

    /** children */
    public List<class_339> method_25396() { return children; }

    /** close */
    public void method_25419() { field_22787.method_1507(null); }

    /** render */
    public void method_25394(class_332 g, int mx, int my, float delta) {
        method_25420(g, mx, my, delta);
        for (class_339 w : new ArrayList<>(children)) w.method_25394(g, mx, my, delta);
    }

    /** renderBackground */
    public void method_25420(class_332 g, int mx, int my, float delta) {}

    /** mouseClicked: the first child that takes the click gets the focus (even if the click rebuilt the screen) */
    public boolean method_25402(double mx, double my, int button) {
        for (class_339 w : new ArrayList<>(children)) {
            if (w.method_25402(mx, my, button)) {
                method_25395(w);
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled: to the first child under the pointer */
    public boolean method_25401(double mx, double my, double h, double v) {
        for (class_339 w : children) if (w.method_25405(mx, my)) return w.method_25401(mx, my, h, v);
        return false;
    }

    /** keyPressed: Escape closes, other keys go to the focused widget */
    public boolean method_25404(int key, int scancode, int modifiers) {
        if (key == 256) { method_25419(); return true; }
        return focused != null && focused.method_25404(key, scancode, modifiers);
    }

    /** charTyped: to the focused widget */
    public boolean method_25400(char c, int modifiers) { return focused != null && focused.method_25400(c, modifiers); }
}
