package com.aldanix.util;

/**
 * Live status flags showing which pipeline step was reached.
 */
public final class AldaNixStatus {
    /** Render hook registered? */
    public static volatile boolean hookRegistered = false;
    /** Did our callback ever run? */
    public static volatile boolean callbackFired = false;
    /** Description of the last render context received. */
    public static volatile String context = "(no frame rendered yet)";
    /** Did the custom model's geometry bake? */
    public static volatile boolean modelBaked = false;
    /** Running count of ghosts spawned. */
    public static volatile int ghostsSpawned = 0;
    /** Outcome of the last ghost draw. */
    public static volatile String ghostDraw = "(no ghost rendered yet)";
    /** Running count of death messages fired. */
    public static volatile int deathMsgFired = 0;

    /**
     * Holds static fields only. They are volatile so a reader on another thread sees the latest
     * written value.
     */
    private AldaNixStatus() {}
}
