package com.aldanix.client;

import com.aldanix.config.CritEvent;
import com.aldanix.config.AldaNixConfig;
import com.aldanix.render.SpriteParticleRenderer;
import com.aldanix.texture.CritTextureManager;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Replaces the vanilla hit particles (crit, enchanted hit, sweep attack) with sprites
 * drawn from the user's textures through {@link SpriteParticleRenderer}.
 */
public final class CritReplacer {

    private static AldaNixConfig config;
    private static CritTextureManager textures;
    private static SpriteParticleRenderer sprites;

    // cache the resolved texture so we don't query the manager every particle
    private static String cachedName;
    private static Object cachedId;
    private static float cachedAspect = 1f;

    public static int replacedCount = 0;

    private CritReplacer() {}

    public static void init(AldaNixConfig cfg, CritTextureManager critTextures,
                            SpriteParticleRenderer spriteRenderer) {
        config = cfg;
        textures = critTextures;
        sprites = spriteRenderer;
    }

    /**
     * Whether to cancel this vanilla particle and draw our own instead. The type check
     * and per-type toggle run before the texture lookup and event filter.
     *
     * @param type the concrete particle type. Only {@code CRIT}/{@code ENCHANTED_HIT}/
     *             {@code SWEEP_ATTACK} qualify
     */
    public static boolean shouldReplace(class_2396<?> type, double x, double y, double z) {
        if (config == null || !config.critEnabled || config.critUseVanilla || type == null) return false;

        boolean wanted = (type == class_2398.field_11205  && config.critReplaceCrit)
                      || (type == class_2398.field_11208 && config.critReplaceEnchanted)
                      || (type == class_2398.field_11227 && config.critReplaceSweep);
        if (!wanted) return false;
        if (resolveTexture() == null) return false; // no usable texture: let vanilla draw
        return passesEvent(x, y, z);
    }

    /** Spawn our particles in place of a cancelled vanilla one. */
    public static void spawn(double x, double y, double z, double dx, double dy, double dz) {
        // This resolves again rather than reusing the check from shouldReplace. With random
        // textures it may therefore pick a different texture.
        Object id = resolveTexture();
        if (id == null || sprites == null || config == null) return;
        emit(id, cachedAspect, x, y, z, dx, dy, dz);
        // Counts cancelled vanilla particles, not the sprites emitted for them.
        replacedCount++;
    }

