/*
 * Snaps an entity to x, y, z, passing zero for both trailing float arguments.
 */
package com.aldanix.compat;

import net.minecraft.class_1297;

/** Entity positioning helpers. */
public final class EntityCompat {
    private EntityCompat() {}

    public static void snapTo(class_1297 entity, double x, double y, double z) {
        entity.method_5808(x, y, z, 0f, 0f);
    }
}
