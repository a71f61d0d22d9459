package com.aldanix.render;

import com.aldanix.util.AldaNix;

import net.minecraft.class_1044;
import net.minecraft.class_1068;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_8685;

/**
 * Single point for the render-type interactions used by {@link GhostRenderer} and
 * {@link SpriteParticleRenderer}: building entity render buffers for a texture id, locating a
 * victim's player skin, registering dynamic textures, and reading the render camera position.
 *
 * <p>Every helper is fault-isolated and returns null/false instead of throwing.
 */
public final class GhostGraphics {

    private GhostGraphics() {
    }

    /** Build a namespaced id, or null if the id could not be created. */
    public static Object makeId(String namespace, String path) {
        try {
            return class_2960.method_60655(namespace, path);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The fallback/default player texture id (used when a victim's skin can't be resolved). */
    public static Object defaultSkinId() {
        try {
            return class_1068.method_4649();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Resolve the skin texture to draw for a ghost. Tries, in order: the victim's own player skin;
     * the local player's skin; and finally the default player skin. Each lookup is independently
     * guarded so one failing can't abort the others.
     */
    public static Object resolveSkinId(class_1309 victim) {
        // Order matters: the victim's own skin wins, and the local player's skin is tried only
        // when the victim yields none.
        Object id = skinOf(victim);
        if (id != null) return id;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            id = skinOf(mc.field_1724);
            if (id != null) return id;
        }
        // This can still be null if the default lookup throws; GhostRenderer.spawn then skips the
        // ghost entirely.
        return defaultSkinId();
    }

    /** Translucent entity buffer for a skin id, or null. */
    public static class_4588 translucentBuffer(class_4597 buffers, Object skinId) {
        return entityBuffer(buffers, skinId, false);
    }

    /**
     * Entity buffer for a skin id, or null. {@code opaque=false} → translucent layer;
     * {@code opaque=true} → a cutout layer without blending.
     */
    public static class_4588 entityBuffer(class_4597 buffers, Object skinId, boolean opaque) {
        // A null id (for example, from a failed makeId) or any non-class_2960 id gives null here
        // rather than a cast failure.
        if (buffers == null || !(skinId instanceof class_2960 id)) return null;
        try {
            return buffers.getBuffer(opaque
                    ? class_1921.method_23578(id)       // cutout layer, no blending
                    : class_1921.method_23580(id));     // translucent layer
        } catch (Throwable t) {
            // Unlike the other helpers here, this failure is logged along with its throwable.
            AldaNix.LOGGER.warn("[AldaNix] entity render type unavailable", t);
            return null;
        }
    }

    /** Register a dynamic texture under an id. Returns true on success. */
    public static boolean registerTexture(Object id, class_1044 tex) {
        // A null texture or a non-class_2960 id is rejected before the client is touched.
        if (tex == null || !(id instanceof class_2960 location)) return false;
        try {
            class_310.method_1551().method_1531().method_4616(location, tex);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The player-skin id for an entity, or null if there is no player skin (a non-player entity or
     * a failed lookup). No fallback here — {@link #resolveSkinId} layers the fallbacks on top.
     */
    private static Object skinOf(class_1309 e) {
        try {
            // A non-player entity has no player skin, so null sends resolveSkinId on to its next
            // fallback.
            if (!(e instanceof class_742 player)) return null;
            class_8685 skin = player.method_52814();
            if (skin == null) return null;
            return skin.comp_1626();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Camera world position for world→camera translation, or null if unavailable. */
    public static class_243 cameraPos(Object camera) {
        try {
            // The parameter is typed Object, so a camera of any other type yields null instead of
            // a ClassCastException.
            if (!(camera instanceof class_4184 c)) return null;
            return c.method_19326();
        } catch (Throwable e) {
            return null;
        }
    }
}
