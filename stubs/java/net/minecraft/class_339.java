// Stand-in for Minecraft's ClickableWidget.
package net.minecraft;

public abstract class class_339 {
    private int x, y;
    /** width, height */
    public int field_22758, field_22759;
    /** active, visible */
    public boolean field_22763 = true, field_22764 = true;
    protected boolean hovered;
    private boolean focused;
    private class_2561 message;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; field_22758 = width; field_22759 = height; this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public void method_25355(class_2561 message) { this.message = message; }
    public class_2561 method_25369() { return message; }
    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }
    public class_7919 tooltip() { return tooltip; }
    /** isHovered */
    public boolean method_49606() { return hovered; }
    public void method_25365(boolean focused) { this.focused = focused; }
    public boolean method_25370() { return focused; }

    /** render: draws the widget when visible */
    public void method_25394(class_332 g, int mx, int my, float delta) {
        if (!field_22764) return;
        hovered = mx >= x && my >= y && mx < x + field_22758 && my < y + field_22759;
        // Minecraft's widget also renders its tooltip after this; the stub stores the tooltip but
        // never shows it.
        method_48579(g, mx, my, delta);
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 g, int mx, int my, float delta);

    /** isMouseOver */
    public boolean method_25405(double mx, double my) {
        return field_22763 && field_22764 && mx >= x && my >= y && mx < x + field_22758 && my < y + field_22759;
    }

    /** mouseClicked: a left click on an active, visible widget clicks it */
    public boolean method_25402(double mx, double my, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !method_25405(mx, my)) return false;
        class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
        method_25348(mx, my);
        return true;
    }

    /** onClick */
    public void method_25348(double mx, double my) {}

    /** mouseScrolled */
    public boolean method_25401(double mx, double my, double h, double v) { return false; }

    /** keyPressed */
    public boolean method_25404(int key, int scancode, int modifiers) { return false; }

    /** charTyped */
    public boolean method_25400(char c, int modifiers) { return false; }

    /** appendClickableNarrations */
    protected abstract void method_47399(class_6382 builder);

    /** appendDefaultNarrations */
    protected void method_37021(class_6382 builder) {}
}
