// Stand-in for Minecraft's SliderWidget: a click sets the value from the x position and applies it.
package net.minecraft;

public abstract class class_357 extends class_339 {
    /** value, 0..1 */
    protected double field_22753;

    public class_357(int x, int y, int w, int h, class_2561 text, double value) {
        super(x, y, w, h, text);
        field_22753 = value;
    }

    /** updateMessage */
    protected abstract void method_25346();
    /** applyValue */
    protected abstract void method_25344();

    @Override public void method_25348(double mx, double my) {
        double v = (mx - (method_46426() + 4)) / (double) (field_22758 - 8);
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, v));
        if (old != field_22753) method_25344();
        method_25346();
    }

    /**
     * Only the label is drawn; the game's slider also draws its track and handle.
     */
    @Override protected void method_48579(class_332 g, int mx, int my, float delta) {
        g.method_51439(class_310.method_1551().field_1772, method_25369(), method_46426() + 4, method_46427() + 6, 0xFFFFFF, true);
    }

    @Override protected void method_47399(class_6382 builder) {}
}
