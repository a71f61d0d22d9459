// Stand-in for Minecraft's RotationAxis.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface class_7833 {
    /**
     * Only the positive Y and Z axes exist here.
     */
    class_7833 field_40716 = r -> new Quaternionf().rotationAxis(r, new Vector3f(0, 1, 0)); // POSITIVE_Y
    class_7833 field_40718 = r -> new Quaternionf().rotationAxis(r, new Vector3f(0, 0, 1)); // POSITIVE_Z

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
