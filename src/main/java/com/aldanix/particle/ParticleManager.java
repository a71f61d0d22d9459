package com.aldanix.particle;

import com.aldanix.compat.ParticleCompat;
import com.aldanix.config.AldaNixConfig;
import com.aldanix.effect.EffectConfig;
import com.aldanix.render.SpriteParticleRenderer;
import com.aldanix.texture.TextureImportManager;

import java.awt.Color;
import java.util.Locale;
import java.util.Random;
import java.util.function.IntFunction;

import net.minecraft.class_1109;
import net.minecraft.class_1937;
import net.minecraft.class_2394;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * Every effect draws through here: vanilla particles and sounds go into the client world, custom
 * sprites to {@link SpriteParticleRenderer}. Applies the per-death and global particle budgets, the
 * effect distance and level of detail from the config.
 */
public final class ParticleManager {

    /** Colored dust, tinted with the effect's colour and sized by its size. */
    public static final String DUST = "aldanix:dust";
    /** A PNG from config/aldanix/textures/, as "custom:<file>.png". */
    public static final String CUSTOM_PREFIX = "custom:";
    /** The global budget counts the particles of every death within this window. */
    private static final long GLOBAL_WINDOW_MS = 1000L;
    /** Deaths closer than this keep every particle; LOD thins out beyond it. */
    private static final double LOD_NEAR = 16.0;
    /** The farthest deaths keep this share of their particles. */
    private static final double LOD_MIN_SHARE = 0.25;

    /** Sounds the SOUND effect offers; the first is EffectConfig's default. */
    private static final String[] SOUND_IDS = {
        "minecraft:entity.firework_rocket.blast",
        "minecraft:entity.lightning_bolt.thunder",
        "minecraft:entity.generic.explode",
        "minecraft:block.amethyst_block.chime",
        "minecraft:block.note_block.pling",
        "minecraft:block.bell.use",
        "minecraft:entity.player.levelup",
        "minecraft:entity.experience_orb.pickup",
        "minecraft:item.totem.use",
        "minecraft:entity.wither.death",
        "minecraft:entity.ender_dragon.growl",
        "minecraft:entity.elder_guardian.curse",
    };

    private final AldaNixConfig config;
    private final SpriteParticleRenderer sprites;
    private final TextureImportManager textures;
    private final Random rng = new Random();

    private int deathUsed;
    private int globalUsed;
    private long windowStart;

    public ParticleManager(AldaNixConfig config, SpriteParticleRenderer sprites, TextureImportManager textures) {
        this.config = config;
        this.sprites = sprites;
        this.textures = textures;
    }

    /** Starts a new death: its particles count against a fresh per-death budget. */
    public void beginDeath() {
        deathUsed = 0;
    }

