/*
 * Bursts the configured particle over the death point, passing the whole config so its own count,
 * spread and speed apply.
 */
package com.aldanix.effect.impl;

import com.aldanix.effect.Effect;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;
import com.aldanix.particle.ParticleManager;

public final class ParticleBurstEffect implements Effect {
    @Override
    public void emit(EffectContext c, EffectConfig e) {
        // Custom sprite ids spawn at y + 0.5, lower than the y + 1.0 used for vanilla particles.
        if (ParticleManager.isCustom(e.particle)) {
            c.particles.spriteBurst(c.level, c.x, c.y + 0.5, c.z, e);
            return;
        }
        c.particles.burst(c.level, c.x, c.y + 1.0, c.z, e);
    }
}
