package com.aldanix.trigger;

/** Whose kills a given trigger rule listens to. */
public enum KillSource {
    /**
     * ALL_VISIBLE is matched just like ANY_DEATH by TriggerManager.
     */
    ANY_DEATH, LOCAL_PLAYER_KILL, DAMAGED_BY_LOCAL, OTHER_PLAYER_DEATH, ALL_VISIBLE
}
