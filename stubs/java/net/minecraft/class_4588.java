// Stand-in for Minecraft's VertexConsumer.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    /** vertex(matrix, x, y, z) */
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);
    /** color(argb) */
    class_4588 method_39415(int argb);
    /** texture(u, v) */
    class_4588 method_22913(float u, float v);
    /** overlay */
    class_4588 method_22922(int overlay);
    /** light */
    class_4588 method_60803(int light);
    /** normal */
    class_4588 method_22914(float x, float y, float z);
}
