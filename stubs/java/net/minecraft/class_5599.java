// Stand-in for Minecraft's EntityModelLoader: bakes the player model (head, body, arms, legs and
// their outer layers).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5599 {
    /** getModelPart(layer) */
    public class_630 method_32072(class_5601 layer) {
        if (!layer.equals(class_5602.field_27577)) throw new IllegalArgumentException("No model for layer " + layer);
        List<float[]> boxes = new ArrayList<>();
        float[][] inner = {{-4, -8, -4, 8, 8, 8}, {-4, 0, -2, 8, 12, 4}, {-8, 0, -2, 4, 12, 4},
                {4, 0, -2, 4, 12, 4}, {-4, 12, -2, 4, 12, 4}, {0, 12, -2, 4, 12, 4}};
        for (float[] b : inner) {
            boxes.add(b);
            boxes.add(new float[] {b[0] - 0.25f, b[1] - 0.25f, b[2] - 0.25f, b[3] + 0.5f, b[4] + 0.5f, b[5] + 0.5f});
        }
        return new class_630(boxes);
    }
}
