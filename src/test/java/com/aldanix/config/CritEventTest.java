/*
 * Checks CritEvent.from: exact upper-case constant names map to their constants, while null, empty
 * or differently cased names all fall back to ANY_HIT.
 */
package com.aldanix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CritEventTest {
    @Test
    void knownNamesMapAndAnythingElseFallsBackToAnyHit() {
        assertEquals(CritEvent.MOB_KILL, CritEvent.from("MOB_KILL"));
        assertEquals(CritEvent.PLAYER_HIT, CritEvent.from("PLAYER_HIT"));
        assertEquals(CritEvent.ANY_HIT, CritEvent.from(null));
        assertEquals(CritEvent.ANY_HIT, CritEvent.from("mob_kill"));
        assertEquals(CritEvent.ANY_HIT, CritEvent.from(""));
    }
}
