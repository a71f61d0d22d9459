// Stand-in for Minecraft's Particle.
package net.minecraft;

public class class_703 {
    protected final double x, y, z;

    public class_703(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
}
