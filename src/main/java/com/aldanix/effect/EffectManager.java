/*
 * Routes death events to effect implementations. The constructor fills an EnumMap with one
 * instance per EffectType. onDeath and onDeathAt each check the global enabled flag, the particle
 * range, whether the active preset exists and whether its trigger matches. Only then do they call
 * beginDeath, build one EffectContext and emit each enabled effect in preset order. preview skips
 * every check except the preset lookup. In all three, an exception thrown by one effect is
 * swallowed, so the remaining effects still play.
 */
package com.aldanix.effect;

import com.aldanix.client.DeathContext;
import com.aldanix.config.AldaNixConfig;
import com.aldanix.effect.impl.CritEffect;
import com.aldanix.effect.impl.FireworkEffect;
import com.aldanix.effect.impl.GhostEffect;
import com.aldanix.effect.impl.GlowFlashEffect;
import com.aldanix.effect.impl.LightningEffect;
import com.aldanix.effect.impl.ParticleBurstEffect;
import com.aldanix.effect.impl.ShockwaveEffect;
import com.aldanix.effect.impl.SoundEffect;
import com.aldanix.effect.impl.SpiralEffect;
import com.aldanix.particle.ParticleManager;
import com.aldanix.preset.Preset;
import com.aldanix.preset.PresetManager;
import com.aldanix.render.GhostRenderer;
import com.aldanix.trigger.TriggerManager;
import com.aldanix.util.AldaNix;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Plays the active preset's effects for deaths, after checking the enabled flag, range
 * and the preset's trigger.
 */
public final class EffectManager {

    private final AldaNixConfig config;
    private final PresetManager presets;
    private final TriggerManager triggers;
    private final ParticleManager particles;
    private final GhostRenderer ghosts;
    /**
     * Any type without an entry returns null and is skipped silently; the constructor registers
     * all nine enum values.
     */
    private final Map<EffectType, Effect> registry = new EnumMap<>(EffectType.class);

    public EffectManager(AldaNixConfig config, PresetManager presets, TriggerManager triggers,
                         ParticleManager particles, GhostRenderer ghosts) {
        this.config = config;
        this.presets = presets;
        this.triggers = triggers;
        this.particles = particles;
        this.ghosts = ghosts;

        registry.put(EffectType.PARTICLE_BURST, new ParticleBurstEffect());
        registry.put(EffectType.CRIT, new CritEffect());
        registry.put(EffectType.FIREWORK, new FireworkEffect());
        registry.put(EffectType.LIGHTNING, new LightningEffect());
        registry.put(EffectType.SHOCKWAVE, new ShockwaveEffect());
        registry.put(EffectType.SPIRAL, new SpiralEffect());
        registry.put(EffectType.GLOW_FLASH, new GlowFlashEffect());
        registry.put(EffectType.GHOST, new GhostEffect());
        registry.put(EffectType.SOUND, new SoundEffect());
    }

    /** Plays the active preset at the given position, ignoring triggers and range. */
    public void preview(double x, double y, double z) {
        Preset preset = presets.get(config.activePreset);
        // If the active preset name does not resolve, nothing plays.
        if (preset == null) return;
        class_310 mc = class_310.method_1551();
        class_1309 victim = mc.field_1724; // preview as if the local player died
        // beginDeath runs once per death, before any effect emits.
        particles.beginDeath();
        EffectContext ctx = new EffectContext(mc.field_1687, x, y, z, true, true, victim, particles, ghosts, config);
        for (EffectConfig ec : preset.effects) {
            if (!ec.enabled) continue;
            Effect effect = registry.get(ec.type);
            if (effect != null) {
                // Exceptions are discarded, so one failing effect does not stop the ones after it.
                try { effect.emit(ctx, ec); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Entry point for deaths known only by position, e.g. from a death message. The victim
     * may be null; the local player then stands in for the ghost skin.
     */
    public void onDeathAt(double x, double y, double z, class_1309 victim,
                          boolean localKill, boolean victimIsPlayer) {
        if (!config.enabled) return;
        if (!particles.inRange(x, y, z)) return;
        Preset preset = presets.get(config.activePreset);
        if (preset == null) return;

        class_310 mc = class_310.method_1551();
        // This is false whenever the victim is unknown, even when the death was at the player's
        // position.
        boolean isLocalPlayer = victim != null && victim == mc.field_1724;
        // A death message yields only one kill flag, so localKill is passed both as the kill flag
        // and as the damaged-by-local flag that onDeath receives separately.
        if (!triggers.shouldTrigger(preset.trigger, victim, isLocalPlayer, localKill, localKill, victimIsPlayer)) {
            if (config.debug) AldaNix.LOGGER.info("[AldaNix] death message detected, trigger didn't match '{}'.", config.activePreset);
            return;
        }

        particles.beginDeath();
        // Gives GhostEffect a skin to resolve when the message named no entity.
        class_1309 skinVictim = victim != null ? victim : mc.field_1724;
        EffectContext ctx = new EffectContext(mc.field_1687, x, y, z, victimIsPlayer, localKill, skinVictim, particles, ghosts, config);
        // Counts only effects that returned normally. For example, three effects with one disabled
        // and one that throws give played = 1.
        int played = 0;
        for (EffectConfig ec : preset.effects) {
            if (!ec.enabled) continue;
            Effect effect = registry.get(ec.type);
            if (effect != null) {
                try { effect.emit(ctx, ec); played++; } catch (Exception ignored) {}
            }
        }
        if (config.debug) AldaNix.LOGGER.info("[AldaNix] played {} effect(s) from a death message for '{}'.", played, config.activePreset);
    }

    /** Entry point: a living entity just died somewhere in the world. */
    public void onDeath(DeathContext death, boolean localKill, boolean damagedByLocal) {
        if (!config.enabled) return;
        // Out-of-range deaths return before the preset or trigger is even looked up.
        if (!particles.inRange(death.x, death.y, death.z)) return;
        Preset preset = presets.get(config.activePreset);
        if (preset == null) return;

        class_1309 victim = death.victim;
        // A null victim counts as not a player.
        boolean victimIsPlayer = victim instanceof class_1657;
        boolean isLocalPlayer = victim == class_310.method_1551().field_1724;

        if (!triggers.shouldTrigger(preset.trigger, victim, isLocalPlayer, localKill, damagedByLocal, victimIsPlayer)) {
            if (config.debug) AldaNix.LOGGER.info("[AldaNix] death detected, but preset '{}' trigger didn't match -> no effects.", config.activePreset);
            return;
        }

        particles.beginDeath();
        // Uses the level carried by the death, not the client's current level as preview and
        // onDeathAt do.
        EffectContext ctx = new EffectContext(death.level, death.x, death.y, death.z,
                victimIsPlayer, localKill, victim, particles, ghosts, config);
        int played = 0;
        for (EffectConfig ec : preset.effects) {
            if (!ec.enabled) continue;
            Effect effect = registry.get(ec.type);
            if (effect != null) {
                try {
                    effect.emit(ctx, ec);
                    played++;
                } catch (Exception e) {
                    // A single misbehaving effect must not break the whole death sequence.
                }
            }
        }
        if (config.debug) AldaNix.LOGGER.info("[AldaNix] played {} death effect(s) for preset '{}'.", played, config.activePreset);
    }
}
