/*
 * Runs the client end to end in eight game folders, each driven by its own typed lines, and checks
 * the printed output against jobs 1 to 13. One @BeforeAll starts every session before waiting on
 * any, then stores each session's lines in a static field. The tests only read those lines: each
 * slices one session's output at a typed line and counts or locates the particle, sound, frame or
 * chat lines printed there.
 */
package com.aldanix.client;

import static com.aldanix.client.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1-13 of JOBS.md, each run from the start (the stand-in launcher, mixins applied) on typed lines. */
class ClientJobsTest {
    static Path fresh;
    /**
     * Output of each session, s1 to s8 in start order, filled by play() before any test runs and
     * only read afterwards.
     */
    static List<String> commands, kills, disabled, tp, deathMessages, crit, hitVanilla, hitCustom;

    /** Every effect type once; a trigger that only hostile mobs the player hurt pass. */
    static final String ALL = """
            {'name': 'All', 'trigger': {'entityFilter': 'HOSTILE', 'killSource': 'DAMAGED_BY_LOCAL'}, 'effects': [
             {'type': 'PARTICLE_BURST', 'particle': 'minecraft:flame', 'count': 10},
             {'type': 'PARTICLE_BURST', 'particle': 'aldanix:dust', 'color': 16711680, 'size': 2.0, 'count': 5},
             {'type': 'PARTICLE_BURST', 'particle': 'custom:spark.png', 'count': 7},
             {'type': 'CRIT'}, {'type': 'FIREWORK'}, {'type': 'LIGHTNING'},
             {'type': 'SHOCKWAVE', 'particle': 'minecraft:end_rod'},
             {'type': 'SPIRAL', 'spiralCount': 2, 'count': 4},
             {'type': 'GLOW_FLASH'}, {'type': 'GHOST'},
             {'type': 'SOUND', 'sound': 'minecraft:block.bell.use', 'volume': 0.7, 'pitch': 1.3}]}""";

