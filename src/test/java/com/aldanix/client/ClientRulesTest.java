/*
 * Checks the rules behind jobs 6 to 13: refire cooldown, kill and damage windows, teleport kills,
 * crit filters, hit-sound overrides and particle budgets. Each rule runs on a client session whose
 * Future is started in a static field when the class loads, and each test awaits only its own
 * sessions. Most checks slice the output at a typed line and judge by whether a flame appeared.
 * The lightning test instead calls LightningEffect in this JVM and reads the Report lines it
 * leaves.
 */
package com.aldanix.client;

import static com.aldanix.client.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.aldanix.config.AldaNixConfig;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectContext;
import com.aldanix.effect.impl.LightningEffect;
import com.aldanix.particle.ParticleManager;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import host.Report;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** The rules jobs 6-13 rest on, run from the start on typed lines (the lightning fallback in-process). */
class ClientRulesTest {
    static final String FLAME = "'effects': [{'type': 'PARTICLE_BURST', 'particle': 'minecraft:flame', 'count': 5}]";

    /**
     * Only the kill source is set, so the entity filter stays ANY and both lists stay empty, as in
     * TriggerConfig's initializers.
     */
    static Path game(String killSource) {
        return Fixture.game("{'activePreset': 'P'}", "{'name': 'P', 'trigger': {'killSource': '" + killSource + "'}, " + FLAME + "}");
    }

    static boolean fired(List<String> lines) {
        return particles(lines, "minecraft:flame") > 0;
    }

    // Every session starts when the class loads and they run side by side; each test waits for its own.
    static final Future<List<String>> REFIRE = start(game("ANY_DEATH"), "spawn zombie 2 64 3", "spawn zombie -2 64 3",
            "spawn zombie 0 64 -3", "tick", "kill 3", "kill 2", "sleep 700", "unload 2",
            "hurt 4 0", "tick", "hurt 4 20", "tick", "sleep 700", "hurt 4 0", "tick",
            "sleep 1300", "hurt 4 20", "tick", "hurt 4 0", "tick");

    /**
     * Zombie 4's health goes to 0 on tick 2, to 20 on tick 3, and to 0 again 0.7 s later on tick
     * 4. After a further 1.3 s and another 20, it goes to 0 on tick 6. Only ticks 2 and 6 may
     * fire.
     */
    @Test
    void refireCooldownDropsASecondFireOfOneEntityForAWhile() throws Exception {
        List<String> out = REFIRE.get();
        assertTrue(fired(after(out, "kill 3")));
        assertTrue(fired(after(out, "kill 2")), "the cooldown is per entity");
        assertFalse(fired(after(out, "unload 2")), "the unload of the same death 0.7 s later");
        assertTrue(fired(after(out, "tick", 2)));
        assertFalse(fired(after(out, "tick", 4)), "died again within 1.2 s");
        assertTrue(fired(after(out, "tick", 6)), "died again after 1.3 s");
    }

    static final String[] SPAWN = {"spawn zombie 2 64 3", "spawn zombie -2 64 3", "tick"};
    /**
     * KILL_IN attacks 3 and then 2, so 2 is the last target when both die 3 s later. The other
     * sessions attack 2 once and wait 4.3 or 6.3 s.
     */
    static final Future<List<String>> KILL_IN = start(game("LOCAL_PLAYER_KILL"), concat(SPAWN, "attack 3", "attack 2", "sleep 3000", "kill 2", "kill 3"));
    static final Future<List<String>> KILL_OUT = start(game("LOCAL_PLAYER_KILL"), concat(SPAWN, "attack 2", "sleep 4300", "kill 2"));
    static final Future<List<String>> DAMAGE_IN = start(game("DAMAGED_BY_LOCAL"), concat(SPAWN, "attack 2", "sleep 4300", "kill 2"));
    static final Future<List<String>> DAMAGE_OUT = start(game("DAMAGED_BY_LOCAL"), concat(SPAWN, "attack 2", "sleep 6300", "kill 2"));

    @Test
    void killAndDamageWindowsFollowTheLastAttack() throws Exception {
        // Together these bound the windows: a kill counts at 3 s but not at 4.3 s after the last
        // attack, and damage counts at 4.3 s but not at 6.3 s.
        assertTrue(fired(after(KILL_IN.get(), "kill 2")), "kill 3 s after the attack");
        assertFalse(fired(after(KILL_IN.get(), "kill 3")), "only the last target counts");
        assertFalse(fired(after(KILL_OUT.get(), "kill 2")), "kill 4.3 s after the attack");
        assertTrue(fired(after(DAMAGE_IN.get(), "kill 2")), "damaged 4.3 s before");
        assertFalse(fired(after(DAMAGE_OUT.get(), "kill 2")), "damaged 6.3 s before");
    }

