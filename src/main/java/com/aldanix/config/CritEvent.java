package com.aldanix.config;

/** What enables custom crit particles. */
public enum CritEvent {
    /** Any hit you land. */
    ANY_HIT,
    /** You hit a player. */
    PLAYER_HIT,
    /** You hit a mob. */
    MOB_HIT,
    /** You kill a player. */
    PLAYER_KILL,
    /** You kill a mob. */
    MOB_KILL;

    /**
     * Null or unknown names, including a wrong case, fall back to ANY_HIT instead of throwing.
     */
    public static CritEvent from(String name) {
        if (name == null) return ANY_HIT;
        try {
            return CritEvent.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ANY_HIT;
        }
    }
}
