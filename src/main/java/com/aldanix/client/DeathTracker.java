package com.aldanix.client;

import com.aldanix.effect.EffectManager;
import com.aldanix.util.AttackTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Detects LivingEntities reaching 0 health client-side, classifies the death, and
 * feeds it to {@link EffectManager}.
 */
public final class DeathTracker {

    /** our attack within this window = kill is ours */
    private static final long KILL_WINDOW_MS = 4000L;
    /** our attack within this window = we hurt them */
    private static final long DAMAGE_WINDOW_MS = 6000L;
    /** don't let one death trigger twice */
    private static final long REFIRE_COOLDOWN_MS = 1200L;

    /**
     * Teleport-to-kill detection: on servers flagged by {@link ServerCompat#isTpKillServer()},
     * a player that jumps far in one update or unloads while alive, shortly after a local
     * attack, is treated as killed at its last seen position.
     */
    private static final long TP_KILL_WINDOW_MS = 1500L;
    /**
     * Compared against the squared distance between two updates, so 64 = 8².
     */
    private static final double TELEPORT_DIST_SQR = 64.0; // >8 blocks in one update

    /** number of deaths dispatched by this tracker. */
    public static int detectionCount = 0;

    /** Most recently constructed tracker, used by the static {@link #onDeathEvent} hook. */
    private static DeathTracker active;

    private final EffectManager effects;

    /** last-known HP per entity; populated every tick. */
    private final Map<Integer, Float> lastHealth = new HashMap<>();

    /** last-known position per entity, used to anchor a teleport-to-kill at the body's old position. */
    private final Map<Integer, class_243> lastPos = new HashMap<>();

    /** last fire time per entity ID */
    private final Map<Integer, Long> firedAt = new HashMap<>();

    public DeathTracker(EffectManager effects) {
        this.effects = effects;
        // Each new tracker replaces the static one. onDeathEvent reaches only the most recently
        // constructed tracker.
        active = this;
    }

    /** External death hook; routes through the same pipeline as the tick path. */
    public static void onDeathEvent(class_1309 living) {
        if (active == null || living == null) return;
        active.fire(living, System.currentTimeMillis());
    }

    /**
     * Fire a death for an entity as it is unloaded.
     *
     * @param e the entity being unloaded; LivingEntities with HP 0 or already dead-flagged fire
     *          normally, living players fire only under the teleport-to-kill check
     */
    public void onUnload(class_1297 e) {
        if (!(e instanceof class_1309 living)) return;
        long now = System.currentTimeMillis();
        int id = living.method_5628();
        boolean hpDead = living.method_6032() <= 0.0f || living.method_29504();
        if (!hpDead) {
            // still alive on our side: teleport-to-kill fires at the last seen position
            if (living instanceof class_1657 && ServerCompat.isTpKillServer()
                    && AttackTracker.recentlyAttacked(id, TP_KILL_WINDOW_MS)) {
                // Falls back to the current position when no earlier position was recorded.
                class_243 pos = lastPos.getOrDefault(id, living.method_19538());
                fireAt(living, pos, now);
            }
            return;
        }
        fire(living, now);
    }