    /**
     * Ids are Alex 2, zombie 3 and Carl 4. Ticks 2 to 5 each break one condition: no server, a
     * jump of exactly 8, a zombie, and an attack 1.6 s old. Tick 6 meets them all.
     */
    static final Future<List<String>> TP_LISTED = start(game("ANY_DEATH"), "spawn player 3 64 0 Alex", "spawn zombie 0 64 3",
            "spawn player -3 64 0 Carl", "tick",
            "attack 2", "move 2 12 64 0", "tick",                             // no server
            "server play.stray.gg", "attack 2", "move 2 20 64 0", "tick",      // exactly 8 blocks
            "attack 3", "move 3 20 64 3", "tick",                              // a zombie
            "attack 4", "sleep 1600", "move 4 -20 64 0", "tick", "unload 4",   // 1.6 s after the attack
            "attack 2", "move 2 28.5 64 0", "tick");                           // 8.5 blocks: fires at x 20
    /**
     * bypassTpKills applies the teleport rule with no server line: Alex jumps 9 blocks, and the
     * Minimal Pack's 12 crits appear.
     */
    static final Future<List<String>> TP_FORCED = start(Fixture.game("{'activePreset': 'Minimal Pack', 'bypassTpKills': true}"),
            "spawn player 3 64 0 Alex", "tick", "attack 2", "move 2 12 64 0", "tick");

    @Test
    void teleportKillsNeedAListedOrForcedServerAJumpOverEightBlocksARecentAttackAndAPlayer() throws Exception {
        List<String> out = TP_LISTED.get();
        for (int tick = 2; tick <= 5; tick++) assertFalse(fired(after(out, "tick", tick)), "tick " + tick);
        assertFalse(fired(after(out, "unload 4")));
        // The flames land where Alex stood at x 20 before his 8.5-block jump, not at 28.5; the 0.7
        // tolerance covers their spread.
        assertArrayEquals(new double[] {20, 65, 0}, where(after(out, "tick", 6), "minecraft:flame"), 0.7);
        assertEquals(12, particles(after(TP_FORCED.get(), "tick", 2), "minecraft:crit"));
    }

    /**
     * Zombie 2 and Alex (3) are each crit while alive, set to zero health, and crit again while
     * dying. A sweep and an enchanted_hit are then placed at the zombie.
     */
    static final String[] HITS = {"spawn zombie 2 64 0", "spawn player 0 64 5 Alex", "attack 2 crit", "attack 3 crit",
            "hurt 2 0", "hurt 3 0", "attack 2 crit", "attack 3 crit",
            "particle minecraft:sweep_attack 2 65 0", "particle minecraft:enchanted_hit 2 65 0"};
    static final Future<List<String>> MOB_HIT = start(crit("'critEvent': 'MOB_HIT'"), HITS);
    static final Future<List<String>> MOB_KILL = start(crit("'critEvent': 'MOB_KILL', 'critReplaceSweep': true"), HITS);
    static final Future<List<String>> PLAYER_KILL = start(crit("'critEvent': 'PLAYER_KILL'"), HITS);
    static final Future<List<String>> USE_VANILLA = start(crit("'critUseVanilla': true"), HITS);
    static final Future<List<String>> NO_TEXTURE = start(crit("'critTexture': 'missing.png'"), HITS);

    @Test
    void critEventFilterAndToggles() throws Exception {
        // vanilla crits shown for: zombie alive, player alive, zombie dying, player dying
        assertEquals(List.of(0, 8, 0, 8), vanillaCrits(MOB_HIT.get()));
        // MOB_HIT blanks the zombie's crits whether it is alive or dying, while MOB_KILL only
        // blanks them as it dies and PLAYER_KILL only on the dying player.
        assertEquals(List.of(8, 8, 0, 8), vanillaCrits(MOB_KILL.get()));
        assertEquals(List.of(8, 8, 8, 0), vanillaCrits(PLAYER_KILL.get()));
        assertEquals(List.of(8, 8, 8, 8), vanillaCrits(USE_VANILLA.get()));
        assertEquals(List.of(8, 8, 8, 8), vanillaCrits(NO_TEXTURE.get()));
        // critReplaceSweep removes the sweep, while the enchanted hit stays because that toggle is
        // off.
        assertEquals(List.of(), after(MOB_KILL.get(), "particle minecraft:sweep_attack 2 65 0"), "sweep on");
        assertEquals(1, particles(after(MOB_KILL.get(), "particle minecraft:enchanted_hit 2 65 0"), "minecraft:enchanted_hit"), "enchanted off");
    }

    static Path crit(String settings) {
        Path game = Fixture.game("{'critEnabled': true, 'critTexture': 'star.png', " + settings + "}");
        png(game, "crit/star.png", 8, 8);
        return game;
    }

