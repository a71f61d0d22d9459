/*
 * Emits a crit burst at about chest height, widened by fixed enchanted-hit and damage-indicator
 * bursts. A custom sprite id instead takes the sprite path alone.
 */
package com.aldanix.effect.impl;

import com.aldanix.effect.Effect;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;
import com.aldanix.particle.ParticleManager;

/** Vanilla critical-hit particle burst, enchant hit crackle, and a damage-indicator flash. */
public final class CritEffect implements Effect {

    @Override
    public void emit(EffectContext c, EffectConfig e) {
        // The sprite path returns early, so the enchanted-hit and damage-indicator bursts are
        // skipped.
        if (ParticleManager.isCustom(e.particle)) {
            c.particles.spriteBurst(c.level, c.x, c.y + 1.0, c.z, e);
            return;
        }
        String p = e.particle != null && !e.particle.isEmpty() ? e.particle : "minecraft:crit";
        // The count has a floor of 30. Count 40 gives 40 crits and 20 enchanted hits, while count
        // 10 gives 30 and 15.
        int n = Math.max(e.count, 30);
        // Spread and speed are also raised to at least 0.4 and 0.3, so small settings still show a
        // visible burst.
        c.particles.burst(c.level, c.x, c.y + 1.0, c.z, p, n, Math.max(0.4, e.spread), Math.max(0.3, e.speed));
        c.particles.burst(c.level, c.x, c.y + 1.0, c.z, "minecraft:enchanted_hit", Math.max(n / 2, 15), 0.4, 0.35);
        c.particles.burst(c.level, c.x, c.y + 1.2, c.z, "minecraft:damage_indicator", 6, 0.3, 0.2);
    }
}
