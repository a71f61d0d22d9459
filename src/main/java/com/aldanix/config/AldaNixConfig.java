package com.aldanix.config;

import com.aldanix.client.Keybinds;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson maps these public fields by name. Keys missing from a file keep the initializer values
 * below, because the no-arg constructor runs first.
 */
public class AldaNixConfig {
    public boolean enabled = true;
    public String activePreset = "Cosmic Pack";
    public int maxParticlesPerDeath = 250;
    public int globalParticleBudget = 3000;
    public double maxEffectDistance = 48.0D;
    public boolean lod = true;
    public boolean playSounds = true;
    public double soundVolume = 1.0D;

    /** Custom sound played when you hit something. */
    public boolean hitSoundEnabled = false;
    public String hitSound = "minecraft:entity.arrow.hit_player";
    public double hitSoundVolume = 1.0D;
    public double hitSoundPitch = 1.0D;
    public boolean hitSoundCritOnly = false;
    /** Let the preset's sound override the global {@link #hitSound} on hits. */
    public boolean hitSoundOverrideHit = false;
    /** Let the preset's sound override the global {@link #hitSound} on crits. */
    public boolean hitSoundOverrideCrit = false;

    /**
     * Custom critical-hit particles. Off by default.
     */
    public boolean critEnabled = false;

    /** Also draw the vanilla crit particle. */
    public boolean critUseVanilla = false;

    /** Show a particle on ordinary critical hits. */
    public boolean critReplaceCrit = true;

    /** Show a particle on the sweep-attack arc. */
    public boolean critReplaceSweep = false;

    /** Show a particle on enchanted hits. */
    public boolean critReplaceEnchanted = false;

    /** What enables the custom particle. */
    public String critEvent = "ANY_HIT"; // CritEvent name

    /** Texture for the custom crit particle; blank = default. */
    public String critTexture = "";

    /** Pick a random default particle texture each hit. */
    public boolean critRandomTexture = false;

    /** Size of the custom particle. */
    public double critSize = 0.5D;

    /** Opacity 0–1. */
    public double critOpacity = 1.0D;

    /** How long each particle lasts. */
    public double critLifetime = 0.5D;

    /** How many particles a single custom hit spawns. */
    public int critCount = 1;

    /** Spin speed; the sign sets the direction. */
    public double critRotationSpeed = 0.0D;

    /** Start each particle at a random rotation. */
    public boolean critRandomRotation = true;

    /** Render the particle glowing. */
    public boolean critGlow = true;

    /** Scales the initial burst speed. */
    public double critVelocityMult = 1.0D;

    /** Scales how hard particles fall (0 = hang in place). */
    public double critGravityMult = 0.2D;

    /** Spread: 0 = one tight cluster, higher = wider scatter around the burst point. */
    public double critSpread = 0.15D;

    /** Extra upward drift; negative makes particles sink instead. */
    public double critUpwardVelocity = 0.05D;

    /** How fast particles fade out as they age. */
    public double critFadeSpeed = 1.0D;

    /** Particle tint color (RGB); white = no tint. */
    public int critColor = 0xFFFFFF;

    /** Cycle the tint through the rainbow. */
    public boolean critRainbow = false;

    /** Additive vs alpha blending. */
    public boolean critAdditive = false;

    /** Particles leave trails. */
    public boolean critTrails = false;

    /**
     * Switches the custom crit particle to a small, plain, vanilla-like style.
     */
    public void applyVanillaCritStyle() {
        // Also switches crit particles on and pins critEvent to ANY_HIT. critTexture is not
        // touched, so a custom texture stays.
        critEnabled = true;
        critUseVanilla = false;
        critReplaceCrit = true;
        critReplaceSweep = false;
        critReplaceEnchanted = false;
        critEvent = "ANY_HIT";
        critRandomTexture = false;
        critSize = 0.2D;
        critOpacity = 1.0D;
        critLifetime = 0.35D;
        critCount = 1;
        critRotationSpeed = 0.0D;
        critRandomRotation = false;
        critGlow = false;
        critVelocityMult = 0.4D;
        critGravityMult = 1.0D;
        // Zero spread and zero upward drift keep every burst at the hit point.
        critSpread = 0.0D;
        critUpwardVelocity = 0.0D;
        critFadeSpeed = 1.0D;
        critColor = 0xFFFFFF;
        critRainbow = false;
        critAdditive = false;
        critTrails = false;
    }

    /** Servers to treat as TP-kill servers. */
    public List<String> tpKillServers = new ArrayList<>(List.of("stray.gg"));

    /** Manual: run effects despite TP-kill protection. */
    public boolean bypassTpKills = false;
    public boolean debug = false;
    public int openKey = Keybinds.DEFAULT_KEY;

    /** Internal: config format version; files without this key get migrated. */
    public int configVersion = 1;

    /**
     * Copies field by field from a fresh instance, so a field not listed here keeps its value.
     * configVersion is not listed.
     */
    public void resetToDefaults() {
        AldaNixConfig defaults = new AldaNixConfig();
        this.enabled = defaults.enabled;
        this.activePreset = defaults.activePreset;
        this.maxParticlesPerDeath = defaults.maxParticlesPerDeath;
        this.globalParticleBudget = defaults.globalParticleBudget;
        this.maxEffectDistance = defaults.maxEffectDistance;
        this.lod = defaults.lod;
        this.playSounds = defaults.playSounds;
        this.soundVolume = defaults.soundVolume;
        this.hitSoundEnabled = defaults.hitSoundEnabled;
        this.hitSound = defaults.hitSound;
        this.hitSoundVolume = defaults.hitSoundVolume;
        this.hitSoundPitch = defaults.hitSoundPitch;
        this.hitSoundCritOnly = defaults.hitSoundCritOnly;
        this.hitSoundOverrideHit = defaults.hitSoundOverrideHit;
        this.hitSoundOverrideCrit = defaults.hitSoundOverrideCrit;
        this.critEnabled = defaults.critEnabled;
        this.critUseVanilla = defaults.critUseVanilla;
        this.critReplaceCrit = defaults.critReplaceCrit;
        this.critReplaceSweep = defaults.critReplaceSweep;
        this.critReplaceEnchanted = defaults.critReplaceEnchanted;
        this.critEvent = defaults.critEvent;
        this.critTexture = defaults.critTexture;
        this.critRandomTexture = defaults.critRandomTexture;
        this.critSize = defaults.critSize;
        this.critOpacity = defaults.critOpacity;
        this.critLifetime = defaults.critLifetime;
        this.critCount = defaults.critCount;
        this.critRotationSpeed = defaults.critRotationSpeed;
        this.critRandomRotation = defaults.critRandomRotation;
        this.critGlow = defaults.critGlow;
        this.critVelocityMult = defaults.critVelocityMult;
        this.critGravityMult = defaults.critGravityMult;
        this.critSpread = defaults.critSpread;
        this.critUpwardVelocity = defaults.critUpwardVelocity;
        this.critFadeSpeed = defaults.critFadeSpeed;
        this.critColor = defaults.critColor;
        this.critRainbow = defaults.critRainbow;
        this.critAdditive = defaults.critAdditive;
        this.critTrails = defaults.critTrails;
        this.bypassTpKills = defaults.bypassTpKills;
        // A new mutable list, so this config never shares its server list with another instance.
        this.tpKillServers = new ArrayList<>(defaults.tpKillServers);
        this.debug = defaults.debug;
        this.openKey = defaults.openKey;
    }
}
