package com.aldanix.compat;

import java.nio.file.Path;

import net.minecraft.class_156;

/** Desktop/platform conveniences. */
public final class PlatformCompat {
    private PlatformCompat() {}

    /** Opens the given folder with the platform's URI handler. */
    public static void openFolder(Path dir) {
        // The folder goes to the handler as a file URI, not as a path string.
        class_156.method_668().method_673(dir.toUri());
    }
}
