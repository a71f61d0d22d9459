/*
 * Bundles the world, position, victim flags, shared managers and config for one death.
 * EffectManager builds one per death or preview and passes that same instance to every enabled
 * effect of the preset.
 */
package com.aldanix.effect;

import com.aldanix.config.AldaNixConfig;
import com.aldanix.particle.ParticleManager;
import com.aldanix.render.GhostRenderer;

import java.util.Random;

import net.minecraft.class_1309;
import net.minecraft.class_1937;

/** Everything an Effect needs to render one death somewhere in the world. */
public class EffectContext {
    public final class_1937 level;
    public final double x, y, z;
    public final boolean victimIsPlayer;
    public final boolean localKill;
    /**
     * In onDeathAt, a null victim is replaced by the local player, so null reaches effects mainly
     * through onDeath.
     */
    public final class_1309 victim;   // may be null
    public final ParticleManager particles;
    public final GhostRenderer ghosts;
    public final AldaNixConfig config;
    /**
     * Each context creates its own Random, which the effects of one death share.
     */
    public final Random rng = new Random();

    public EffectContext(class_1937 level, double x, double y, double z,
                         boolean victimIsPlayer, boolean localKill, class_1309 victim,
                         ParticleManager particles, GhostRenderer ghosts, AldaNixConfig config) {
        this.level = level;
        this.x = x; this.y = y; this.z = z;
        this.victimIsPlayer = victimIsPlayer;
        this.localKill = localKill;
        this.victim = victim;
        this.particles = particles;
        this.ghosts = ghosts;
        this.config = config;
    }
}