    /**
     * Run one pipeline tick: fires entities that went from alive to dead, on tpkill servers also
     * fires displaced players, and prunes per-entity state.
     *
     * @param client the running client; clears all state when no level is loaded
     */
    public void tick(class_310 client) {
        class_638 level = client.field_1687;
        // With no level loaded, all per-entity state is dropped, so no entry carries over into the
        // next level.
        if (level == null) { lastHealth.clear(); lastPos.clear(); firedAt.clear(); return; }
        long now = System.currentTimeMillis();
        boolean tpServer = ServerCompat.isTpKillServer(); // only use the displacement signal here
        Set<Integer> seen = new HashSet<>();

        for (class_1297 e : level.method_18112()) {
            if (!(e instanceof class_1309 living)) continue;
            int id = living.method_5628();
            seen.add(id);
            float hp = living.method_6032();
            Float prev = lastHealth.get(id);
            // fire on the alive-to-dead transition
            if (prev != null && prev > 0f && (hp <= 0f || living.method_29504())) {
                fire(living, now);
            }
            lastHealth.put(id, hp);

            class_243 cur = living.method_19538();
            class_243 was = lastPos.get(id);
            // teleport-to-kill: a recently attacked player jumped far away in one update
            if (tpServer && living instanceof class_1657 && was != null
                    && was.method_1025(cur) > TELEPORT_DIST_SQR
                    && AttackTracker.recentlyAttacked(id, TP_KILL_WINDOW_MS)) {
                // When the same entity also crossed zero HP this tick, the refire cooldown drops
                // the second dispatch.
                fireAt(living, was, now);   // anchored at the position before the jump
            }
            // Updated after the comparison, so the next tick measures the jump from this position.
            lastPos.put(id, cur);
        }

        // stop tracking entities no longer in the level
        lastHealth.keySet().retainAll(seen);
        // Fire records live for four cooldowns (4800 ms), which outlasts the 1200 ms dedup window.
        firedAt.values().removeIf(t -> now - t > REFIRE_COOLDOWN_MS * 4);
        // An unseen entity keeps its last position while a fire record remains, so an anchored
        // fire after unloading can still use it.
        lastPos.keySet().removeIf(id -> !seen.contains(id) && !firedAt.containsKey(id));
    }

    /** classify + dispatch. Guards against firing twice for the same death. */
    private void fire(class_1309 living, long now) {
        int id = living.method_5628();
        Long last = firedAt.get(id);
        // A fire for the same id within 1200 ms of the previous one is dropped before it is
        // counted.
        if (last != null && now - last < REFIRE_COOLDOWN_MS) return;
        firedAt.put(id, now);
        detectionCount++;

        // The kill window (4 s) is inside the damage window (6 s), so a local kill always also
        // counts as damaged.
        boolean localKill = AttackTracker.recentlyAttacked(id, KILL_WINDOW_MS);
        boolean damaged = AttackTracker.recentlyAttacked(id, DAMAGE_WINDOW_MS);
        // Only Exceptions are swallowed. Errors still propagate out of the hook.
        try {
            effects.onDeath(new DeathContext(living), localKill, damaged);
        } catch (Exception ignored) {
            // one bad effect must not take down the tick hook
        }
    }

    /**
     * Fire one death reported by {@link DeathMessageDetector} at a known position. Deduplicated
     * per entity only when {@code victimId} is non-negative.
     *
     * @param x death X
     * @param y death Y
     * @param z death Z
     * @param victim the victim, or null when it isn't loaded
     * @param victimId the victim's entity id, or -1 when unknown
     * @param localKill whether it was a local-player kill
     * @param victimIsPlayer whether the victim is a player
     */
    public void onDeathMessage(double x, double y, double z, class_1309 victim, int victimId,
                               boolean localKill, boolean victimIsPlayer) {
        long now = System.currentTimeMillis();
        // A negative id skips dedup and records nothing, so repeated messages for an unknown
        // victim each fire.
        if (victimId >= 0) {
            Long last = firedAt.get(victimId);
            if (last != null && now - last < REFIRE_COOLDOWN_MS) return;
            firedAt.put(victimId, now);
        }
        detectionCount++;
        try {
            effects.onDeathAt(x, y, z, victim, localKill, victimIsPlayer);
        } catch (Exception ignored) {
            // one bad effect must not take down the message hook.
        }
    }

    /** fire a death anchored at {@code pos} rather than the entity's current position. */
    private void fireAt(class_1309 victim, class_243 pos, long now) {
        int id = victim.method_5628();
        Long last = firedAt.get(id);
        if (last != null && now - last < REFIRE_COOLDOWN_MS) return;
        firedAt.put(id, now);
        detectionCount++;
        boolean localKill = AttackTracker.recentlyAttacked(id, KILL_WINDOW_MS);
        try {
            effects.onDeathAt(pos.field_1352, pos.field_1351, pos.field_1350,
                    victim, localKill, victim instanceof class_1657);
        } catch (Exception ignored) { /* one bad effect must not take down the tick hook */ }
    }
}
