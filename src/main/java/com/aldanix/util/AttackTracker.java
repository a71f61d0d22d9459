package com.aldanix.util;

/**
 * Records the entity the local player last attacked/killed so a death can be
 * attributed.
 */
public final class AttackTracker {
    private static volatile int lastTargetId = -1;
    private static volatile long lastTargetTimeMs = Long.MIN_VALUE;

    private AttackTracker() {}

    /** Record the local player as having attacked/killed {@code entityId} just now. */
    public static void record(int entityId) {
        // The two fields are written separately, so a reader on another thread may briefly see the
        // new id with the old time.
        lastTargetId = entityId;
        lastTargetTimeMs = System.currentTimeMillis();
    }

    /** True if the local player recently attacked the exact entity {@code entityId}. */
    public static boolean recentlyAttacked(int entityId, long withinMs) {
        // Only the last target is kept, so attacking another entity ends the match for the
        // previous one.
        return entityId == lastTargetId && (System.currentTimeMillis() - lastTargetTimeMs) <= withinMs;
    }
}
