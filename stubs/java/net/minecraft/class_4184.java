// Stand-in for Minecraft's Camera: at the local player's eyes, turned with the player's yaw.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private final class_310 client;

    public class_4184(class_310 client) { this.client = client; }

    /** getPos */
    public class_243 method_19326() {
        return client.field_1724 == null ? new class_243(0, 0, 0) : client.field_1724.method_33571();
    }

    /** getRotation */
    public Quaternionf method_23767() {
        float yaw = client.field_1724 == null ? 0f : client.field_1724.method_36454();
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yaw), 0f, 0f);
    }
}
