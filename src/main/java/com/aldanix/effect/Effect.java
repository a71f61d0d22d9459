package com.aldanix.effect;

/**
 * EffectManager keeps one shared instance per type, and any exception from emit is swallowed by
 * the caller.
 */
public interface Effect {
    /** Draws or plays this effect. */
    void emit(EffectContext ctx, EffectConfig cfg);
}
