// Stand-in for Minecraft's TextFieldWidget: typed characters reach the change listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private Consumer<String> listener;
    private class_2561 placeholder;

    public class_342(class_327 font, int x, int y, int w, int h, class_2561 message) { super(x, y, w, h, message); }

    /** setText */
    public void method_1852(String text) {
        this.text = text;
        if (listener != null) listener.accept(text);
    }

    /** getText */
    public String method_1882() { return text; }
    /** setChangedListener */
    public void method_1863(Consumer<String> listener) { this.listener = listener; }
    /** setPlaceholder */
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    @Override public boolean method_25402(double mx, double my, int button) {
        boolean in = method_25405(mx, my);
        method_25365(in);
        return in;
    }

    @Override public boolean method_25400(char c, int modifiers) {
        if (!method_25370() || !field_22763) return false;
        method_1852(text + c);
        return true;
    }

    @Override protected void method_48579(class_332 g, int mx, int my, float delta) {
        class_327 f = class_310.method_1551().field_1772;
        if (text.isEmpty() && placeholder != null) g.method_51439(f, placeholder, method_46426() + 4, method_46427() + 6, 0x707070, false);
        else g.method_51433(f, "[" + text + "]", method_46426() + 4, method_46427() + 6, 0xE0E0E0, false);
    }

    @Override protected void method_47399(class_6382 builder) {}
}
