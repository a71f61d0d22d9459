package com.aldanix.client;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Edge-detected key poll that reads the key state directly from GLFW.
 *
 * <p>The window handle is looked up reflectively through a {@code handle} or
 * {@code getWindow} accessor, whichever the window class offers.
 */
public final class ConfigKey {

    private static long handle = -1L;     // -1 = not resolved yet
    private static boolean wasDown = false;

    private ConfigKey() {}

    /** the GLFW window handle, or 0 if it can't be reached. */
    private static long handle() {
        if (handle != -1L) return handle;
        // Set to 0 before the lookup, so a failed or throwing resolution is cached and never
        // retried. Only -1 means the lookup has not been tried yet.
        handle = 0L;
        try {
            Object window = class_310.method_1551().method_22683();
            for (String method : new String[] {"handle", "getWindow"}) {
                try {
                    Object r = window.getClass().getMethod(method).invoke(window);
                    if (r instanceof Long l) { handle = l; break; }
                } catch (NoSuchMethodException ignored) {
                    // try the next accessor name
                }
            }
        } catch (Throwable ignored) {
            // stays 0 = polling disabled
        }
        return handle;
    }

    /** true exactly once per physical key press, regardless of screens/focus. */
    public static boolean pressed(int glfwKey) {
        long h = handle();
        if (h == 0L) return false;
        boolean down;
        try {
            down = GLFW.glfwGetKey(h, glfwKey) == GLFW.GLFW_PRESS;
        } catch (Throwable t) {
            return false;
        }
        boolean edge = down && !wasDown;
        // The previous state is updated on every call. A press returns true only on the first call
        // that sees the key down, and false while it is held.
        wasDown = down;
        return edge;
    }
}
