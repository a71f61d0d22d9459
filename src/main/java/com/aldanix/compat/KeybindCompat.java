package com.aldanix.compat;

import net.minecraft.class_304;
import net.minecraft.class_3675;

/**
 * Builds key bindings for a raw GLFW key code in the AldaNix category.
 */
public final class KeybindCompat {
    private KeybindCompat() {}

    /**
     * Every binding gets the same category key; glfwKey is passed through without checks.
     */
    public static class_304 create(String translationKey, int glfwKey) {
        return new class_304(translationKey, class_3675.class_307.field_1668, glfwKey, "key.categories.aldanix.main");
    }
}
