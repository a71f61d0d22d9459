/*
 * Holds the settings of one configured effect as public mutable fields with defaults, grouped by
 * the effects that read them; each effect reads only the fields it uses and ignores the rest. copy
 * builds an independent instance and copyFrom overwrites this one in place. Both clone
 * spiralColors, so the two configs never share that array, while strings and the enum are shared
 * by reference.
 */
package com.aldanix.effect;

/** One configured effect: a type plus its tunable parameters. */
public class EffectConfig {

    // ===== Common =====
    public EffectType type = EffectType.PARTICLE_BURST;
    /**
     * EffectManager skips a config with this false, so the effect is neither emitted nor counted.
     */
    public boolean enabled = true;

    // ===== Particle effects =====
    /** Particle registry id, e.g. "minecraft:flame", or a custom sprite id. */
    public String particle = "minecraft:crit";
    /**
     * Several effects raise this to a floor: CritEffect uses at least 30, FireworkEffect at least
     * 40 and GlowFlashEffect at least 20. GhostEffect uses count / 3 kept within 6..18, and
     * ShockwaveEffect uses count / 2 with a minimum of 8.
     */
    public int count = 40;
    /**
     * Scales several effects: the GlowFlashEffect spread is 0.5 * size with a floor of 0.2, the
     * ShockwaveEffect radius has a floor of 0.3, and GhostEffect multiplies ghostScale by size
     * with a floor of 0.1.
     */
    public double size = 1.0;
    public double spread = 0.6;
    public double speed = 0.25;
    public double gravity = 0.0;
    public double lifetimeSeconds = 1.0;
    public boolean rainbow = false;
    /** RGB color (0xRRGGBB). */
    public int color = 0xFFFFFF;
    /**
     * GhostEffect multiplies this into ghostAlpha, so the defaults give 0.65 * 1.0 = 0.65.
     */
    public double opacity = 1.0;
    public double glow = 0.0;

    // ===== SPIRAL =====
    public int spiralCount = 3;
    public double spiralSpacing = 0.45;
    public double spiralTurns = 3.0;
    /** RGB colors for the spiral threads. */
    public int[] spiralColors = {16728128, 4235519, 5308256, 16764976, 12603647, 16744496, 4259808, 16732320};

    // ===== LIGHTNING / GHOST =====
    public boolean lightningFlash = true;
    public int lightningBolts = 1;        // clamped to 1..5 when emitted
    public boolean ghostUseVictimSkin = true;
    public boolean ghostParticles = true;
    public double ghostRiseSpeed = 0.55;
    /**
     * GhostEffect rounds this to ticks at 20 per second, so 2.2 becomes 44 ticks.
     */
    public double ghostDurationSeconds = 2.2;
    public double ghostScale = 1.0;
    public double ghostSpin = 45.0;
    public double ghostAlpha = 0.65;
    public double ghostSway = 0.12;
    public double ghostFlyDistance = 0.0;
    public double ghostFlySpeed = 0.0;
    public boolean ghostFaceVictim = true;
    public boolean ghostOpaque = false;

    // ===== SOUND =====
    public String sound = "minecraft:entity.firework_rocket.blast";
    /**
     * Passed to the sound calls of SoundEffect, FireworkEffect and LightningEffect.
     */
    public double volume = 1.0;
    public double pitch = 1.0;

    /**
     * Returns a new instance, so later edits to either config do not affect the other.
     */
    public EffectConfig copy() {
        EffectConfig c = new EffectConfig();
        c.type = type; c.enabled = enabled; c.particle = particle; c.count = count;
        c.size = size; c.spread = spread; c.speed = speed; c.gravity = gravity;
        c.lifetimeSeconds = lifetimeSeconds; c.rainbow = rainbow; c.color = color;
        c.opacity = opacity; c.glow = glow;
        c.spiralCount = spiralCount; c.spiralSpacing = spiralSpacing; c.spiralTurns = spiralTurns;
        // The array is cloned, so changing the copy's spiral colors leaves the original untouched;
        // a null array stays null.
        c.spiralColors = spiralColors == null ? null : spiralColors.clone();
        c.lightningFlash = lightningFlash; c.lightningBolts = lightningBolts; c.ghostUseVictimSkin = ghostUseVictimSkin;
        c.ghostParticles = ghostParticles; c.ghostRiseSpeed = ghostRiseSpeed;
        c.ghostDurationSeconds = ghostDurationSeconds; c.ghostScale = ghostScale;
        c.ghostSpin = ghostSpin; c.ghostAlpha = ghostAlpha; c.ghostSway = ghostSway;
        c.ghostFlyDistance = ghostFlyDistance; c.ghostFlySpeed = ghostFlySpeed;
        c.ghostFaceVictim = ghostFaceVictim; c.ghostOpaque = ghostOpaque;
        c.sound = sound; c.volume = volume; c.pitch = pitch;
        return c;
    }

    /**
     * Overwrites every field of this instance with the values from o. Because o is dereferenced at
     * once, it must be non-null.
     */
    public void copyFrom(EffectConfig o) {
        this.type = o.type; this.enabled = o.enabled; this.particle = o.particle; this.count = o.count;
        this.size = o.size; this.spread = o.spread; this.speed = o.speed; this.gravity = o.gravity;
        this.lifetimeSeconds = o.lifetimeSeconds; this.rainbow = o.rainbow; this.color = o.color;
        this.opacity = o.opacity; this.glow = o.glow;
        this.spiralCount = o.spiralCount; this.spiralSpacing = o.spiralSpacing; this.spiralTurns = o.spiralTurns;
        this.spiralColors = o.spiralColors == null ? null : o.spiralColors.clone();
        this.lightningFlash = o.lightningFlash; this.lightningBolts = o.lightningBolts; this.ghostUseVictimSkin = o.ghostUseVictimSkin;
        this.ghostParticles = o.ghostParticles; this.ghostRiseSpeed = o.ghostRiseSpeed;
        this.ghostDurationSeconds = o.ghostDurationSeconds; this.ghostScale = o.ghostScale;
        this.ghostSpin = o.ghostSpin; this.ghostAlpha = o.ghostAlpha; this.ghostSway = o.ghostSway;
        this.ghostFlyDistance = o.ghostFlyDistance; this.ghostFlySpeed = o.ghostFlySpeed;
        this.ghostFaceVictim = o.ghostFaceVictim; this.ghostOpaque = o.ghostOpaque;
        this.sound = o.sound; this.volume = o.volume; this.pitch = o.pitch;
    }
}