    /**
     * The first and second occurrence of each attack line are the hits while alive and while
     * dying, giving the order zombie alive, player alive, zombie dying, player dying.
     */
    static List<Integer> vanillaCrits(List<String> out) {
        return List.of(particles(after(out, "attack 2 crit", 1), "minecraft:crit"), particles(after(out, "attack 3 crit", 1), "minecraft:crit"),
                particles(after(out, "attack 2 crit", 2), "minecraft:crit"), particles(after(out, "attack 3 crit", 2), "minecraft:crit"));
    }

    /**
     * Both overrides are set but hitSoundEnabled is not, so nothing may be muted.
     */
    static final Future<List<String>> SOUND_OFF = start(Fixture.game("{'hitSoundOverrideHit': true, 'hitSoundOverrideCrit': true}"),
            "spawn zombie 2 64 0", "attack 2", "attack 2 crit");

    @Test
    void hitSoundsOffMuteNothing() throws Exception {
        assertEquals(List.of("[sound] minecraft:entity.player.attack.strong volume 1.00 pitch 1.00 at (2.00, 64.00, 0.00)"), after(SOUND_OFF.get(), "attack 2"));
        assertFalse(shows(after(SOUND_OFF.get(), "attack 2 crit"), "[sound] muted"));
    }

    static final Future<List<String>> BUDGET = start(Fixture.game("{'activePreset': 'B', 'maxParticlesPerDeath': 100, 'globalParticleBudget': 250}",
            "{'name': 'B', 'effects': [{'type': 'PARTICLE_BURST', 'particle': 'minecraft:flame', 'count': 80},"
                    + " {'type': 'PARTICLE_BURST', 'particle': 'minecraft:lava', 'count': 80}]}"),
            "spawn zombie 1 64 1", "spawn zombie 2 64 1", "spawn zombie 3 64 1", "spawn zombie 4 64 1",
            "kill 2", "kill 3", "kill 4", "sleep 1100", "kill 5");

    @Test
    void particleBudgetsSpanSeveralDeathsAndTheGlobalOneRefillsAfterASecond() throws Exception {
        List<String> out = BUDGET.get();
        // Traced through ParticleManager.budget: kill 2 gets 80 flames and min(80, 100 − 80) = 20
        // lava, using 100 of the global 250. Kill 3 does the same, bringing the total to 200. Kill
        // 4's flames are capped at 250 − 200 = 50, which leaves 0 for lava.
        assertEquals(List.of(80, 20, 80, 20, 50, 0), List.of(
                particles(after(out, "kill 2"), "minecraft:flame"), particles(after(out, "kill 2"), "minecraft:lava"),
                particles(after(out, "kill 3"), "minecraft:flame"), particles(after(out, "kill 3"), "minecraft:lava"),
                particles(after(out, "kill 4"), "minecraft:flame"), particles(after(out, "kill 4"), "minecraft:lava")));
        // The 1100 ms sleep passes the 1000 ms window, so budget() zeroes the global count and
        // kill 5 again gets 80 and 20.
        assertEquals(List.of(80, 20), List.of(particles(after(out, "kill 5"), "minecraft:flame"),
                particles(after(out, "kill 5"), "minecraft:lava")), "a second later the global budget is full again");
    }

    /** Without the bolt mixin (as in this JVM) no silent bolt can be made: the spark column, flash and sounds stand in. */
    @Test
    void lightningFallsBackToASparkColumnWhenNoSilentBoltCanBeMade() {
        AldaNixConfig config = new AldaNixConfig();
        // budget() thins particles only when lod is on and a player exists, so turning it off
        // keeps the counts below fixed.
        config.lod = false;
        class_638 world = new class_638(class_310.method_1551());
        EffectConfig bolt = new EffectConfig();
        bolt.volume = 0.5;
        // Report is cleared first, so the lines read below come only from this emit.
        Report.reset();
        new LightningEffect().emit(new EffectContext(world, 4, 70, -2, false, false, null,
                new ParticleManager(config, null, null), null, config), bolt);
        List<String> out = Report.lines();
        assertFalse(shows(out, "[entity] added"), out.toString());
        assertTrue(out.contains("[sky] lightning flash for 2 ticks"), out.toString());
        assertTrue(out.contains("[particle] minecraft:electric_spark x12 at (4.00, 70.00, -2.00)"), out.toString());
        assertTrue(out.contains("[particle] minecraft:flash x1 at (4.00, 70.50, -2.00)"), out.toString());
        // Both sounds carry the effect's volume 0.5 at the death point; the flash sits half a
        // block above it.
        assertTrue(out.contains("[sound] minecraft:entity.lightning_bolt.thunder volume 0.50 pitch 1.00 at (4.00, 70.00, -2.00)"), out.toString());
        assertTrue(out.contains("[sound] minecraft:entity.lightning_bolt.impact volume 0.50 pitch 1.00 at (4.00, 70.00, -2.00)"), out.toString());
    }

    static String[] concat(String[] a, String... b) {
        // Builds a new array of a followed by b, so the shared SPAWN prefix can open several
        // sessions.
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
