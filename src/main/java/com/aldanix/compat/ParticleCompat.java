package com.aldanix.compat;

import net.minecraft.class_2390;
import net.minecraft.class_2394;

/**
 * Builds dust particle options from a 0xRRGGBB int.
 */
public final class ParticleCompat {
    private ParticleCompat() {}

    public static class_2394 dust(int rgb, float scale) {
        // Alpha bits are dropped, and scale is clamped so that 0 or negative becomes 0.01.
        return new class_2390(rgb & 0xFFFFFF, Math.max(0.01f, scale));
    }
}
