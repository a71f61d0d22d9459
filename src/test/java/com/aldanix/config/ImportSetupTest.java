/*
 * Runs a scripted client session that imports a setup from clipboard JSON through the /aldanix
 * screen and then kills a spawned zombie. The test checks that the import was confirmed in chat
 * and that the kill played Fire Pack's flame particles and no end_rod particles.
 */
package com.aldanix.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aldanix.ClientSession;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportSetupTest {
    @TempDir Path dir;

    @Test
    void killsFollowAnImportedSetup() throws Exception {
        // The clipboard JSON nests the settings under a "config" key, and the import replaces only
        // activePreset.
        List<String> out = ClientSession.run(dir,
                "clipboard {\"config\":{\"activePreset\":\"Fire Pack\"}}",
                "/aldanix", "tick", "click 1", "click 14", "esc",
                "spawn zombie 2 64 3", "tick", "kill 2");
        assertTrue(out.contains("[chat] [AldaNix] Setup imported from clipboard"), String.join("\n", out));
        // Only the output that follows the typed "kill 2" line is checked, so particles from
        // earlier steps do not count.
        List<String> kill = ClientSession.after(out, "kill 2");
        assertTrue(kill.stream().anyMatch(l -> l.startsWith("[particle] minecraft:flame")), String.join("\n", kill));
        assertFalse(kill.stream().anyMatch(l -> l.startsWith("[particle] minecraft:end_rod")), String.join("\n", kill));
    }
}