    /**
     * Every session is started before any result is awaited, so the clients run side by side and
     * the wait is the slowest one rather than the sum of all eight.
     */
    @BeforeAll
    static void play() throws Exception {
        fresh = game(null);
        // K is pressed twice, yet job2 expects a single screen on the next tick. The closing "tick
        // 160" lets the preview's ghost and particles age out, so the last frame draws nothing.
        Future<List<String>> s1 = start(fresh, "key K", "key K", "tick", "esc", "/aldanix", "tick", "esc", // ticks 1, 2
                "/aldanix preview", "tick", "/aldanix ghosttest", "tick", "frame", "/aldanix status",    // ticks 3, 4
                "tick 160", "frame");

        // The per-death cap is raised to 1000 because every effect of ALL is charged to the same
        // death through ParticleManager.budget, and the later effects must not be cut short.
        Path all = game("{'activePreset': 'All', 'maxParticlesPerDeath': 1000}", ALL);
        // An 8x8 PNG for the custom:spark.png burst; job10 expects it registered at that size.
        png(all, "textures/spark.png", 8, 8);
        // Spawned entities take ids from 2 in spawn order: zombie 2 at (2, 64, 3), cow 3, far
        // zombie 4, zombie 5 that is never attacked, and zombie 6 that is killed outright. Job10
        // finds zombie 2's effects at (2, 64, 3).
        Future<List<String>> s2 = start(all, "spawn zombie 2 64 3", "spawn cow 3 64 3", "spawn zombie 60 64 0",
                "spawn zombie -2 64 3", "spawn zombie 0 64 -3", "tick",
                "attack 3", "hurt 3 0", "tick",     // tick 2: a cow, not hostile
                "attack 4", "hurt 4 0", "tick",     // tick 3: 60 blocks away
                "hurt 5 0", "tick",                 // tick 4: never hurt by the player
                "attack 2", "hurt 2 0", "tick",     // tick 5: fires
                "tick",                             // tick 6: the bolt ticks
                "attack 6", "kill 6", "tick",       // death status, then tick 7
                "frame", "tick 60", "frame");
        Future<List<String>> s3 = start(game("{'enabled': false}"), "spawn zombie 2 64 3", "tick", "kill 2", "tick");

        String minimal = "{'activePreset': 'Minimal Pack'}";
        // With a listed server, Alex (id 2) is attacked and then moved 9 blocks, and Bob (id 3) is
        // attacked and then unloaded. Job9 expects both effects where they stood.
        Future<List<String>> s4 = start(game(minimal), "server mc.Stray.gg:25565", "spawn player 3 64 0 Alex",
                "spawn player 0 64 3 Bob", "tick", "attack 2", "move 2 12 64 0", "tick", "attack 3", "unload 3");
        // The local player stands at the origin at yaw 90. Alex and Dan are loaded but Bob and
        // Carl are not, so job8 can check both the victim placement and the placement ahead of the
        // player.
        Future<List<String>> s5 = start(game(minimal), "spawn player 5 64 5 Alex", "spawn player -5 64 5 Dan",
                "player 0 64 0 90", "death death.attack.player Alex Steve", "chat Bob was slain by Player",
                "chat Dan was shot by Skeleton using Bow", "death death.attack.mob Carl Zombie", "chat <Bob> hello");

        // A 16x8 star.png becomes the crit sprite. PLAYER_HIT leaves hits on the zombie vanilla
        // and replaces those on Alex.
        Path c = game("{'critEnabled': true, 'critTexture': 'star.png', 'critReplaceEnchanted': true, 'critEvent': 'PLAYER_HIT'}");
        png(c, "crit/star.png", 16, 8);
        // Only "attack 3 crit" hits Alex. Its 8 crits plus the enchanted_hit at his spot (0, 65,
        // 5) add up to the 9 replacements that job12 reads from status. The sweep there and the
        // crit at (20, 65, 20) stay vanilla.
        Future<List<String>> s6 = start(c, "spawn zombie 2 64 0", "spawn player 0 64 5 Alex", "attack 2 crit",
                "attack 3 crit", "particle minecraft:enchanted_hit 0 65 5", "particle minecraft:sweep_attack 0 65 5",
                "particle minecraft:crit 20 65 20", "frame", "/aldanix status");

        // hitSoundOverrideCrit is left unset, so job13 expects the plain attack to be muted but
        // the crit to keep its vanilla sound.
        Future<List<String>> s7 = start(game("{'hitSoundEnabled': true, 'hitSound': 'minecraft:block.note_block.pling',"
                + " 'hitSoundVolume': 0.5, 'hitSoundPitch': 1.5, 'hitSoundOverrideHit': true}"),
                "spawn zombie 2 64 0", "attack 2", "attack 2 crit");
        // A custom clip for crits only, with both overrides set: the plain attack keeps its
        // vanilla sound, and the crit mutes it.
        Path h = game("{'hitSoundEnabled': true, 'hitSound': 'custom:ding.ogg', 'hitSoundVolume': 0.5, 'hitSoundPitch': 2.0,"
                + " 'hitSoundCritOnly': true, 'hitSoundOverrideHit': true, 'hitSoundOverrideCrit': true}");
        Files.createDirectories(h.resolve("config/aldanix/hitsounds"));
        // The clip must be on the test classpath under /hitsounds. Otherwise getResource gives
        // null and toURI throws before any session is collected.
        Files.copy(Path.of(ClientJobsTest.class.getResource("/hitsounds/ding.ogg").toURI()), h.resolve("config/aldanix/hitsounds/ding.ogg"));
        Future<List<String>> s8 = start(h, "spawn zombie 2 64 0", "attack 2", "attack 2 crit");

        // Each get() blocks until that client is done, and an exception from a session surfaces
        // here and fails every test in the class.
        commands = s1.get(); kills = s2.get(); disabled = s3.get(); tp = s4.get(); deathMessages = s5.get();
        crit = s6.get(); hitVanilla = s7.get(); hitCustom = s8.get();
    }

