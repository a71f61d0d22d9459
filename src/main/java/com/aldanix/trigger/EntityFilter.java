package com.aldanix.trigger;

/** Which entity types a trigger rule responds to. */
public enum EntityFilter {
    /**
     * WHITELIST and BLACKLIST compare the victim's type id with the rule's lists.
     */
    ANY, PLAYERS, HOSTILE, PASSIVE, TAMED, WHITELIST, BLACKLIST
}
