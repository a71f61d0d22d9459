// Stand-in for Minecraft's ButtonWidget and its builder.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int w, int h, class_2561 message, class_4241 onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    /** builder(message, onPress) */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    @Override public void method_25348(double mx, double my) { onPress.onPress(this); }

    /**
     * Only the label is drawn; the game's button also draws its background texture and centres the
     * label.
     */
    @Override protected void method_48579(class_332 g, int mx, int my, float delta) {
        g.method_51439(class_310.method_1551().field_1772, method_25369(), method_46426() + 4, method_46427() + 6, 0xFFFFFF, true);
    }

    @Override protected void method_47399(class_6382 builder) {}

    /** Stand-in for ButtonWidget.PressAction. */
    public interface class_4241 { void onPress(class_4185 button); }

    /** Stand-in for ButtonWidget.Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, w = 150, h = 20;

        class_7840(class_2561 message, class_4241 onPress) { this.message = message; this.onPress = onPress; }

        /** dimensions(x, y, width, height) */
        public class_7840 method_46434(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; return this; }

        /** build */
        public class_4185 method_46431() { return new class_4185(x, y, w, h, message, onPress); }
    }
}
