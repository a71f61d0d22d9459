package com.aldanix.render;

import com.aldanix.util.AldaNix;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;

/**
 * Loads PNG files from disk as dynamic textures registered under the {@code aldanix} namespace.
 *
 * <p>The dynamic-texture constructor has shifted across versions, so it is looked up via
 * reflection, and the whole load path is fault-isolated: a texture that fails to load simply yields
 * a null id.
 *
 * <p>Ids are cached per key, including failed (null) loads: a repeated request reuses the
 * already-registered id ({@link #clear} wipes the cache so changed PNGs reload).
 */
public final class SpriteTextures {

    private static final Map<String, Object> CACHE = new HashMap<>();
    /** Sanitized id path -> the texture path that holds it, so no two paths share one id. */
    private static final Map<String, String> ID_PATHS = new HashMap<>();

    private SpriteTextures() {}

    /**
     * The texture id for {@code name}, loading {@code png} once under {@code imported/<name>} and
     * caching the result. Returns {@code null} if the texture couldn't be loaded.
     */
    public static Object idFor(String name, Path png) {
        // The raw name is the cache key and, sanitized by load, the id path.
        return idFor(name, "imported/" + name, png);
    }

    /**
     * The texture id for {@code cacheKey}, loading {@code png} at a FIXED texture path
     * {@code idPath} once and caching the result. Returns {@code null} if the texture couldn't be
     * loaded.
     */
    public static Object idFor(String cacheKey, String idPath, Path png) {
        // containsKey is used instead of a null check on get, so a cached failed load counts as a
        // hit and is not retried until clear or invalidate.
        if (CACHE.containsKey(cacheKey)) return CACHE.get(cacheKey);
        Object id = load(idPath, png);
        CACHE.put(cacheKey, id);
        return id;
    }

    /** Drop all cached ids so PNGs are re-read on the next request. */
    public static void clear() {
        CACHE.clear();
    }

    /** Drop one cached id so the next {@link #idFor} re-loads its PNG. */
    public static void invalidate(String cacheKey) {
        CACHE.remove(cacheKey);
    }

    private static Object load(String idPath, Path png) {
        // Paths that sanitize alike (case, replaced characters) get numbered id paths, so a later
        // texture never replaces an earlier one under a shared id.
        String safePath = sanitize(idPath);
        for (int n = 2; !idPath.equals(ID_PATHS.computeIfAbsent(safePath, k -> idPath)); n++)
            safePath = sanitize(idPath) + "_" + n;
        try {
            // A missing file yields null, which idFor caches like any other failure.
            if (png == null || !Files.exists(png)) return null;
            class_1011 img;
            // The stream closes once the PNG is parsed; the parsed image stays open for the
            // texture.
            try (InputStream in = Files.newInputStream(png)) {
                img = class_1011.method_4309(in);   // parse a PNG stream
            }
            class_1044 tex = newDynamicTexture(safePath, img);
            if (tex == null) {
                // No texture took the image, so it is closed here; on success it stays open for
                // tex.
                img.close();
                return null;
            }
            Object id = GhostGraphics.makeId("aldanix", safePath);
            if (id == null || !GhostGraphics.registerTexture(id, tex)) {
                // Nothing holds the texture, so it and its image are closed here.
                tex.close();
                return null;
            }
            return id;
        } catch (Throwable t) {
            AldaNix.LOGGER.warn("[AldaNix] Could not load texture '{}'", safePath, t);
            return null;
        }
    }

    /**
     * Construct a {@link class_1043} (the {@code class_1044} subtype backed by a
     * {@code class_1011}) reflectively, tolerating the constructor shift between
     * versions: newer ones take {@code (Supplier<String> name, class_1011 image)}; older take
     * {@code (class_1011 image)}. Returns {@code null} if neither signature works.
     */
    private static class_1044 newDynamicTexture(String name, class_1011 img) {
        try {
            Constructor<class_1043> c = class_1043.class
                    .getConstructor(Supplier.class, class_1011.class);
            // The label is built only when the supplier is read.
            Supplier<String> label = () -> "aldanix/" + name;
            return c.newInstance(label, img);
        } catch (NoSuchMethodException e) {
            try {
                Constructor<class_1043> c = class_1043.class
                        .getConstructor(class_1011.class);
                return c.newInstance(img);
            } catch (Throwable ignored) {
                return null;
            }
        } catch (Throwable t) {
            return null;
        }
    }

    private static String sanitize(String s) {
        // For example, "My Sprite!" becomes "my_sprite_".
        return s.toLowerCase().replaceAll("[^a-z0-9/._-]", "_");
    }
}
