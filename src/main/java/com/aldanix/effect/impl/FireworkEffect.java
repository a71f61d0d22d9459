package com.aldanix.effect.impl;

import com.aldanix.effect.Effect;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;

/**
 * Fireworks-style burst. The sparks are vanilla {@code minecraft:firework} particles and the
 * pop is the vanilla firework blast with a slightly randomised pitch.
 */
public final class FireworkEffect implements Effect {
    @Override
    public void emit(EffectContext c, EffectConfig e) {
        // count is floored at 40, while spread 0.2 and speed 0.4 are fixed and ignore the config.
        c.particles.burst(c.level, c.x, c.y + 1.2, c.z, "minecraft:firework", Math.max(e.count, 40), 0.2, 0.4);
        c.particles.single(c.level, "minecraft:explosion", c.x, c.y + 1.2, c.z);
        // Pitch falls between 1.0 and 1.3. The configured pitch and sound are not used.
        c.particles.sound(c.level, c.x, c.y, c.z, "minecraft:entity.firework_rocket.blast",
                e.volume, 1.0 + c.rng.nextDouble() * 0.3);
    }
}
