/*
 * Checks TriggerManager.shouldTrigger against real entities built in one world: victim filters
 * under an any-death source, kill sources under an any-entity filter, the two combined, and a null
 * victim. Helpers build a fresh TriggerConfig on each call, and JUnit makes a new test instance
 * per test, so the wolf tamed in one test starts untamed in the next.
 */
package com.aldanix.trigger;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1493;
import net.minecraft.class_310;
import net.minecraft.class_3730;
import net.minecraft.class_638;
import net.minecraft.class_745;

class TriggerManagerTest {
    private final TriggerManager triggers = new TriggerManager();
    private final class_638 world = new class_638(class_310.method_1551());
    private final class_1309 zombie = class_1299.field_6051.method_5883(world, class_3730.field_16459);
    private final class_1309 cow = class_1299.field_6085.method_5883(world, class_3730.field_16459);
    private final class_1493 wolf = class_1299.field_6055.method_5883(world, class_3730.field_16459);
    private final class_1309 player = new class_745(world, "Steve");

    private static TriggerConfig rule(EntityFilter filter, KillSource source, String... listed) {
        TriggerConfig t = new TriggerConfig();
        t.entityFilter = filter;
        t.killSource = source;
        // The same ids go into both lists, so one argument serves either a WHITELIST or a
        // BLACKLIST filter.
        t.whitelist.addAll(List.of(listed));
        t.blacklist.addAll(List.of(listed));
        return t;
    }

    /** An ordinary death of {@code victim} (a player when it is {@code player}) against a victim filter. */
    private boolean hits(EntityFilter filter, class_1309 victim, String... listed) {
        // isPlayer is true only for the player field, and the kill flags are all false, so only
        // the victim filter decides.
        return triggers.shouldTrigger(rule(filter, KillSource.ANY_DEATH, listed), victim, false, false, false, victim == player);
    }

    private boolean fires(KillSource source, class_1309 victim, boolean localKill, boolean damaged, boolean isPlayer) {
        // The ANY filter leaves the kill source and its flags to decide; the third argument stays
        // false.
        return triggers.shouldTrigger(rule(EntityFilter.ANY, source), victim, false, localKill, damaged, isPlayer);
    }

    @Test
    void entityFiltersSelectTheRightVictims() {
        assertTrue(hits(EntityFilter.HOSTILE, zombie));
        assertFalse(hits(EntityFilter.HOSTILE, cow));
        assertTrue(hits(EntityFilter.PASSIVE, cow));
        assertFalse(hits(EntityFilter.PASSIVE, player));
        // The wolf fails TAMED until method_6173(true) is called on it.
        assertFalse(hits(EntityFilter.TAMED, wolf));
        wolf.method_6173(true);
        assertTrue(hits(EntityFilter.TAMED, wolf));
        assertTrue(hits(EntityFilter.PLAYERS, player));
        assertTrue(hits(EntityFilter.WHITELIST, zombie, "minecraft:zombie"));
        assertFalse(hits(EntityFilter.WHITELIST, cow, "minecraft:zombie"));
        assertFalse(hits(EntityFilter.BLACKLIST, zombie, "minecraft:zombie"));
        assertTrue(hits(EntityFilter.BLACKLIST, cow, "minecraft:zombie"));
    }

    @Test
    void killSourcesNeedTheirFlagAndNeverMatchTheLocalPlayersOwnDeath() {
        assertTrue(fires(KillSource.LOCAL_PLAYER_KILL, zombie, true, true, false));
        assertFalse(fires(KillSource.LOCAL_PLAYER_KILL, zombie, false, true, false));
        assertTrue(fires(KillSource.DAMAGED_BY_LOCAL, zombie, false, true, false));
        // localKill alone does not satisfy DAMAGED_BY_LOCAL; that source needs the damaged flag.
        assertFalse(fires(KillSource.DAMAGED_BY_LOCAL, zombie, true, false, false));
        assertTrue(fires(KillSource.OTHER_PLAYER_DEATH, player, false, false, true));
        assertFalse(fires(KillSource.OTHER_PLAYER_DEATH, zombie, false, false, false));
        assertTrue(fires(KillSource.ALL_VISIBLE, zombie, false, false, false));
        // With the player as victim and every flag true, none of these three sources fire.
        for (KillSource s : new KillSource[] {KillSource.LOCAL_PLAYER_KILL, KillSource.DAMAGED_BY_LOCAL, KillSource.OTHER_PLAYER_DEATH}) {
            assertFalse(triggers.shouldTrigger(rule(EntityFilter.ANY, s), player, true, true, true, true), s.name());
        }
        assertFalse(triggers.shouldTrigger(rule(EntityFilter.HOSTILE, KillSource.LOCAL_PLAYER_KILL), cow, false, true, true, false),
                "the victim filter must match as well as the kill source");
    }

    @Test
    void nullVictimPassesOnlyFiltersThatNeedNoEntity() {
        // With no entity, the ANY filter passes and the kill source's flag decides.
        assertTrue(fires(KillSource.LOCAL_PLAYER_KILL, null, true, true, true));
        assertFalse(fires(KillSource.LOCAL_PLAYER_KILL, null, false, false, true));
        // BLACKLIST passes a null victim even with minecraft:player listed, while WHITELIST
        // rejects one (last line).
        assertTrue(hits(EntityFilter.BLACKLIST, null, "minecraft:player"));
        // PLAYERS accepts a null victim only when the isPlayer flag is true, as the next assertion
        // shows.
        assertTrue(triggers.shouldTrigger(rule(EntityFilter.PLAYERS, KillSource.ANY_DEATH), null, false, false, false, true));
        assertFalse(hits(EntityFilter.PLAYERS, null));
        assertFalse(hits(EntityFilter.HOSTILE, null));
        assertFalse(hits(EntityFilter.WHITELIST, null, "minecraft:player"));
    }
}
