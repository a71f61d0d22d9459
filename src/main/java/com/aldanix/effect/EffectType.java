/*
 * Lists the nine effect kinds that EffectManager maps to implementations.
 */
package com.aldanix.effect;

public enum EffectType {
    PARTICLE_BURST,
    CRIT,
    FIREWORK,
    LIGHTNING,
    SHOCKWAVE,
    SPIRAL,
    GLOW_FLASH,
    GHOST,
    SOUND
}