    /**
     * Fire a few bursts in front of the player to preview the current crit settings.
     * Bypasses the event filter.
     */
    public static void preview() {
        Object id = resolveTexture();
        if (id == null || sprites == null || config == null) return;
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null) return;
        class_243 eye = player.method_33571();
        float yaw = (float) Math.toRadians(player.method_36454());
        // Yaw becomes a forward vector (-sin, cos). At yaw 0 the point lies 1.8 blocks toward +Z
        // of the eyes, while height comes from the feet.
        double cx = eye.field_1352 - Math.sin(yaw) * 1.8;       // 1.8 blocks ahead
        double cy = player.method_23318() + 1.0;                // chest/torso height
        double cz = eye.field_1350 + Math.cos(yaw) * 1.8;
        // Four emits, each spawning the configured count, with a small upward base velocity.
        for (int i = 0; i < 4; i++) emit(id, cachedAspect, cx, cy, cz, 0, 0.1, 0);
    }

    /**
     * Emit 1..20 of our particles at a point, each with jittered velocity and (optional)
     * random roll. Count, alpha, lifetime, gravity, glow and spin all come from config.
     */
    private static void emit(Object id, float aspect, double x, double y, double z,
                              double baseVx, double baseVy, double baseVz) {
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        // Opacity 0..1 becomes an alpha byte in the top 8 bits over the config RGB. For example,
        // 0.5 gives round(127.5) = 128.
        int a = clampByte((int) Math.round(clamp01(config.critOpacity) * 255.0));
        int argb = (a << 24) | (config.critColor & 0xFFFFFF);
        // Lifetime is configured in seconds at 20 updates per second, so 0.75 s gives 15. The
        // result is never below 2.
        int life = Math.max(2, (int) Math.round(config.critLifetime * 20.0));
        // The gravity multiplier is scaled by 0.01, so a multiplier of 2.0 becomes 0.02.
        float gravity = (float) (config.critGravityMult * 0.01);
        float spin = (float) config.critRotationSpeed;
        boolean glow = config.critGlow || config.critAdditive;
        // The 0.1 floor keeps the fade exponent positive even for zero or negative config values.
        float fadeExp = (float) Math.max(0.1, config.critFadeSpeed);
        // Count is clamped to 1..20, so a zero or very large config value still emits a bounded,
        // non-empty burst.
        int count = Math.max(1, Math.min(20, config.critCount));
        for (int i = 0; i < count; i++) {
            // jitter with the shared spread so multiple particles scatter around the impact
            double vx = baseVx * config.critVelocityMult + (rnd.nextDouble() - 0.5) * config.critSpread;
            double vy = baseVy * config.critVelocityMult + config.critUpwardVelocity
                    + (rnd.nextDouble() - 0.5) * config.critSpread;
            double vz = baseVz * config.critVelocityMult + (rnd.nextDouble() - 0.5) * config.critSpread;
            // Roll is in degrees, 0..360.
            float roll = config.critRandomRotation ? rnd.nextFloat() * 360f : 0f;
            sprites.spawnCrit(id, x, y, z, vx, vy, vz, (float) config.critSize, argb,
                    life, gravity, config.critRainbow, aspect, roll, spin, glow, fadeExp, config.critTrails);
        }
    }

    // texture resolution

    /** Null when the feature can't draw anything yet, which makes {@link #shouldReplace} a no-op. */
    private static Object resolveTexture() {
        if (config == null || textures == null) return null;
        String name = config.critTexture;
        if (config.critRandomTexture) {
            List<String> all = textures.list();
            if (!all.isEmpty()) {
                // With random textures a new name is drawn on every call. The cache below only
                // hits when the same name comes up twice in a row. An empty list falls back to the
                // configured name.
                name = all.get(ThreadLocalRandom.current().nextInt(all.size()));
            }
        }
        if (name == null || name.isEmpty()) return null;
        // The cache is keyed by name, so textureId and aspect are only queried again when the name
        // changes or after invalidate().
        if (!name.equals(cachedName)) {
            cachedName = name;
            cachedId = textures.textureId(name);
            cachedAspect = textures.aspect(name);
        }
        // Whatever textureId returned is cached, including null, until the name changes.
        return cachedId;
    }

    // Critical Event filter

    /**
     * Whether the configured {@link CritEvent} lets this spawn through. {@link CritEvent#ANY_HIT ANY_HIT}
     * always passes; the other options look at the nearest living entity within 2.5 blocks of the
     * impact and match it by target (player vs mob) and, for the kill options, whether it is dying.
     *
     * @param x impact X
     * @param y impact Y
     * @param z impact Z
     * @return true when the event allows the spawn
     */
    private static boolean passesEvent(double x, double y, double z) {
        CritEvent ev = CritEvent.from(config.critEvent);
        if (ev == CritEvent.ANY_HIT) return true;

        class_1309 victim = nearestLiving(x, y, z, 2.5);
        if (victim == null) return false;

        boolean isPlayer = victim instanceof class_1657;
        // Either the dead flag or health at or below zero counts as dying.
        boolean dying = victim.method_29504() || victim.method_6032() <= 0f;
        return switch (ev) {
            case PLAYER_HIT -> isPlayer;
            case MOB_HIT -> !isPlayer;
            case PLAYER_KILL -> isPlayer && dying;
            case MOB_KILL -> !isPlayer && dying;
            // ANY_HIT has already returned. Any other constant passes.
            default -> true;
        };
    }

    /**
     * Nearest LivingEntity within {@code radius} among the loaded entities.
     *
     * @param x centre X
     * @param y centre Y
     * @param z centre Z
     * @param radius search radius in blocks
     * @return nearest {@link class_1309} within {@code radius}, or null when none
     *         qualifies or no world is loaded
     */
    private static class_1309 nearestLiving(double x, double y, double z, double radius) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return null;
        // Distances are compared squared. Starting at radius² (6.25 for 2.5) excludes anything at
        // or beyond the radius.
        double best = radius * radius;
        class_1309 found = null;
        // Scans every loaded entity each time a replacement is considered.
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (e instanceof class_1309 living) {
                double d = living.method_5649(x, y, z);
                if (d < best) { best = d; found = living; }
            }
        }
        return found;
    }

    /** Clears the cached texture so the next lookup resolves it again. */
    public static void invalidate() {
        cachedName = null;
        cachedId = null;
        cachedAspect = 1f;
    }

    private static double clamp01(double v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }
    private static int clampByte(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }
}
