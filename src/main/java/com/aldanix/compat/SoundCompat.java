package com.aldanix.compat;

import net.minecraft.class_1113;

/** Sound instance accessors kept in one place. */
public final class SoundCompat {
    private SoundCompat() {}

    /** Path of the sound instance's id, or {@code null} if unavailable. */
    public static String path(class_1113 sound) {
        // A null sound and a sound with a null id both give null, so callers must check.
        return sound != null && sound.method_4775() != null ? sound.method_4775().method_12832() : null;
    }
}