    @Test
    void job1_startWritesDefaultsRegistersHooksAndAppliesTheMixins() throws Exception {
        // Everything printed before the first typed line is the start-up output.
        List<String> boot = commands.subList(0, commands.indexOf("> key K"));
        for (String[] m : new String[][] {{"LivingEntityDeathMixin", "class_1309"}, {"LightningBoltMixin", "class_1538"},
                {"ParticleEngineMixin", "class_702"}, {"AttackSoundMixin", "class_1144"}}) {
            assertTrue(boot.stream().anyMatch(l -> l.startsWith("[mixin] aldanix.mixins.json:" + m[0] + " ")
                    && l.endsWith(" applied to net.minecraft." + m[1])), m[0] + "\n" + boot);
        }
        assertTrue(boot.contains("[host] client entrypoint com.aldanix.client.AldaNixClient"), boot.toString());
        // The end-tick count only has to be positive; every other hook must be registered exactly
        // once.
        assertTrue(boot.stream().anyMatch(l -> l.matches("\\[host\\] hooks: end tick [1-9]\\d*, entity unload 1, game message 1, attack 1,"
                + " command trees 1, key bindings 1, world render 1")), boot.toString());
        Path dir = fresh.resolve("config/aldanix");
        // A fresh folder gets a default config whose active preset is Cosmic Pack, which job3 and
        // job5 rely on too.
        assertTrue(Files.readString(dir.resolve("config.json")).contains("\"activePreset\": \"Cosmic Pack\""));
        for (String p : List.of("PvP_Pack", "Fire_Pack", "Lightning_Pack", "Cosmic_Pack", "Spiral_Pack", "Minimal_Pack")) {
            assertTrue(Files.isRegularFile(dir.resolve("presets/" + p + ".json")), p);
        }
        for (String d : List.of("crit", "textures", "hitsounds")) assertTrue(Files.isDirectory(dir.resolve(d)), d);
    }

    @Test
    void job2_keyKAndBareCommandOpenTheConfigScreenOnce() {
        // Pressing K prints nothing at once. The screen opens on the next tick, and only once for
        // both presses.
        assertEquals(List.of(), after(commands, "key K"));
        assertEquals(List.of("[screen] opened AldaNix"), after(commands, "tick", 1));
        assertEquals(List.of("[screen] opened AldaNix"), after(commands, "tick", 2));
    }

    @Test
    void job3_previewPlaysTheActivePresetThreeBlocksAhead() {
        List<String> out = after(commands, "tick", 3);
        // The shockwave sits at z 3, three blocks ahead. Its 0.80 x offset matches job10, where a
        // death at x 2 puts it at 2.80.
        assertTrue(out.contains("[particle] minecraft:end_rod x120 at (0.80, 64.10, 3.00)"), out.toString());
        assertEquals(60, particles(out, "minecraft:portal"));
        assertTrue(out.contains("[chat] [AldaNix] Preview of 'Cosmic Pack' in front of you."), out.toString());
    }

    @Test
    void job4_ghostTestShowsDefaultAndPlayerSkinGhosts() {
        assertTrue(after(commands, "tick", 4).stream().anyMatch(l -> l.startsWith("[chat] [AldaNix] Two ghosts") && l.contains("Different skins")));
        // The ghost test's first frame draws one ghost with the default skin and one with the
        // player's skin, both opaque, with 72 quads each.
        List<String> frame = after(commands, "frame", 1);
        assertTrue(frame.contains("[frame] minecraft:textures/entity/player/wide/steve.png (cutout): 72 quads, alpha 255..255"), frame.toString());
        assertTrue(frame.contains("[frame] minecraft:skins/player (cutout): 72 quads, alpha 255..255"), frame.toString());
    }

    @Test
    void job5_statusPrintsTheDiagnostics() {
        List<String> out = after(commands, "/aldanix status");
        for (String l : List.of("[chat] [AldaNix] diagnostics", "[chat] • render hook registered: YES", "[chat] • render callback firing: YES",
                "[chat] • ghost model baked: YES", "[chat] • ghosts spawned: 2", "[chat] • kills via death-message: 0",
                "[chat] • teleport-kill bypass: off", "[chat] • custom crit: off", "[chat] • last ghost draw: ok (drawing)",
                "[chat] • active preset: Cosmic Pack (ghost effect: enabled)")) {
            assertTrue(out.contains(l), l + "\n" + out);
        }
        // This line carries varying values, so only its start is matched.
        assertTrue(shows(out, "[chat] • render context: matrices="), out.toString());
    }

    @Test
    void job6_healthReachingZeroFiresOnlyWhenTriggerRangeAndSwitchAllowIt() {
        assertEquals(List.of(), after(kills, "tick", 2), "cow, filter HOSTILE");
        assertEquals(List.of(), after(kills, "tick", 3), "out of maxEffectDistance");
        assertEquals(List.of(), after(kills, "tick", 4), "kill source DAMAGED_BY_LOCAL");
        // Only zombie 2, attacked and then hurt to zero, passes filter, distance and kill source.
        // Its 10 flames are ALL's first burst.
        assertEquals(10, particles(after(kills, "tick", 5), "minecraft:flame"));
        assertEquals(List.of(), after(disabled, "kill 2"));
        assertEquals(List.of(), after(disabled, "tick", 2));
    }

