// Stand-in for Minecraft's ModelPart: a set of boxes drawn as six quads each.
package net.minecraft;

import java.util.List;

import org.joml.Matrix4f;

public class class_630 {
    /** Each box: x, y, z, width, height, depth in model pixels. */
    private final List<float[]> boxes;

    public class_630(List<float[]> boxes) { this.boxes = boxes; }

    /** render(matrices, vertices, light, overlay, color) */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        Matrix4f m = matrices.method_23760().method_23761();
        for (float[] b : boxes) {
            float x0 = b[0] / 16f, y0 = b[1] / 16f, z0 = b[2] / 16f;
            float x1 = x0 + b[3] / 16f, y1 = y0 + b[4] / 16f, z1 = z0 + b[5] / 16f;
            float[][] faces = {
                {x0, y0, z0, x1, y0, z1, 0, -1, 0}, {x0, y1, z0, x1, y1, z1, 0, 1, 0},
                {x0, y0, z0, x1, y1, z0, 0, 0, -1}, {x0, y0, z1, x1, y1, z1, 0, 0, 1},
                {x0, y0, z0, x0, y1, z1, -1, 0, 0}, {x1, y0, z0, x1, y1, z1, 1, 0, 0}};
            for (float[] f : faces) {
                for (int v = 0; v < 4; v++) {
                    float vx = v == 0 || v == 3 ? f[0] : f[3];
                    float vy = f[1] == f[4] ? f[1] : (v < 2 ? f[1] : f[4]);
                    float vz = f[2] == f[5] ? f[2] : (v < 2 ? f[2] : f[5]);
                    // Every vertex gets UV 0,0 and an untransformed normal, whereas the game maps
                    // faces onto the skin and applies each part's pivot, rotation and children.
                    vertices.method_22918(m, vx, vy, vz).method_39415(color).method_22913(0f, 0f)
                            .method_22922(overlay).method_60803(light).method_22914(f[6], f[7], f[8]);
                }
            }
        }
    }
}
