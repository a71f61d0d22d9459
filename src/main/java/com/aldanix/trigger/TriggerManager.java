/*
 * Decides whether a death fires a rule: shouldTrigger passes only when both entityMatches, which
 * tests the victim against cfg.entityFilter, and killMatches, which tests the caller-supplied
 * attribution flags against cfg.killSource, return true. The class holds no state, so calls need
 * no order.
 */
package com.aldanix.trigger;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1429;
import net.minecraft.class_1569;

/** Matches deaths against a rule's trigger configuration. */
public final class TriggerManager {
    public boolean shouldTrigger(TriggerConfig cfg, class_1309 victim, boolean isLocalPlayer,
                                 boolean localKill, boolean damagedByLocal, boolean victimIsPlayer) {
        return entityMatches(cfg, victim, victimIsPlayer)
                && killMatches(cfg.killSource, isLocalPlayer, localKill, damagedByLocal, victimIsPlayer);
    }

    private boolean entityMatches(TriggerConfig cfg, class_1309 e, boolean isPlayer) {
        // With no victim there is no type or id to test, so WHITELIST fails and BLACKLIST passes,
        // since a missing id is on no list.
        if (e == null) {
            return switch (cfg.entityFilter) {
                case ANY, BLACKLIST -> true;
                case PLAYERS -> isPlayer;
                default -> false;
            };
        }
        String id = class_1299.method_5890(e.method_5864()).toString();
        return switch (cfg.entityFilter) {
            case ANY -> true;
            case PLAYERS -> isPlayer;
            case HOSTILE -> e instanceof class_1569;
            // Excluding class_1569 keeps an entity that is both from counting as PASSIVE.
            case PASSIVE -> e instanceof class_1429 && !(e instanceof class_1569);
            case TAMED -> e instanceof class_1321 t && t.method_6181();
            case WHITELIST -> cfg.whitelist.contains(id);
            case BLACKLIST -> !cfg.blacklist.contains(id);
        };
    }

    private boolean killMatches(KillSource src, boolean isLocalPlayer,
                                boolean localKill, boolean damagedByLocal, boolean victimIsPlayer) {
        return switch (src) {
            case ANY_DEATH, ALL_VISIBLE -> true;
            // Each player-based source rejects when isLocalPlayer is true, even if its other flag
            // is set.
            case LOCAL_PLAYER_KILL -> localKill && !isLocalPlayer;
            case DAMAGED_BY_LOCAL -> damagedByLocal && !isLocalPlayer;
            case OTHER_PLAYER_DEATH -> victimIsPlayer && !isLocalPlayer;
        };
    }
}
