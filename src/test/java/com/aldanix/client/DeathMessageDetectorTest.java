/*
 * Checks that DeathMessageDetector turns chat death messages into particle effects through
 * DeathTracker and EffectManager, using a one-effect "Flames" preset so that each reported
 * particle line shows where a death was anchored. start() writes the config and preset into a
 * temporary game folder, builds the detector pipeline, and puts the local player Alex in a fresh
 * world; leaveWorld() clears that shared client state again. feed() measures fired deaths as the
 * change in AldaNixStatus.deathMsgFired, and host.Report collects the particle lines.
 */
package com.aldanix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.aldanix.config.ConfigManager;
import com.aldanix.effect.EffectConfig;
import com.aldanix.effect.EffectManager;
import com.aldanix.particle.ParticleManager;
import com.aldanix.preset.Preset;
import com.aldanix.preset.PresetManager;
import com.aldanix.render.GhostRenderer;
import com.aldanix.render.SpriteParticleRenderer;
import com.aldanix.texture.TextureImportManager;
import com.aldanix.trigger.TriggerManager;
import com.aldanix.util.AldaNixStatus;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_746;

/** Job 8's chat death messages, joined as AldaNixClient.onInitializeClient joins them. */
class DeathMessageDetectorTest {
    @TempDir Path game;
    DeathMessageDetector detector;
    class_638 world;

    @BeforeEach
    void start() {
        // This is set before any manager loads, so the config and preset created below are read
        // from and saved to this test's temporary folder.
        System.setProperty("fabric.gameDir", game.toString());
        ConfigManager config = new ConfigManager();
        config.load();
        PresetManager presets = new PresetManager();
        presets.load();
        // 20 still, unscattered flames show exactly where the effect was anchored.
        Preset p = new Preset();
        p.name = "Flames";
        EffectConfig flame = new EffectConfig();
        flame.particle = "minecraft:flame";
        flame.count = 20;
        flame.spread = flame.speed = 0;
        p.effects.add(flame);
        presets.save(p);
        // The preset is saved first and then made active, so the EffectManager built next plays
        // Flames for every detected death.
        config.get().activePreset = "Flames";
        ParticleManager particles = new ParticleManager(config.get(), new SpriteParticleRenderer(), new TextureImportManager());
        detector = new DeathMessageDetector(new DeathTracker(
                new EffectManager(config.get(), presets, new TriggerManager(), particles, new GhostRenderer())));

        class_310 mc = class_310.method_1551();
        mc.field_1687 = world = new class_638(mc);
        mc.field_1724 = new class_746(world, "Alex");
        // Alex stands at (0, 64, 0) facing yaw 45; the "ahead of the player" position in the first
        // test is worked out from these values.
        mc.field_1724.method_5808(0, 64, 0, 45f, 0f);
        // Clears the particle log, so counts and positions only reflect messages fed in this test.
        host.Report.reset();
    }

    @AfterEach
    void leaveWorld() {
        class_310.method_1551().field_1724 = null;
        class_310.method_1551().field_1687 = null;
    }

    /** Feeds one message; returns how many deaths it fired. */
    private int feed(class_2561 message, boolean overlay) {
        // deathMsgFired is a running static counter shared across tests, so the result is the
        // difference before and after, not the raw value.
        int before = AldaNixStatus.deathMsgFired;
        detector.onGameMessage(message, overlay);
        return AldaNixStatus.deathMsgFired - before;
    }

    private int feed(String text) { return feed(class_2561.method_43470(text), false); }

    private static boolean flamesAt(String pos) {
        // The match is exact, with coordinates at two decimals, so the position string must be
        // formatted the same way.
        return host.Report.lines().contains("[particle] minecraft:flame x20 at " + pos);
    }

    @Test
    void localKillOfAnUnloadedVictimFiresAheadOfThePlayer() {
        assertEquals(1, feed("Steve was slain by Alex"));
        // At 2.5 blocks along yaw 45: x = -sin(45°)·2.5 ≈ -1.77, z = cos(45°)·2.5 ≈ 1.77, and y =
        // 64 + 1 = 65.
        assertTrue(flamesAt("(-1.77, 65.00, 1.77)"), "2.5 blocks ahead, facing yaw 45");
        // A rank before the victim, a weapon after the killer, the killer's case; the translatable form.
        assertEquals(1, feed("[VIP] Bob was shot by ALEX using [Bow]"));
        assertEquals(1, feed(class_2561.method_43469("death.attack.player", class_2561.method_43470("Dan"),
                class_2561.method_43470("Alex")), false));
        // Three detected deaths of 20 flames each make 60.
        assertEquals(60, host.Report.particles("minecraft:flame"));
    }

    @Test
    void loadedVictimFiresAtItsBodyWhoeverKilledIt() {
        class_745 steve = new class_745(world, "Steve");
        steve.method_5808(5, 70, -3, 0f, 0f);
        world.method_53875(steve);
        assertEquals(1, feed("Steve was blown up by Creeper"));
        // Flames appear one block above Steve's feet at (5, 70, -3), even though the killer is a
        // Creeper rather than Alex.
        assertTrue(flamesAt("(5.00, 71.00, -3.00)"));
        feed("Steve was blown up by Creeper");
        // The repeated message adds no flames, so the total stays at one burst of 20.
        assertEquals(20, host.Report.particles("minecraft:flame"), "the same death was played twice");
    }

    @Test
    void otherMessagesAndUnplaceableDeathsFireNothing() {
        assertEquals(0, feed("Steve was slain by Zombie"), "not our kill and no body to anchor to");
        // A hyphen in the name is enough for the message to be rejected.
        assertEquals(0, feed("St-eve was slain by Alex"));
        assertEquals(0, feed("Alex: nice"));
        assertEquals(0, feed(class_2561.method_43470("Steve was slain by Alex"), true), "overlay");
        // A chat.type.text message with the same two names is ordinary chat, not a death key.
        assertEquals(0, feed(class_2561.method_43469("chat.type.text", "Steve", "Alex"), false));
        assertEquals(0, host.Report.particles());
    }
}
