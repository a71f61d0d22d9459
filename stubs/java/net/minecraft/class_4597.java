// Stand-in for Minecraft's VertexConsumerProvider. The immediate provider records, per texture,
// the quads drawn and their alpha, shown by the console after a render pass.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Stand-in for VertexConsumerProvider.Immediate. */
    class class_4598 implements class_4597 {
        private final Map<class_1921, Recorder> pending = new LinkedHashMap<>();
        private final Map<String, int[]> drawn = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) { return pending.computeIfAbsent(layer, l -> new Recorder()); }

        /** draw: hands every pending layer to the screen. */
        public void method_22993() {
            for (Map.Entry<class_1921, Recorder> e : pending.entrySet()) {
                Recorder r = e.getValue();
                if (r.vertices == 0) continue;
                int[] d = drawn.computeIfAbsent(e.getKey().texture() + " (" + e.getKey().name() + ")",
                        k -> new int[] {0, 255, 0});
                d[0] += r.vertices / 4;
                d[1] = Math.min(d[1], r.minAlpha);
                d[2] = Math.max(d[2], r.maxAlpha);
            }
            pending.clear();
        }

        /** What was drawn since the last call, one line per texture; clears the record. */
        public List<String> takeDrawn() {
            List<String> out = new ArrayList<>();
            drawn.forEach((k, d) -> out.add(k + ": " + d[0] + " quads, alpha " + d[1] + ".." + d[2]));
            drawn.clear();
            return out;
        }

        private static final class Recorder implements class_4588 {
            int vertices, minAlpha = 255, maxAlpha;

            @Override public class_4588 method_22918(Matrix4f m, float x, float y, float z) { vertices++; return this; }
            @Override public class_4588 method_39415(int argb) {
                int a = argb >>> 24;
                minAlpha = Math.min(minAlpha, a);
                maxAlpha = Math.max(maxAlpha, a);
                return this;
            }
            @Override public class_4588 method_22913(float u, float v) { return this; }
            @Override public class_4588 method_22922(int overlay) { return this; }
            @Override public class_4588 method_60803(int light) { return this; }
            @Override public class_4588 method_22914(float x, float y, float z) { return this; }
        }
    }
}
