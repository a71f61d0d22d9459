// Stand-in for Minecraft's TextFieldWidget: takes typed characters while focused (at most 32, the
// game's default length); Ctrl+A selects all, so what is typed next replaces the text; every change
// reaches the change listener. The cursor stays at the end of the text.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private static final int MAX_LENGTH = 32;
    private String text = "";
    private boolean allSelected;
    private Consumer<String> listener;
    private class_2561 placeholder;

    public class_342(class_327 font, int x, int y, int w, int h, class_2561 message) { super(x, y, w, h, message); }

    /** setText */
    public void method_1852(String text) {
        this.text = text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
        allSelected = false;
        if (listener != null) listener.accept(text);
    }

    /** getText */
    public String method_1882() { return text; }
    /** setChangedListener */
    public void method_1863(Consumer<String> listener) { this.listener = listener; }
    /** setPlaceholder */
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    /** mouseClicked: as any widget, but without the click sound */
    @Override public boolean method_25402(double mx, double my, int button) {
        return field_22763 && field_22764 && button == 0 && method_25405(mx, my);
    }

    @Override public boolean method_25404(int key, int scancode, int modifiers) {
        if (!method_25370() || !field_22764) return false;
        if (key != 65 || modifiers != 2) return false; // Ctrl+A
        allSelected = !text.isEmpty();
        return true;
    }

    @Override public boolean method_25400(char c, int modifiers) {
        if (!method_25370() || !field_22764) return false;
        String base = allSelected ? "" : text;
        if (base.length() < MAX_LENGTH) {
            text = base + c;
            allSelected = false;
            if (listener != null) listener.accept(text);
        }
        return true;
    }

    @Override protected void method_48579(class_332 g, int mx, int my, float delta) {
        class_327 f = class_310.method_1551().field_1772;
        if (text.isEmpty() && placeholder != null) g.method_51439(f, placeholder, method_46426() + 4, method_46427() + 6, 0x707070, false);
        else g.method_51433(f, "[" + text + "]", method_46426() + 4, method_46427() + 6, 0xE0E0E0, false);
    }

    @Override protected void method_47399(class_6382 builder) {}
}
