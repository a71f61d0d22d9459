package com.aldanix.client;

import com.aldanix.compat.KeybindCompat;
import com.aldanix.util.AldaNix;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

import org.lwjgl.glfw.GLFW;

/**
 * Registers the key binding that opens the config screen.
 */
public final class Keybinds {

    private Keybinds() {}

    /** Default opener key: {@code K}. */
    public static final int DEFAULT_KEY = GLFW.GLFW_KEY_K;

    /**
     * Register the menu-opener key binding.
     *
     * @return the registered binding, or null when registration throws
     */
    public static class_304 registerConfigKey() {
        // construction goes through KeybindCompat
        try {
            class_304 km = KeybindCompat.create("key.aldanix.open", DEFAULT_KEY);
            return KeyBindingHelper.registerKeyBinding(km);
        } catch (Throwable t) {
            AldaNix.LOGGER.warn("[AldaNix] Could not register keybind; falling back to GLFW poll.", t);
            return null;
        }
    }
}
