// Stand-in for Minecraft's Entity: id, position, rotation, type, name and the movement state the
// mod reads.
package net.minecraft;

public abstract class class_1297 {
    private static int nextId = 1;

    private int id = nextId++;
    private final class_1299<?> type;
    private class_1937 world;
    private double x, y, z;
    private float yaw, pitch;
    private boolean removed;
    /** fallDistance */
    public float field_6017;
    /**
     * This starts true here, whereas Minecraft's Entity starts off the ground.
     */
    protected boolean onGround = true;
    protected boolean sprinting, inWater, riding;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public int method_5628() { return id; }
    public void method_5838(int id) { this.id = id; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_1937 method_37908() { return world; }
    public void setWorld(class_1937 world) { this.world = world; }
    public class_1299<?> method_5864() { return type; }
    public float method_36454() { return yaw; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    /** getBodyYaw */
    public float method_43078() { return yaw; }

    /** setPos */
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** refreshPositionAndAngles */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** squaredDistanceTo(x, y, z) */
    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * This is fixed for every type here; Minecraft takes 0.85 of each type's own height.
     */
    protected float eyeHeight() { return 0.85f * 1.8f; }

    /** getEyePos */
    public class_243 method_33571() { return new class_243(x, y + eyeHeight(), z); }

    /** getNameForScoreboard */
    public String method_5820() { return type.name(); }

    /** getName */
    public class_2561 method_5477() { return class_2561.method_43470(type.displayName()); }

    public boolean method_24828() { return onGround; }
    public boolean method_5624() { return sprinting; }
    public boolean method_5799() { return inWater; }
    public boolean method_5765() { return riding; }

    /** tick */
    public void method_5773() {}

    /** handleStatus */
    public void method_5711(byte status) {}

    /** discard */
    public void method_31472() { removed = true; }
    public boolean method_31481() { return removed; }

    public void setFalling(boolean falling) { onGround = !falling; field_6017 = falling ? 1.0f : 0f; }
}
