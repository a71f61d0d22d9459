// Stand-in for Minecraft's GameRenderer.
package net.minecraft;

/**
 * Holds only the camera.
 */
public class class_757 {
    private final class_4184 camera;

    public class_757(class_310 client) { camera = new class_4184(client); }

    /** getCamera */
    public class_4184 method_19418() { return camera; }
}
