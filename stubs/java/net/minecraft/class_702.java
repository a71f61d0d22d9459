// Stand-in for Minecraft's ParticleManager: every particle the client adds passes here.
package net.minecraft;

public class class_702 {
    /** addParticle: records the particle and returns it. */
    public class_703 method_3056(class_2394 options, double x, double y, double z, double vx, double vy, double vz) {
        class_2960 id = class_7923.field_41180.method_10221(options.method_10295());
        String name = id + (options instanceof class_2390 dust ? " " + dust.describe() : "");
        host.Report.particle(name, x, y, z);
        return new class_703(x, y, z);
    }
}