    @Test
    void job7_deathStatusFiresAtOnceAndTheTickDoesNotRepeatIt() {
        // Entity 6's death status fires the effects at once, and tick 7 must not fire them again
        // for the same death.
        List<String> out = after(kills, "kill 6");
        assertEquals(10, particles(out, "minecraft:flame"));
        assertTrue(shows(out, "[entity] added minecraft:lightning_bolt"), out.toString());
        assertEquals(List.of(), after(kills, "tick", 7));
    }

    @Test
    void job8_deathMessagesFireAtTheVictimOrAheadOfTheKiller() {
        double[] alex = where(after(deathMessages, "death death.attack.player Alex Steve"), "minecraft:crit");
        // The 0.31 tolerance absorbs the crits' scatter around the effect point.
        assertArrayEquals(new double[] {5, 65, 5}, alex, 0.31);
        double[] ahead = where(after(deathMessages, "chat Bob was slain by Player"), "minecraft:crit");
        assertArrayEquals(new double[] {-2.5, 65, 0}, ahead, 0.31);        // yaw 90 faces -x
        double[] dan = where(after(deathMessages, "chat Dan was shot by Skeleton using Bow"), "minecraft:crit");
        assertArrayEquals(new double[] {-5, 65, 5}, dan, 0.31);
        assertFalse(shows(after(deathMessages, "death death.attack.mob Carl Zombie"), "[particle]"), "not loaded, not ours");
        assertFalse(shows(after(deathMessages, "chat <Bob> hello"), "[particle]"));
    }

    @Test
    void job9_onAListedServerAnAttackedPlayerThatJumpsOrUnloadsFiresWhereItWas() {
        List<String> jump = after(tp, "tick", 2);
        // Alex jumped from x 3 to x 12, 9 blocks. The Minimal Pack's 12 crits appear at his old
        // spot, one block up at y 65.
        assertEquals(12, particles(jump, "minecraft:crit"));
        assertArrayEquals(new double[] {3, 65, 0}, where(jump, "minecraft:crit"), 0.31);
        assertArrayEquals(new double[] {0, 65, 3}, where(after(tp, "unload 3"), "minecraft:crit"), 0.31);
    }

    @Test
    void job10_everyEffectTypeShowsItsOutput() {
        // All of ALL's effects print in tick 5, when zombie 2 at (2, 64, 3) dies.
        List<String> out = after(kills, "tick", 5);
        assertEquals(10, particles(out, "minecraft:flame"));                                      // PARTICLE_BURST
        // Colour 16711680 is 0xFF0000, printed as #FF0000, and size 2.0 becomes the dust scale
        // 2.00.
        assertEquals(5, particles(out, "minecraft:dust #FF0000 scale 2.00"));                     //   aldanix:dust
        assertTrue(out.contains("[texture] registered aldanix:imported/spark.png (8x8)"), out.toString()); // custom sprite
        assertEquals(List.of(40, 20, 6), List.of(particles(out, "minecraft:crit"),               // CRIT
                particles(out, "minecraft:enchanted_hit"), particles(out, "minecraft:damage_indicator")));
        assertEquals(40, particles(out, "minecraft:firework"));                                   // FIREWORK
        // Only the start of the pitch is fixed, so any value beginning with "1." passes.
        assertTrue(shows(out, "[sound] minecraft:entity.firework_rocket.blast volume 1.00 pitch 1."), out.toString());
        assertTrue(out.contains("[entity] added minecraft:lightning_bolt #-3000000 at (2.00, 64.00, 3.00) (cosmetic)"), out.toString());
        assertTrue(out.contains("[sound] minecraft:entity.lightning_bolt.thunder volume 1.00 pitch 1.00 at (2.00, 64.00, 3.00)"), out.toString());
        assertTrue(out.contains("[sound] minecraft:entity.lightning_bolt.impact volume 1.00 pitch 1.00 at (2.00, 64.00, 3.00)"), out.toString());
        assertFalse(shows(after(kills, "tick", 6), "[sound]"), "the cosmetic bolt's own thunder is silenced");
        assertTrue(out.contains("[particle] minecraft:end_rod x120 at (2.80, 64.10, 3.00)"), out.toString()); // SHOCKWAVE
        // With spiralCount 2 and count 4, SpiralEffect asks the budget for 2 × 4 = 8 points and
        // gets all 8 under the 1000 cap. That gives 8 / 2 = 4 per spiral, each spiral with its own
        // colour from color(e, s).
        assertEquals(List.of(4, 4), List.of(particles(out, "minecraft:dust #FF4040 scale 1.00"),  // SPIRAL
                particles(out, "minecraft:dust #40A0FF scale 1.00")));
        assertEquals(List.of(1, 40), List.of(particles(out, "minecraft:flash"), particles(out, "minecraft:glow"))); // GLOW_FLASH
        assertEquals(13, particles(out, "minecraft:cloud"));                                      // GHOST wisps
        assertTrue(out.contains("[sound] minecraft:block.bell.use volume 0.70 pitch 1.30 at (2.00, 64.00, 3.00)"), out.toString()); // SOUND
    }

