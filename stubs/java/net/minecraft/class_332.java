// Stand-in for Minecraft's DrawContext: keeps the text drawn, in order, so the console can show it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final List<String> texts = new ArrayList<>();

    public List<String> texts() { return texts; }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    /** drawText(renderer, text, x, y, color, shadow) */
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    /** drawText(renderer, string, x, y, color, shadow) */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        texts.add(host.Report.plain(text));
        return x + font.method_1727(text);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 font, class_2561 text, int cx, int y, int color) {
        method_51439(font, text, cx - font.method_1727(text.getString()) / 2, y, color, true);
    }

    /** drawTextWithShadow */
    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return method_51433(font, text, x, y, color, true);
    }
}
