package com.aldanix.gui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_357;
import net.minecraft.class_4185;

/** Stock-vanilla widget factories with the tooltips from {@link Tips} wired in. */
final class KFWidgets {
    private KFWidgets() {}

    /** A plain-number slider. {@code integer} rounds to whole numbers; {@code setter} receives the
     *  real value whenever the slider applies its value. */
    static class_357 slider(int x, int y, int w, String label, double min, double max,
                               double current, boolean integer, DoubleConsumer setter) {
        class_357 s = new Slider(x, y, w, label, min, max, current, integer, setter);
        Tips.attach(s, label);
        return s;
    }

    /** A value-cycler button: click steps through {@code options}, calling {@code setter} with the new value. */
    static <T> class_4185 cycle(int x, int y, int w, String label, List<T> options, T current,
                                  Function<T, String> name, Consumer<T> setter) {
        // A current value not in options (indexOf gives -1) shows the first option, and setter is
        // not called until a click. options must be non-empty.
        int start = Math.max(0, options.indexOf(current));
        // A one-element array lets the click lambda change the index.
        int[] idx = {start};
        class_4185 b = class_4185.method_46430(
                class_2561.method_43470(label + ": " + name.apply(options.get(idx[0]))),
                btn -> {
                    // Wraps from the last option back to the first.
                    idx[0] = (idx[0] + 1) % options.size();
                    T v = options.get(idx[0]);
                    setter.accept(v);
                    btn.method_25355(class_2561.method_43470(label + ": " + name.apply(v)));
                })
            .method_46434(x, y, w, 20).method_46431();
        Tips.attach(b, label);
        return b;
    }

    /** An ON/OFF boolean toggle button. */
    static class_4185 toggle(int x, int y, int w, String label, boolean current, Consumer<Boolean> setter) {
        // A one-element array so the lambda can flip the state it captured.
        boolean[] v = {current};
        class_4185 b = class_4185.method_46430(
                class_2561.method_43470(label + ": " + (v[0] ? "ON" : "OFF")),
                btn -> {
                    v[0] = !v[0];
                    setter.accept(v[0]);
                    btn.method_25355(class_2561.method_43470(label + ": " + (v[0] ? "ON" : "OFF")));
                })
            .method_46434(x, y, w, 20).method_46431();
        Tips.attach(b, label);
        return b;
    }

    /** A slider that maps its 0..1 track to {@code [min, max]} and reports the real value. */
    private static final class Slider extends class_357 {
        private final double min, max;
        private final boolean integer;
        private final String label;
        private final DoubleConsumer setter;

        Slider(int x, int y, int w, String label, double min, double max, double current,
               boolean integer, DoubleConsumer setter) {
            // The start position is current's fraction of the range, clamped. With min 0, max 10
            // and current 15, the knob sits at 1.0.
            super(x, y, w, 20, class_2561.method_43470(label), clamp01((current - min) / (max - min)));
            this.min = min; this.max = max; this.integer = integer;
            this.label = label; this.setter = setter;
            // Runs again now that label and the range are assigned, giving the "label: value"
            // text.
            this.method_25346();
        }

        private double real() {
            // Maps the 0..1 position back into [min, max].
            double v = min + this.field_22753 * (max - min);
            // Non-integer values keep two decimals. With min 0, max 2 and position 0.337, the
            // value is 0.674, which becomes 0.67.
            return integer ? Math.round(v) : Math.round(v * 100.0) / 100.0;
        }

        @Override protected void method_25346() {
            // Covers calls made before the constructor has assigned the fields.
            if (label == null) return;  // Skip while no label is set.
            double r = real();
            method_25355(class_2561.method_43470(label + ": " + (integer ? String.valueOf((int) r) : String.valueOf(r))));
        }

        @Override protected void method_25344() {
            // The setter receives the rounded value, the same one the label shows.
            if (setter != null) setter.accept(real());
        }
    }

    private static double clamp01(double v) { return v < 0.0 ? 0.0 : (v > 1.0 ? 1.0 : v); }
}
