/*
 * Plays one flash and a glow burst around it, both one block above the death point.
 */
package com.aldanix.effect.impl;

import com.aldanix.effect.Effect;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;

/** A single bright flash with an outward glow/sparkle burst. */
public final class GlowFlashEffect implements Effect {
    @Override
    public void emit(EffectContext c, EffectConfig e) {
        c.particles.single(c.level, "minecraft:flash", c.x, c.y + 1.0, c.z);
        // Size 1.0 gives a spread of 0.5, and any size of 0.4 or less gives the floor of 0.2.
        double spread = Math.max(0.2, 0.5 * e.size);
        c.particles.burst(c.level, c.x, c.y + 1.0, c.z, "minecraft:glow", Math.max(e.count, 20), spread, 0.2);
    }
}
