/*
 * Spawns three rings just above the ground whose radius and particle count both grow with the ring
 * index.
 */
package com.aldanix.effect.impl;

import com.aldanix.effect.Effect;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;

/** Three concentric expanding rings near the ground. */
public final class ShockwaveEffect implements Effect {
    @Override
    public void emit(EffectContext c, EffectConfig e) {
        String p = e.particle != null && !e.particle.isEmpty() ? e.particle : "minecraft:end_rod";
        double radius = Math.max(0.3, e.size);
        int density = Math.max(8, e.count / 2);
        double outward = Math.max(0.05, e.speed); // ring outward velocity
        // With the defaults (size 1.0, count 40), density is 20, so the rings have 20, 40 and 60
        // particles at radii 0.8, 1.6 and 2.4.
        for (int r = 1; r <= 3; r++) {
            c.particles.ring(c.level, c.x, c.y + 0.1, c.z, p, density * r, r * 0.8 * radius, outward);
        }
    }
}
