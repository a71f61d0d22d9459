// Stand-in for Minecraft's World: particles and local sounds.
package net.minecraft;

public abstract class class_1937 {
    /** isClient */
    public boolean method_8608() { return true; }

    /** addParticle */
    public abstract void method_8406(class_2394 options, double x, double y, double z, double vx, double vy, double vz);

    /** playSound(x, y, z, sound, category, volume, pitch, useDistance): a sound heard only here. */
    public abstract void method_8486(double x, double y, double z, class_3414 sound, class_3419 category,
                                     float volume, float pitch, boolean useDistance);

    /** getLightLevel at a position: full daylight. */
    public int method_22339(class_2338 pos) { return 15; }
}