    @Test
    void job11_framesDrawLiveGhostsAndSpritesUntilTheyAgeOut() {
        List<String> first = after(commands, "frame", 1);
        assertTrue(first.stream().anyMatch(l -> l.matches("\\[frame\\] minecraft:skins/player \\(translucent\\): 72 quads, alpha \\d\\d?\\.\\.\\d+")),
                "the preview's fading ghost\n" + first);
        List<String> kill = after(kills, "frame", 1);
        // Two deaths fired in this session (tick 5 and kill 6), so the 144 ghost quads are two
        // ghost models of 72 each, drawn alongside the spark sprites.
        assertTrue(kill.contains("[frame] aldanix:imported/spark.png (translucent): 28 quads, alpha 216..242"), kill.toString());
        assertTrue(shows(kill, "[frame] minecraft:skins/player (translucent): 144 quads"), kill.toString());
        // After tick 160 in the first session and tick 60 in the kills session, every ghost and
        // sprite has aged out.
        assertEquals(List.of("[frame] nothing drawn"), after(commands, "frame", 2));
        assertEquals(List.of("[frame] nothing drawn"), after(kills, "frame", 2));
    }

    @Test
    void job12_customCritReplacesTheChosenVanillaHitParticles() {
        // PLAYER_HIT replaces crits only on players: the zombie keeps its 8 vanilla crits, and
        // Alex shows none.
        assertEquals(8, particles(after(crit, "attack 2 crit"), "minecraft:crit"), "a mob: PLAYER_HIT keeps vanilla");
        assertEquals(0, particles(after(crit, "attack 3 crit"), "minecraft:crit"));
        assertEquals(List.of(), after(crit, "particle minecraft:enchanted_hit 0 65 5"));
        assertEquals(1, particles(after(crit, "particle minecraft:sweep_attack 0 65 5"), "minecraft:sweep_attack"), "sweep toggle off");
        assertEquals(1, particles(after(crit, "particle minecraft:crit 20 65 20"), "minecraft:crit"), "no one hit there");
        assertEquals(List.of("[frame] aldanix:crit/star.png (translucent): 18 quads, alpha 255..255"), after(crit, "frame"));
        assertTrue(after(crit, "/aldanix status").contains("[chat] • custom crit: on (replaced 9)"));
    }

    @Test
    void job13_hitSoundsPlayAndMuteTheVanillaSoundPerTheOverrides() {
        // A plain attack plays the pling as a UI sound at volume 0.5 and pitch 1.5, then mutes the
        // vanilla strong-attack sound, in that order.
        assertEquals(List.of("[sound] minecraft:block.note_block.pling volume 0.50 pitch 1.50 (ui)",
                "[sound] muted minecraft:entity.player.attack.strong"), after(hitVanilla, "attack 2"));
        List<String> critHit = after(hitVanilla, "attack 2 crit");
        assertTrue(critHit.contains("[sound] minecraft:entity.player.attack.crit volume 1.00 pitch 1.00 at (2.00, 64.00, 0.00)"), critHit.toString());

        assertEquals(List.of("[sound] minecraft:entity.player.attack.strong volume 1.00 pitch 1.00 at (2.00, 64.00, 0.00)"),
                after(hitCustom, "attack 2"), "crit-only: no custom sound, vanilla hit kept");
        List<String> custom = after(hitCustom, "attack 2 crit");
        // The clip line follows the settings: 13230 frames at 88200 Hz last 13230 / 88200 = 0.15
        // s, and -6.02 dB is 20·log10(0.5) for hitSoundVolume 0.5.
        assertTrue(custom.contains("[audio] clip PCM_SIGNED 88200.00 Hz 1ch, 13230 frames (0.15s), gain -6.02 dB"), custom.toString());
        assertTrue(custom.contains("[sound] muted minecraft:entity.player.attack.crit"), custom.toString());
    }
}
