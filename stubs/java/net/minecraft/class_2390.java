// Stand-in for Minecraft's DustParticleEffect: coloured dust of a size.
package net.minecraft;

import java.util.Locale;

public class class_2390 implements class_2394 {
    private final int color;
    private final float scale;

    public class_2390(int color, float scale) {
        this.color = color;
        // The scale is left unclamped; Minecraft clamps it to 0.01–4.
        this.scale = scale;
    }

    @Override public class_2396<?> method_10295() { return class_2398.field_11212; }

    public String describe() { return String.format(Locale.ROOT, "#%06X scale %.2f", color & 0xFFFFFF, scale); }
}
