package com.aldanix.gui;

import static com.aldanix.ClientSession.after;
import static com.aldanix.gui.Gui.shows;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.aldanix.ClientSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 14: the General tab (config screen opened by /aldanix on its first tab). */
class GeneralTabTest {
    @TempDir Path game;

    @Test
    void togglesAndTeleportKillServersReachConfigAndKills() throws Exception {
        Files.createDirectories(game.resolve("config/aldanix"));
        // Spiral Pack carries a sound effect, so the Sounds toggle shows on a kill.
        Files.writeString(game.resolve("config/aldanix/config.json"), "{\"activePreset\":\"Spiral Pack\",\"configVersion\":1}");
        List<String> out = ClientSession.run(game,
                "/aldanix", "tick", "click 5",              // Sounds: OFF
                "click 6",                                  // Teleport-kill servers
                "type 2   Play.Example.NET", "click 3",     // field + "+ Add" under the stray.gg row
                "screen added", "click 1",                  // Remove stray.gg
                "screen removed", "esc", "esc",             // back to the config screen, then to the world
                "spawn zombie 2 64 2", "kill 2",
                "/aldanix", "tick", "click 4", "screen effects off", "esc",   // Effects enabled: OFF
                "spawn zombie 4 64 2", "kill 3");

        assertTrue(after(out, "screen added").contains("  [2] 80,82 232x20 button \"play.example.net\" (inactive)"));
        List<String> removed = after(out, "screen removed");
        assertFalse(shows(removed, "stray.gg\""));
        assertTrue(shows(removed, "\"play.example.net\""));
        List<String> soundless = after(out, "kill 2");
        assertTrue(shows(soundless, "[particle] minecraft:dust"), "effects still play");
        assertFalse(shows(soundless, "[sound]"), "but without their sound");
        assertTrue(shows(after(out, "screen effects off"), "\"Effects enabled: OFF\""));
        assertEquals(List.of(), after(out, "kill 3"), "effects off: a kill plays nothing");

        JsonObject c = Gui.config(game);
        assertFalse(c.get("enabled").getAsBoolean());
        assertFalse(c.get("playSounds").getAsBoolean());
        JsonArray servers = c.getAsJsonArray("tpKillServers");
        assertEquals(1, servers.size());
        assertEquals("play.example.net", servers.get(0).getAsString(), "typed domain stored trimmed and lowercased");
    }
}
