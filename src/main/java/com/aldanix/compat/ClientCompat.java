package com.aldanix.compat;

import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_310;
import net.minecraft.class_3730;
import net.minecraft.class_638;

/**
 * Client game-state helpers kept in one place.
 */
public final class ClientCompat {
    private ClientCompat() {}

    /** Render partial tick (0..1), or 0 if it cannot be read. */
    public static float partialTick() {
        try {
            // Throwable is caught so any failure, including a method missing at runtime, yields 0
            // instead of breaking the render path.
            return class_310.method_1551().method_61966().method_60637(false);
        } catch (Throwable t) {
            return 0f;
        }
    }

    /** Client-side cosmetic lightning bolt. */
    public static class_1538 createLightningBolt(class_638 level) {
        return class_1299.field_6112.method_5883(level, class_3730.field_16461);
    }
}
