/*
 * Asks the GhostRenderer to spawn a ghost at the death position, converting config fields to the
 * renderer's float and tick units. Separately, and even when no renderer exists, it can add a
 * cloud puff.
 */
package com.aldanix.effect.impl;

import com.aldanix.effect.Effect;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;
import com.aldanix.render.GhostGraphics;

/**
 * Spawns a floating, rotating ghost head where the victim died, optionally using the
 * victim's skin, plus optional cloud wisps.
 */
public final class GhostEffect implements Effect {
    @Override
    public void emit(EffectContext c, EffectConfig e) {
        if (c.ghosts != null) {
            Object skin = e.ghostUseVictimSkin
                    ? GhostGraphics.resolveSkinId(c.victim)
                    : GhostGraphics.defaultSkinId();
            // This covers a victim whose skin cannot be resolved, such as a null victim.
            if (skin == null) {
                skin = GhostGraphics.defaultSkinId();
            }
            int duration = (int) Math.round(e.ghostDurationSeconds * 20.0);
            // The ghost faces the victim's yaw only when that option is set and a victim exists;
            // otherwise the yaw is random in 0..360.
            float baseYaw = e.ghostFaceVictim
                    ? (c.victim != null ? c.victim.method_43078() : c.rng.nextFloat() * 360f)
                    : c.rng.nextFloat() * 360f;
            c.ghosts.spawn(c.x, c.y, c.z, skin,
                    e.color, e.rainbow, (float) e.ghostRiseSpeed, duration,
                    (float) (e.ghostScale * Math.max(0.1, e.size)), (float) e.ghostSpin,
                    (float) (e.ghostAlpha * e.opacity), (float) e.ghostSway, baseYaw,
                    (float) e.ghostFlyDistance, (float) e.ghostFlySpeed, e.ghostOpaque);
        }
        if (e.ghostParticles) {
            // Count 40 gives 40 / 3 = 13 wisps, and the value is always kept within 6..18.
            int wisp = Math.max(6, Math.min(18, e.count / 3));
            c.particles.puff(c.level, c.x, c.y, c.z, "minecraft:cloud", wisp);
        }
    }
}
