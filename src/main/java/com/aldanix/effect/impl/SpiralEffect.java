package com.aldanix.effect.impl;

import com.aldanix.compat.ParticleCompat;
import com.aldanix.effect.Effect;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;
import com.aldanix.particle.ParticleManager;

/**
 * Coloured dust spirals winding up around the death point: {@code spiralCount} spirals of
 * {@code count} points at radius {@code size}, {@code spiralTurns} turns each
 * {@code spiralSpacing} blocks apart, rising at {@code speed}.
 */
public final class SpiralEffect implements Effect {
    @Override
    public void emit(EffectContext c, EffectConfig e) {
        if (c.level == null) return;
        int spirals = Math.max(1, e.spiralCount);
        // The budget may grant fewer points than asked; they are shared out across the spirals.
        int total = c.particles.budget(c.x, c.y, c.z, spirals * Math.max(1, e.count));
        int per = total / spirals;
        if (per == 0) { spirals = total; per = 1; }
        for (int s = 0; s < spirals; s++) {
            double phase = 2 * Math.PI * s / spirals;
            for (int i = 0; i < per; i++) {
                double t = per == 1 ? 0.0 : (double) i / (per - 1);
                double angle = phase + t * e.spiralTurns * 2 * Math.PI;
                int rgb = e.rainbow ? ParticleManager.hue((float) ((360.0 * s / spirals + 360.0 * t) % 360.0))
                        : color(e, s);
                c.level.method_8406(ParticleCompat.dust(rgb, 1.0f),
                        c.x + Math.cos(angle) * e.size, c.y + 0.1 + t * e.spiralTurns * e.spiralSpacing,
                        c.z + Math.sin(angle) * e.size, 0, e.speed, 0);
            }
        }
    }

    /** Spiral colours repeat when there are more spirals than colours; none stored uses color. */
    private static int color(EffectConfig e, int spiral) {
        int[] cols = e.spiralColors;
        return cols != null && cols.length > 0 ? cols[spiral % cols.length] & 0xFFFFFF : e.color & 0xFFFFFF;
    }
}