    /** Whether a death at this point is within {@code maxEffectDistance} of the local player. */
    public boolean inRange(double x, double y, double z) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return true;
        return player.method_5649(x, y, z) <= config.maxEffectDistance * config.maxEffectDistance;
    }

    /**
     * How many of {@code count} particles at this point may be drawn: thinned by LOD with distance
     * (never to none), then capped by what is left of the per-death and global budgets, which are
     * charged for them.
     */
    public int budget(double x, double y, double z, int count) {
        if (count <= 0) return 0;
        int n = count;
        class_746 player = class_310.method_1551().field_1724;
        if (config.lod && player != null) {
            double dist = Math.sqrt(player.method_5649(x, y, z));
            double far = Math.max(LOD_NEAR + 1.0, config.maxEffectDistance);
            double t = Math.max(0.0, Math.min(1.0, (dist - LOD_NEAR) / (far - LOD_NEAR)));
            n = Math.max(1, (int) Math.round(count * (1.0 - t * (1.0 - LOD_MIN_SHARE))));
        }
        long now = System.currentTimeMillis();
        if (now - windowStart > GLOBAL_WINDOW_MS) { windowStart = now; globalUsed = 0; }
        n = Math.min(n, Math.max(0, config.maxParticlesPerDeath - deathUsed));
        n = Math.min(n, Math.max(0, config.globalParticleBudget - globalUsed));
        deathUsed += n;
        globalUsed += n;
        return n;
    }

    /** A burst of {@code count} particles scattered by {@code spread} and flying out at {@code speed}. */
    public void burst(class_1937 level, double x, double y, double z, String particle, int count, double spread, double speed) {
        class_2394 options = options(particle, 0xFFFFFF, 1.0f);
        if (level == null || options == null) return;
        scatter(level, i -> options, budget(x, y, z, count), x, y, z, spread, speed);
    }

    /** A burst from an effect's settings; colored dust takes the effect's colour, size and rainbow. */
    public void burst(class_1937 level, double x, double y, double z, EffectConfig e) {
        class_2394 options = options(e.particle, e.color, (float) e.size);
        if (level == null || options == null) return;
        int n = budget(x, y, z, e.count);
        boolean rainbowDust = DUST.equals(e.particle) && e.rainbow;
        scatter(level, i -> rainbowDust ? ParticleCompat.dust(hue(360f * i / n), (float) e.size) : options,
                n, x, y, z, e.spread, e.speed);
    }

    private void scatter(class_1937 level, IntFunction<class_2394> options, int n, double x, double y, double z,
                         double spread, double speed) {
        for (int i = 0; i < n; i++) {
            level.method_8406(options.apply(i), x + jitter(spread), y + jitter(spread), z + jitter(spread),
                    jitter(speed), jitter(speed), jitter(speed));
        }
    }

    /** A burst of the effect's custom sprite ("custom:<file>.png" from the textures folder). */
    public void spriteBurst(class_1937 level, double x, double y, double z, EffectConfig e) {
        if (!isCustom(e.particle) || sprites == null || textures == null) return;
        Object id = textures.textureId(e.particle.substring(CUSTOM_PREFIX.length()));
        if (id == null) return;
        int alpha = (int) Math.round(Math.max(0.0, Math.min(1.0, e.opacity)) * 255.0);
        int argb = (alpha << 24) | (e.color & 0xFFFFFF);
        int life = (int) Math.round(e.lifetimeSeconds * 20.0);
        // gravity is in the units of vanilla particles: 1.0 pulls 0.04 blocks/tick² down.
        float gravity = (float) (e.gravity * 0.04);
        int n = budget(x, y, z, e.count);
        for (int i = 0; i < n; i++) {
            sprites.spawn(id, x + jitter(e.spread), y + jitter(e.spread), z + jitter(e.spread),
                    jitter(e.speed), jitter(e.speed), jitter(e.speed), (float) e.size, argb, life, gravity, e.rainbow);
        }
    }

    /** One particle, standing still. */
    public void single(class_1937 level, String particle, double x, double y, double z) {
        class_2394 options = options(particle, 0xFFFFFF, 1.0f);
        if (level == null || options == null || budget(x, y, z, 1) == 0) return;
        level.method_8406(options, x, y, z, 0, 0, 0);
    }

    /** A flat ring of {@code count} particles at {@code radius}, moving outward at {@code outward}. */
    public void ring(class_1937 level, double x, double y, double z, String particle, int count, double radius, double outward) {
        class_2394 options = options(particle, 0xFFFFFF, 1.0f);
        if (level == null || options == null) return;
        int n = budget(x, y, z, count);
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            double cos = Math.cos(a), sin = Math.sin(a);
            level.method_8406(options, x + cos * radius, y, z + sin * radius, cos * outward, 0, sin * outward);
        }
    }

    /** {@code count} particles spread evenly up a column {@code height} blocks tall. */
    public void column(class_1937 level, double x, double y, double z, String particle, int count, int height) {
        class_2394 options = options(particle, 0xFFFFFF, 1.0f);
        if (level == null || options == null) return;
        int n = budget(x, y, z, count);
        for (int i = 0; i < n; i++) {
            level.method_8406(options, x, y + (double) height * i / Math.max(1, n - 1), z, 0, 0.05, 0);
        }
    }

    /** A soft puff of {@code count} slow particles around the body. */
    public void puff(class_1937 level, double x, double y, double z, String particle, int count) {
        class_2394 options = options(particle, 0xFFFFFF, 1.0f);
        if (level == null || options == null) return;
        int n = budget(x, y, z, count);
        for (int i = 0; i < n; i++) {
            level.method_8406(options, x + jitter(0.4), y + 1.0 + jitter(0.5), z + jitter(0.4),
                    jitter(0.03), 0.02 + rng.nextDouble() * 0.04, jitter(0.03));
        }
    }

    /** Plays a sound at a point when sounds are on, scaled by the global sound volume. */
    public void sound(class_1937 level, double x, double y, double z, String id, double volume, double pitch) {
        if (!config.playSounds || level == null) return;
        class_3414 sound = soundEvent(id);
        if (sound == null) return;
        level.method_8486(x, y, z, sound, class_3419.field_15248,
                (float) (volume * config.soundVolume), (float) pitch, false);
    }

    public static boolean isCustom(String particle) {
        return particle != null && particle.startsWith(CUSTOM_PREFIX);
    }

    /** Plays a game sound on the client's sound manager, outside the world (hit sounds, Play sound). */
    public static void previewSound(String id, double volume, double pitch) {
        class_3414 sound = soundEvent(id);
        if (sound == null) return;
        class_310.method_1551().method_1483().method_4873(class_1109.method_4757(sound, (float) pitch, (float) volume));
    }

    public static String[] soundIds() {
        return SOUND_IDS.clone();
    }

    /** "minecraft:entity.firework_rocket.blast" becomes "Firework rocket blast". */
    public static String soundName(String id) {
        if (id == null) return "None";
        String path = id.substring(id.indexOf(':') + 1);
        int dot = path.indexOf('.');
        String s = (dot >= 0 ? path.substring(dot + 1) : path).replace('.', ' ').replace('_', ' ');
        return s.isEmpty() ? id : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    /** The particle options for an id, or null when it names no simple particle. */
    private static class_2394 options(String particle, int rgb, float size) {
        if (particle == null || particle.isEmpty() || isCustom(particle)) return null;
        if (DUST.equals(particle)) return ParticleCompat.dust(rgb, size);
        class_2960 id = class_2960.method_12829(particle);
        if (id == null) return null;
        return class_7923.field_41180.method_10223(id) instanceof class_2394 options ? options : null;
    }

    private static class_3414 soundEvent(String id) {
        class_2960 location = id == null || id.isEmpty() ? null : class_2960.method_12829(id);
        return location == null ? null : class_3414.method_47908(location);
    }

    /** RGB of a fully saturated hue, in degrees. */
    public static int hue(float degrees) {
        return Color.HSBtoRGB(degrees / 360f, 1f, 1f) & 0xFFFFFF;
    }

    private double jitter(double amount) {
        return (rng.nextDouble() * 2.0 - 1.0) * amount;
    }
}
