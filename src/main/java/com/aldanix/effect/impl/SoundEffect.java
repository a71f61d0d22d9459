/*
 * Plays the configured sound id at the death position with the configured volume and pitch.
 */
package com.aldanix.effect.impl;

import com.aldanix.effect.Effect;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;

public final class SoundEffect implements Effect {
    @Override
    public void emit(EffectContext c, EffectConfig e) {
        c.particles.sound(c.level, c.x, c.y, c.z, e.sound, e.volume, e.pitch);
    }
}
