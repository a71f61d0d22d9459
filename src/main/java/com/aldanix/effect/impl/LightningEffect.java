package com.aldanix.effect.impl;

import com.aldanix.compat.ClientCompat;
import com.aldanix.compat.EntityCompat;
import com.aldanix.duck.AldaNixBolt;
import com.aldanix.effect.Effect;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;
import com.aldanix.util.AldaNix;

import net.minecraft.class_1538;
import net.minecraft.class_638;

/**
 * Client-side lightning bolts, with a spark column, flash and thunder as fallback
 * when no bolt could be spawned.
 */
public final class LightningEffect implements Effect {

    /** Negative ids for spawned bolts, counting down. */
    private static int nextId = -3_000_000;

    /**
     * Without a bolt, the fallback runs only when none spawned, including when the level is not a
     * class_638.
     */
    @Override
    public void emit(EffectContext c, EffectConfig e) {
        // Clamped to 1..5. A single bolt lands exactly on the death point, while several scatter.
        int bolts = Math.max(1, Math.min(5, e.lightningBolts));
        boolean spawned = false;
        if (c.level instanceof class_638 cl) {
            for (int b = 0; b < bolts; b++) {
                // (r - 0.5) * 2.4 spans -1.2 to 1.2 blocks on each axis.
                double ox = bolts == 1 ? 0.0 : (c.rng.nextDouble() - 0.5) * 2.4;
                double oz = bolts == 1 ? 0.0 : (c.rng.nextDouble() - 0.5) * 2.4;
                // A single successful bolt is enough to skip the fallback, even if the others
                // failed.
                if (spawnBolt(cl, c.x + ox, c.y, c.z + oz)) spawned = true;
            }
        }
        if (spawned) {
            // Spawned bolts are silenced, so thunder and impact are played here at the configured volume.
            c.particles.sound(c.level, c.x, c.y, c.z, "minecraft:entity.lightning_bolt.thunder", e.volume, 1.0);
            c.particles.sound(c.level, c.x, c.y, c.z, "minecraft:entity.lightning_bolt.impact", e.volume, 1.0);
            return;
        }
        // Reached only when no bolt spawned. The flash is optional, but the column, flash particle
        // and sounds always follow.
        if (e.lightningFlash && c.level instanceof class_638 cl) {
            cl.method_8509(2);
        }
        c.particles.column(c.level, c.x, c.y, c.z, "minecraft:electric_spark", 12, 4);
        c.particles.single(c.level, "minecraft:flash", c.x, c.y + 0.5, c.z);
        c.particles.sound(c.level, c.x, c.y, c.z, "minecraft:entity.lightning_bolt.thunder", e.volume, 1.0);
        c.particles.sound(c.level, c.x, c.y, c.z, "minecraft:entity.lightning_bolt.impact", e.volume, 1.0);
    }

    /** Adds a visual-only, silent bolt to the client level; false if that failed. */
    private static boolean spawnBolt(class_638 cl, double x, double y, double z) {
        try {
            class_1538 bolt = ClientCompat.createLightningBolt(cl);
            // A null bolt means none could be created, and the fallback is used.
            if (bolt == null) return false;
            bolt.method_29498(true); // visual effect only
            EntityCompat.snapTo(bolt, x, y, z);
            // Each bolt takes the next id down from -3,000,000, shared across all emits.
            bolt.method_5838(nextId--);
            ((AldaNixBolt) bolt).aldanix$setSilent(true); // sounds are played by emit
            cl.method_53875(bolt);
            return true;
        } catch (Throwable t) {
            AldaNix.LOGGER.debug("[AldaNix] real lightning bolt unavailable, using fallback", t);
            return false;
        }
    }
}
