/*
 * Unit-tests particle limits on a ParticleManager built from a fresh AldaNixConfig, with a
 * class_638 world stored in field_1687. host.Report counts what reached the world. The tests
 * change config limits or set field_1724, then read counts as differences before and after one
 * death.
 */
package com.aldanix.particle;

import static org.junit.jupiter.api.Assertions.*;

import com.aldanix.config.AldaNixConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

class ParticleManagerTest {
    final AldaNixConfig config = new AldaNixConfig();
    final ParticleManager particles = new ParticleManager(config, null, null);
    final class_310 mc = class_310.method_1551();
    class_638 world;

    @BeforeEach
    void start() {
        world = new class_638(mc);
        mc.field_1687 = world;
        mc.field_1724 = null;
        // Report is reset so the absolute count checked in the budget test starts from zero.
        host.Report.reset();
    }

    @AfterEach
    void leaveWorld() {
        mc.field_1724 = null;
        mc.field_1687 = null;
    }

    /** Draws one burst of a new death and returns how many flames reached the world. */
    private int death(double x, int count) {
        int before = host.Report.particles("minecraft:flame");
        // beginDeath opens a new per-death allowance; a burst drawn without it counts against the
        // previous death.
        particles.beginDeath();
        particles.burst(world, x, 0, 0, "minecraft:flame", count, 0.5, 0.1);
        return host.Report.particles("minecraft:flame") - before;
    }

    @Test
    void perDeathAndGlobalBudgetsCapWhatIsDrawn() {
        // Worked numbers: 400 asked under a 250 per-death cap draws 250. Ten more in the same
        // death draw none. The next death gets 300 − 250 = 50, and then the global budget is spent
        // and gives 0.
        config.maxParticlesPerDeath = 250;
        config.globalParticleBudget = 300;
        assertEquals(250, death(0, 400));
        particles.burst(world, 0, 0, 0, "minecraft:flame", 10, 0.5, 0.1);
        assertEquals(250, host.Report.particles("minecraft:flame"), "the same death went over its budget");
        assertEquals(50, death(0, 400), "a new death gets only what is left globally");
        assertEquals(0, death(0, 400));
        assertEquals(0, particles.budget(0, 0, 0, -5));
        assertEquals(0, particles.budget(0, 0, 0, 5), "a negative count gave budget back");
    }

    @Test
    void globalBudgetRefillsOnceItsOneSecondWindowHasPassed() throws InterruptedException {
        config.globalParticleBudget = 100;
        assertEquals(100, death(0, 100));
        assertEquals(0, death(0, 100));
        // Sleeping 1100 ms passes the one-second window with some margin.
        Thread.sleep(1100);
        assertEquals(100, death(0, 100), "the global budget never refilled");
    }

    @Test
    void rangeAndLevelOfDetailFollowTheDistanceToThePlayer() {
        assertTrue(particles.inRange(1000, 0, 0), "no player: everything is in range");
        assertEquals(100, death(1000, 100), "no player: no LOD");

        mc.field_1724 = new class_746(world, "Alex"); // at the origin
        assertTrue(particles.inRange(48, 0, 0));
        assertFalse(particles.inRange(0, 48.1, 0));

        assertEquals(100, death(16, 100), "near deaths keep everything");
        // With the player at the origin, 16 blocks keeps all 100, 32 keeps 63, and 48 keeps 25.
        // Farther deaths stay at 25, and a single particle is never dropped.
        assertEquals(63, death(32, 100));
        assertEquals(25, death(48, 100), "the edge of range keeps a quarter");
        assertEquals(25, death(200, 100));
        assertEquals(1, death(48, 1), "LOD never thins to nothing");
        config.lod = false;
        assertEquals(100, death(48, 100));
    }
}
